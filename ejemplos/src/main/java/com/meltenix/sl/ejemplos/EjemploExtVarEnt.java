package com.meltenix.sl.ejemplos;

import com.meltenix.sl.externalizacion.ExtVarEnt;

import java.util.Properties;
import java.util.TreeMap;

/**
 * Ejemplo de ExtVarEnt: sustituye las variables &amp;%NOMBRE&amp;% del fichero de configuracion de la
 * aplicacion con los valores del fichero de variables y de las propiedades del sistema (-DENTORNO=...).
 */
public class EjemploExtVarEnt {

	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("uso: fichero_aplicacion fichero_variables");
			System.exit(1);
		}

		Properties configuracion = new ExtVarEnt().sustVarExt(args[0], new String[] {args[1]});

		for (Object clave : new TreeMap<Object, Object>(configuracion).keySet()) {
			System.out.println(clave + " = " + configuracion.getProperty((String) clave));
		}
	}
}
