/*
 * Command-line driver for SLARDRHash that either generates or verifies a hash of the given data.
 * Function G generates a hash and prints it with its return code and message. Function V checks
 * the data against a hash given as a fifth argument and prints the return code and message.
 */
package com.meltenix.sl.ar.pruebas;

import com.meltenix.sl.ar.bean.HashDatos;
import com.meltenix.sl.ar.rutinas.SLARDRHash;

import java.util.Properties;

public class PruebaHash {
	private static String id_aplicacion;
	private static String md_passwd;
	private static String datos;
	private static String funcion;
	private static String hash_ver;
	
    public static void main(String[] args) {
    	int indicador=3;
    	
    	System.setProperty("ENTORNO","de");
		Properties configur = new Properties();        
        configur.put("RutaXml",  "/de/slar/online/multipais/multicanal/cfg/entorno");
        configur.put("RutaLog4j", "/de/slar/online/multipais/multicanal/cfg/SLARDRCrytpto.log4j");
  
    	
    	// V also reads args[4], so verification needs five arguments.
    	if (args.length<4 || (args[2].equalsIgnoreCase("V") && args.length<5)){
	    	System.out.println("uso: id_aplicacion " +
	    			"passwd " +
	    			"funcion(G/V)"+
	    			" datos " +
	    			"hash(para verificar)"+
	    			" args:"+args.length);	    	
	    	// Exits with status 1 after printing the usage line.
	    	System.exit(1);
	    }
		
		id_aplicacion = new String(args[0]);
		md_passwd = new String(args[1]);
		funcion = new String(args[2]);
		datos = new String(args[3]);
		
		// The expected hash is read only for V, which is why the usage check requires a fifth
		// argument in that case.
		if (funcion.equalsIgnoreCase("V")) {
			hash_ver = new String(args[4]);
		}
		
		
		// The hasher is built without the Properties prepared above.
		SLARDRHash Hash = new SLARDRHash(); 
		
		// A function other than G or V passes the argument check with four arguments but prints
		// nothing.
		if (funcion.equalsIgnoreCase("G")) {			
			HashDatos datos_hash = Hash.generaHash(id_aplicacion,md_passwd,datos,indicador);
			System.out.println("Hash generado:");
			System.out.println(datos_hash.getDatoHash());
			System.out.println(datos_hash.getRetorno());
			System.out.println(datos_hash.getMensaje());
		}
		
		if (funcion.equalsIgnoreCase("V")) {			
			HashDatos datos_ver = Hash.verificaHash(id_aplicacion, md_passwd, datos,hash_ver,indicador);
			System.out.println("Verificando Hash");
			System.out.println(datos_ver.getRetorno());
			System.out.println(datos_ver.getMensaje());
		}
    }	
}
