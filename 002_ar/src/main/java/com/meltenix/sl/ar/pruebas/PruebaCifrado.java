/*
 * Command-line driver that encrypts or decrypts one value with SLARDRCifrado and prints the
 * result. It reads the application id, password, function, input data, an encoding selector and an
 * optional session key from the arguments. The function and selector choose the cipher method, and
 * the presence of the session key chooses the overload. Each method returns a CifraDatos whose
 * data, return code and message are printed.
 */
package com.meltenix.sl.ar.pruebas;

import com.meltenix.sl.ar.bean.CifraDatos;
import com.meltenix.sl.ar.rutinas.SLARDRCifrado;

import java.util.Properties;

/**
 * Prueba Cifrado con los metodos de SLARDRCifrado
 */

public class PruebaCifrado {
	/**
	 * These statics hold the parsed arguments; clave_sesion stays null unless a session key is
	 * given.
	 */
	private static String id_aplicacion;
	private static String md_passwd;
	private static String datos_entrada;
	private static String funcion;
	private static String datos_salida;
	private static String b64;
	private static String clave_sesion;
	
	public static void main(String[] args) {
		// Every SLARDRCifrado call below gets indicador 3, the complete operation.
		int indicador=3;		
		// Every branch below replaces this placeholder with the cipher call's result.
		CifraDatos datos = new CifraDatos();
		
		System.setProperty("ENTORNO","de");
		Properties configur = new Properties();        
        configur.put("RutaXml",  "/de/slar/online/multipais/multicanal/cfg/entorno");
        configur.put("RutaLog4j", "/de/slar/online/multipais/multicanal/cfg/SLARDRCrytpto.log4j");
   
        		
		// Fewer than five arguments prints the usage line and exits with status 1.
		if (args.length<5){
	    	System.out.println("uso: id_aplicacion " +
	    			"passwd " +
	    			"funcion(C/D)"+
	    			" datos " +
	    			"Base64(B64/HEX) "+
	    			" args:"+args.length);
	    	
	    	System.exit(1);
	    }
		
		id_aplicacion = new String(args[0]);
		md_passwd = new String(args[1]);
		funcion = new String(args[2]);
		datos_entrada = new String(args[3]);
		b64 = new String(args[4]);
		
		// A session key is taken only when there are exactly six arguments; with seven or more it
		// stays null and the keyless overloads run.
		if (args.length==6){
			clave_sesion = new String(args[5]);			
		}
		
		
		// The cipher object is built only after the argument count has been checked.
		SLARDRCifrado cifra = new SLARDRCifrado(configur);
		
		// Only "C", in any case, encrypts; any other function, such as "X", falls through to
		// decryption.
		if (funcion.equalsIgnoreCase("C")) {
			System.out.println("Cifra");
			
			// The selector match is case-sensitive, so "hex" is not treated as HEX.
			if (b64.equals("HEX")){
				
				if (clave_sesion==null){
					datos = cifra.cifrarDatosHex(id_aplicacion, md_passwd, datos_entrada,indicador);
				}else{
	    	        datos = cifra.cifrarDatosHex(id_aplicacion, md_passwd, datos_entrada, clave_sesion, indicador);
				}
				
			}else{
				if (b64.equals("B64") ){
					
					if (clave_sesion==null){
						datos = cifra.cifrarDatos_B64  (id_aplicacion, md_passwd, datos_entrada,indicador);
					}else{
						 datos = cifra.cifrarDatos_B64  (id_aplicacion, md_passwd, datos_entrada, clave_sesion, indicador);
					}
					
				} else{		
					// Any selector other than exactly HEX or B64 uses the plain cifrarDatos
					// variant.
					if (clave_sesion==null){
						datos = cifra.cifrarDatos  (id_aplicacion, md_passwd, datos_entrada,indicador);
					}else{
						 datos = cifra.cifrarDatos  (id_aplicacion, md_passwd, datos_entrada, clave_sesion, indicador);
					}
				}
			}
			
			System.out.println( datos.getDatos() );
			System.out.println( datos.getRetorno() );
			System.out.println( datos.getMensaje() );
			
			
		} else {
			System.out.println("Descifra");
			
			
			// For decryption only HEX selects descifrarDatos; every other selector, not just B64,
			// goes to descifrarDatos_B64.
			if (b64.equals("HEX")){
				
				if (clave_sesion==null){
					datos = cifra.descifrarDatos(id_aplicacion, md_passwd, datos_entrada,indicador);
				}else{
	    	        datos = cifra.descifrarDatos(id_aplicacion, md_passwd, datos_entrada, clave_sesion, indicador);
				}
				
			}else{
				if (clave_sesion==null){
					datos = cifra.descifrarDatos_B64(id_aplicacion, md_passwd, datos_entrada,indicador);					
				}else{
					datos = cifra.descifrarDatos_B64(id_aplicacion, md_passwd, datos_entrada, clave_sesion, indicador);	  
				}					
			}
			
			
			System.out.println( datos.getDatos() );
			System.out.println( datos.getRetorno() );
			System.out.println( datos.getMensaje() );			
		}

	}
		
}
