/*
 * Command-line driver for SLARDRMac that either generates or verifies a Base64 MAC of the given
 * data. Function G prints the input data, then the generated MAC with its return code and message.
 * Function V checks the data against a MAC given as a fifth argument and prints the return code
 * and message.
 */
package com.meltenix.sl.ar.pruebas;

import com.meltenix.sl.ar.bean.MACDatos;
import com.meltenix.sl.ar.rutinas.SLARDRMac;

import java.util.Properties;

public class PruebaMAC {
	private static String id_aplicacion;
	private static String md_passwd;
	private static String datos;
	private static String funcion;
	private static String mac_ver;
	
    public static void main(String[] args) {
    	int indicador=3;
    	System.setProperty("ENTORNO","de");
		Properties configur = new Properties();        
        configur.put("RutaXml",  "/de/slar/online/multipais/multicanal/cfg/entorno");
        configur.put("RutaLog4j", "/de/slar/online/multipais/multicanal/cfg/SLARDRCrytpto.log4j");
   
    	// The || short-circuits, so args[2] is read only when there are at least four arguments; V
    	// needs a fifth for the MAC to check.
    	if (args.length<4 || (args[2].equalsIgnoreCase("V") && args.length<5)){
	    	System.out.println("uso: id_aplicacion " +
	    			"passwd " +
	    			"funcion(G/V)"+
	    			" datos " +
	    			"mac(para verificar)"+
	    			" args:"+args.length);	    	
	    	System.exit(1);
	    }
		
		id_aplicacion = new String(args[0]);
		md_passwd = new String(args[1]);
		funcion = new String(args[2]);
		datos = new String(args[3]);
		
		if (funcion.equalsIgnoreCase("V")) {
			mac_ver = new String(args[4]);
		}
		
		// The MAC object is built without the Properties prepared above.
		SLARDRMac MAC = new SLARDRMac(); 
		// A function other than G or V passes the argument check but produces no output.
		if (funcion.equalsIgnoreCase("G")) {	
			System.out.println("Datos entrada:"+datos);
			// Generation passes indicador 3.
			MACDatos datos_mac = MAC.generaMAC_B64(id_aplicacion, md_passwd, datos, indicador);
			System.out.println("MAC generado:");
			System.out.println(datos_mac.getDatoMAC());
			System.out.println(datos_mac.getRetorno());
			System.out.println(datos_mac.getMensaje());
		}
		
		if (funcion.equalsIgnoreCase("V")) {			
			// Unlike generation, verification takes no indicador.
			MACDatos datos_ver = MAC.verificaMAC_B64(id_aplicacion, md_passwd, datos, mac_ver);
			System.out.println("Verificando MAC");
			System.out.println(datos_ver.getRetorno());
			System.out.println(datos_ver.getMensaje());
		}
    }	
}
