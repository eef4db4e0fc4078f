/*
 * Computes two MACs over the same string with the same password and prints each one's value,
 * return code and message. The first comes from generaMAC_Oauth and the second from generaMAC_B64,
 * both under the id "oauth".
 */
package com.meltenix.sl.ar.pruebas;

import com.meltenix.sl.ar.bean.MACDatos;
import com.meltenix.sl.ar.rutinas.SLARDRMac;

public class PruebaMACOauth {

	public static void main(String[] args) {
		System.setProperty("ENTORNO","de");
		int indicador=3;

        SLARDRMac MAC = new SLARDRMac();
    	// The string is the second argument and the password the first; there is no length check,
    	// so fewer than two arguments throws ArrayIndexOutOfBoundsException.
    	String cadena=args[1];
    	String passwd=args[0];
        // The OAuth variant takes an empty string as its fourth argument instead of an indicador.
        MACDatos datos = MAC.generaMAC_Oauth("oauth", passwd, cadena,"");
        System.out.println("Base64_Oauth:");
		System.out.println(datos.getDatoMAC());
		System.out.println(datos.getRetorno());
		System.out.println(datos.getMensaje());
		
		MACDatos datos1 = MAC.generaMAC_B64("oauth", passwd, cadena, indicador);
        System.out.println("Base64:");
		System.out.println(datos1.getDatoMAC());
		System.out.println(datos1.getRetorno());
		System.out.println(datos1.getMensaje());
	}
}
