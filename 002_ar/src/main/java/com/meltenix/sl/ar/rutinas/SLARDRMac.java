package com.meltenix.sl.ar.rutinas;

import com.meltenix.sl.ar.bean.HMACObj;
import com.meltenix.sl.ar.bean.MACDatos;
import com.meltenix.sl.ar.config.SLARDRConfiguracion;
import com.meltenix.sl.ar.excepciones.ConfNoCargadaException;
import com.meltenix.sl.ar.utilidades.BytetoHex;
import com.meltenix.sl.ar.utilidades.Ofuscacion;
import com.meltenix.sl.ar.utilidades.SLARbase64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;

/**Clase para creaci&oacute;n y verificaci&oacute;n de MAC.
 */
public class SLARDRMac {
	/**
	 * Per-call state (configuration, key, engine, last MAC, return code) lives in instance fields.
	 * Accumulative chains depend on that. One instance must not be shared by concurrent calls, or
	 * the chains mix.
	 */
	HMACObj hmacData=null;
	String alternativo = new String();

	Key clave;

	Mac MACEngine;
	
	byte[] mac;

	String mac_hex;

	Document document;
	
	Attr attr;
	String entorno;
	
	int retorno=0;
	// Indicador de operacion completa: init, update y doFinal
	static int indicador_total=3;
	
	
	private static Logger log = Logger.getLogger(SLARDRMac.class);
	/**
	 * Maps one-character strings to their %XX form. Lookup uses ""+char, so every key must be
	 * exactly one character. Characters not listed pass through unchanged.
	 */
	private static final Map codificacion;
	static{
		Map init=new HashMap();
		init.put("!","%21");
		init.put("*","%2A");
		init.put("'","%27");
		init.put("(","%28");
		init.put(")","%29");
		init.put(";","%3B");
		init.put(":","%3A");
		init.put("@","%40");
		init.put("&","%26");
		init.put("=","%3D");
		init.put("+","%2B");
		init.put("$","%24");
		init.put(",","%2C");
		init.put("/","%2F");
		init.put("?","%3F");
		init.put("#","%23");
		init.put("[","%5B");
		init.put("]","%5D");
		init.put("<","%3C");
		init.put(">","%3E");
		init.put("\"","%22");
		init.put("{","%7B");
		init.put("}","%7D");
		init.put("|","%7C");
		init.put("\\","%5C");
		init.put("`","%60");
		init.put("^","%5E");
		// "%" is encoded too, so input that is already encoded is encoded again: "%20" becomes
		// "%2520".
		init.put("%","%25");
		init.put(" ","%20");
		init.put("\n","%0A");
		codificacion = Collections.unmodifiableMap (init);
	}
	

	/**Constructor por defecto de la clase.
	 * 
	 */
	public SLARDRMac(){
		// The counter incremented here prefixes every log line of this class.
		entorno = System.getProperty("ENTORNO");
		SLARDRConfiguracion.incrementarSLARDRcontador();
	}

	/**Constructor de la clase con par&aacute;metro de entrada.
	 * @param configuracion Fichero de configuraci&oacute;n a utilizar.
	 */
	public SLARDRMac(Properties configuracion){
		entorno = System.getProperty("ENTORNO");
		SLARDRConfiguracion.incrementarSLARDRcontador();
		// The configuration is handed over before any getHmacObj lookup can use it.
		SLARDRConfiguracion.setConfiguracion(configuracion);
	}

	/**Genera MAC. 
	 * <p> Si toma como algoritmo hash MD5, se generar&aacute;
	 * un c&oacute;digo MAC de 16 bytes.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.<br>
	 * @return datosMAC Cadena con el c&oacute;digo de retorno, el mensaje descriptivo
	 * y el MAC obtenido.
	 */
	public MACDatos generaMAC(String idAplicacion,
							   String password,
							   String datos,
							   int indicador){
		// This local String shadows the byte[] field mac. Elsewhere in the class, assignments to
		// mac without a local target write the field.
		String mac = "";
		retorno = 0;
		
		try{

			hmacData = SLARDRConfiguracion.getHmacObj(idAplicacion);

			// An idAplicacion missing from the configuration gives -10 and no key or engine is
			// touched.
			if (hmacData == null) {
				retorno = -10;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10: idAplicacion no encontrada: " + idAplicacion);
			} else {

				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
						"Llamada a generaMAC. <" + idAplicacion + "><********><" + datos + ">");
				
				// Only 0 and 3 load the key and build the engine. Calls with 1 or 2 reuse
				// MACEngine and clave from an earlier call on this same instance. Without one,
				// MACEngine is null and the call ends with -9.
				if(indicador==0 ||
						indicador==indicador_total){
					// Validaci&oacute;n de datos. Por herencia.
					validarDatos();
					// Recuperar clave secreta
					instanciarClaves(password);
					// Creaci&oacute;n del objeto MAC
					instanciarMAC();
					
				}
	
				mac = genmac(datos,indicador);
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a generaMAC.");
	
			}
			
		}catch(InvalidKeyException ike){
			retorno = -2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}catch(NoSuchAlgorithmException e){
			retorno = -3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}catch(NoSuchProviderException e){
			retorno = -4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}catch(KeyStoreException e){
			retorno = -5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}catch(UnrecoverableKeyException e){
			retorno = -6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}catch(IOException e){
			retorno = -7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}catch(CertificateException e){
			retorno = -8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}catch(ConfNoCargadaException e){
			retorno = -11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11: " + e.getMessage());
		}
		catch(Exception e){
			retorno = -9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		return new MACDatos(retorno,getMensaje(retorno),mac);
	}
	
	/**Genera MAC acumulativo en hexadecimal seg&uacute;n el indicador.
	 * <p> Si toma como algoritmo hash MD5, se generar&aacute;
	 * un c&oacute;digo MAC de 16 bytes.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.
	 * @return MAC generado, o null si no se ha obtenido el MAC final
	 * @throws InvalidKeyException
	 */
	public String genmac(String datos,int indicador)
	throws InvalidKeyException{
		mac_hex = null;
		switch(indicador){
		// Any indicador other than 0 to 3 does nothing and returns null.
		case 0:
			MACEngine.init(clave);
			// getBytes uses the platform default charset. Non-ASCII data yields different MACs on
			// systems with different defaults.
			MACEngine.update(datos.getBytes());
			break;
		case 1:
			MACEngine.update(datos.getBytes());
			break;
		case 2:
			MACEngine.update(datos.getBytes());
			// doFinal resets the Mac to its state right after init with the same key. The next
			// chain can therefore start with 1, without re-initialising.
			mac = MACEngine.doFinal();
			BytetoHex sth = new BytetoHex();
            mac_hex = sth.toHexadecimal(mac);
			break;
		case 3:
			MACEngine.init(clave);
			MACEngine.update(datos.getBytes());
			mac = MACEngine.doFinal();
			BytetoHex sth2 = new BytetoHex();
            mac_hex = sth2.toHexadecimal(mac);
			break;
		}
		
		return mac_hex;
	}
	
	/**Genera MAC. Operaci&oacute;n init-update-do final todo en uno.
	 * <p> Si toma como algoritmo hash MD5, se generar&aacute;
	 * un c&oacute;digo MAC de 16 bytes.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno, el mensaje descriptivo
	 * y el MAC obtenido.
	 */
	public MACDatos generaMAC(String idAplicacion,
			   String password,
			   String datos){
		String mac = "";
		retorno = 0;
		try{

			hmacData = SLARDRConfiguracion.getHmacObj(idAplicacion);

			if (hmacData == null) {
				retorno = -10;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10: idAplicacion no encontrada: " + idAplicacion);
			} else {

				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
						"Llamada a generaMAC. <" + idAplicacion + "><********><" + datos + ">");
	
				// Validaci&oacute;n de datos. Por herencia.
				validarDatos();
				// Recuperar clave secreta
				instanciarClaves(password);
				// Creaci&oacute;n del objeto MAC
				instanciarMAC();
				mac = genmac_hex(datos);
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a generaMAC.");
	
			}
			
		}catch(InvalidKeyException ike){
			retorno = -2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}catch(NoSuchAlgorithmException e){
			retorno = -3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}catch(NoSuchProviderException e){
			retorno = -4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}catch(KeyStoreException e){
			retorno = -5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}catch(UnrecoverableKeyException e){
			retorno = -6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}catch(IOException e){
			retorno = -7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}catch(CertificateException e){
			retorno = -8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}catch(ConfNoCargadaException e){
			retorno = -11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11: " + e.getMessage());
		}
		catch(Exception e){
			retorno = -9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		return new MACDatos(retorno,getMensaje(retorno),mac);
	}
	
	/**Genera MAC y convierte a base64. 
	 * <p> Si toma como algoritmo hash MD5, se generar&aacute;
	 * un c&oacute;digo MAC de 16 bytes.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.<br>
	 * @return datosMAC Cadena con el c&oacute;digo de retorno, el mensaje descriptivo
	 * y el MAC obtenido.
	 */
	public MACDatos generaMAC_B64(String idAplicacion,
			   String password,
			   String datos,
			   int indicador){
	
		String mac_b64 = "";
		retorno = 0;
		
		try{
			
			
			
			SLARbase64 b64 = new SLARbase64();
			hmacData = SLARDRConfiguracion.getHmacObj(idAplicacion);
			
			if (hmacData == null) {
				retorno = -10;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10: idAplicacion no encontrada: " + idAplicacion);
			} else {

				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
						"Llamada a generaMAC_B64. <" + idAplicacion + "><********><" + datos + ">");
				
				if(indicador==0 ||
						indicador==indicador_total){
					// Validaci&oacute;n de datos. Por herencia.
					validarDatos();
					// Recuperar clave secreta
					instanciarClaves(password);
					// Creaci&oacute;n del objeto MAC
					instanciarMAC();
					
				}
	
				mac = genmac_bin(datos,indicador);
				
				// Only steps 2 and 3 produce bytes. For 0 and 1 the result is "", meaning "no MAC
				// yet".
				if(indicador==2 ||
						indicador==indicador_total){
					mac_b64 = b64.encode(mac);			
				}
												
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a generaMAC_B64.");
	
			}
			
		}catch(InvalidKeyException ike){
			retorno = -2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}catch(NoSuchAlgorithmException e){
			retorno = -3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}catch(NoSuchProviderException e){
			retorno = -4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}catch(KeyStoreException e){
			retorno = -5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}catch(UnrecoverableKeyException e){
			retorno = -6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}catch(IOException e){
			retorno = -7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}catch(CertificateException e){
			retorno = -8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}catch(ConfNoCargadaException e){
			retorno = -11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11: " + e.getMessage());
		}
		catch(Exception e){
			retorno = -9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		
		return new MACDatos(retorno,getMensaje(retorno),mac_b64);
		
	}
	
	/**Genera MAC y convierte a base64. Operaci&oacute;n init-update-do final todo en uno.
	 * <p> Si toma como algoritmo hash MD5, se generar&aacute;
	 * un c&oacute;digo MAC de 16 bytes.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno, el mensaje descriptivo
	 * y el MAC obtenido.
	 */
	public MACDatos generaMAC_B64(String idAplicacion,
			   String password,
			   String datos){
	
		String mac_b64 = "";
		retorno = 0;
		SLARbase64 b64 = new SLARbase64();
		
		try{
			
			hmacData = SLARDRConfiguracion.getHmacObj(idAplicacion);
			
			if (hmacData == null) {
				retorno = -10;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10: idAplicacion no encontrada: " + idAplicacion);
			} else {

				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
						"Llamada a generaMAC_B64. <" + idAplicacion + "><********><" + datos + ">");
	
				// Validaci&oacute;n de datos. Por herencia.
				validarDatos();
				// Recuperar clave secreta
				instanciarClaves(password);
				// Creaci&oacute;n del objeto MAC
				instanciarMAC();
				// Generar Mac
				mac = genmac_bin(datos,indicador_total);
				// Convertir a base64
				mac_b64 = b64.encode(mac);
				
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a generaMAC_B64.");
	
			}
			
		}catch(InvalidKeyException ike){
			retorno = -2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}catch(NoSuchAlgorithmException e){
			retorno = -3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}catch(NoSuchProviderException e){
			retorno = -4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}catch(KeyStoreException e){
			retorno = -5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}catch(UnrecoverableKeyException e){
			retorno = -6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}catch(IOException e){
			retorno = -7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}catch(CertificateException e){
			retorno = -8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}catch(ConfNoCargadaException e){
			retorno = -11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11: " + e.getMessage());
		}
		catch(Exception e){
			retorno = -9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		
		
		return new MACDatos(retorno,getMensaje(retorno),mac_b64);
		
	}
	
	
	/**
	 * Replaces each character found in codificacion. Letters, digits, "-", ".", "_", "~" and
	 * non-ASCII characters are copied as they are. Example: "a b&c" becomes "a%20b%26c". Empty
	 * input gives "".
	 */
	private static String percentEncoding(String texto){
		
		StringBuffer resultado = new StringBuffer();

		for(int i =0; i < texto.length(); i++){	
			if(codificacion.containsKey(""+texto.charAt(i)))
				resultado.append(codificacion.get(""+texto.charAt(i)));
			else
				resultado.append(texto.charAt(i));
		 }
		
		return resultado.toString();
		
		}
	
	/**
	 * MessageDigest.isEqual takes the same time wherever the first differing byte lies, so
	 * response time does not reveal how much of the MAC matched. A null received MAC counts as a
	 * mismatch.
	 */
	private static boolean macIguales(String calculado, String recibido){
		if (recibido == null)
			return false;
		return MessageDigest.isEqual(calculado.getBytes(StandardCharsets.UTF_8),
				recibido.getBytes(StandardCharsets.UTF_8));
	}
	
	/**Genera MAC_B64 bajo el estandar OAuth.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param oauth_ts Segunda parte de la clave OAuth.
	 * @return MACDatos Cadena MAC.
	 */
	public MACDatos generaMAC_Oauth(String idAplicacion,
					   String password,
					   String datos, String oauth_ts){
	
		String mac_b64 = "";
		retorno = 0;
		SLARbase64 b64 = new SLARbase64();
		
		try{
			hmacData = SLARDRConfiguracion.getHmacObj(idAplicacion);
			
			if (hmacData == null) {
				retorno = -10;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10: idAplicacion no encontrada: " + idAplicacion);
			} else {	
			
			log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
					"Llamada a generaMAC_Oauth. <" + idAplicacion + "><********><" + datos + ">");
			// Validaci&oacute;n de datos. Por herencia.
			validarDatos();
			// Recuperar clave secreta
			instanciarClaves(password);
			
			
			// Clave OAuth: clave codificada en porcentaje, "&" y oauth_ts codificado en porcentaje
			String cskey_s = new String(clave.getEncoded());
				
			// OAuth key: percent-encoded stored key bytes, "&", percent-encoded oauth_ts. Key
			// bytes "ab+c" and oauth_ts "x y" give "ab%2Bc&x%20y". String conversion and getBytes
			// use the platform default charset, so both sides must share it to get the same key.
			String oauth_s = percentEncoding(cskey_s).concat("&").concat(percentEncoding(oauth_ts));
			SecretKeySpec oauth_key =  new SecretKeySpec(oauth_s.getBytes(), hmacData.getAlgoritmo());
			// The derived key replaces clave in this instance. instanciarClaves rebuilds clave
			// only on a later call with indicador 0 or 3, so until then steps 1 and 2 keep the
			// engine state set up here.
			clave = oauth_key;
			
			// reinstanciamos el MAC
			instanciarMAC();
			
			// indicador_total (3) runs init, so the engine takes the derived clave set just above.
			// With 1 or 2 here the derived key would never reach the engine.
			mac = genmac_bin(datos,indicador_total);
			
			mac_b64 = b64.encode(mac);			
				
			
			log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a generaMAC_Oauth.");
		}
			
		}catch(InvalidKeyException ike){
			retorno = -2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}catch(NoSuchAlgorithmException e){
			retorno = -3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}catch(NoSuchProviderException e){
			retorno = -4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}catch(KeyStoreException e){
			retorno = -5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}catch(UnrecoverableKeyException e){
			retorno = -6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}catch(IOException e){
			retorno = -7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}catch(CertificateException e){
			retorno = -8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}catch(ConfNoCargadaException e){
			retorno = -11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11: " + e.getMessage());
		}
		catch(Exception e){
			retorno = -9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		
		
		return new MACDatos(retorno,getMensaje(retorno),mac_b64); 
	
		
		}
	
	
	
	
	
	/**Verifica MAC.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a verificar el MAC.
	 * @param MAC Cadena con el MAC.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno y el mensaje descriptivo.
	 */
	public MACDatos verificaMAC(String idAplicacion,
									String password,
									String datos,
									String MAC){

		log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
				"Llamada a verificaMAC." + "<" + idAplicacion + "><" + datos + ">" + MAC);
		// The full (indicador 3) hex MAC is recomputed with the stored key, then compared as text
		// with the received one. Case and encoding of MAC must therefore match the generator's hex
		// output exactly.
		MACDatos datosMAC = generaMAC(idAplicacion, password, datos);
		
		retorno = -2;
		
		if(datosMAC.getRetorno() != 0){
			// la generaci&oacute;n ha fallado: su c&oacute;digo, no un MAC vac&iacute;o que coincida
			retorno = datosMAC.getRetorno();
		}else if(macIguales(datosMAC.getDatoMAC(), MAC)){
			retorno = 0;
		}else{
			retorno = -1;
		}
		
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a verificaMAC.");
		
		return new MACDatos(retorno,getMensaje(retorno),"");
	}
	
	/**Verifica MAC (Acumulativo).
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param MAC Cadena con el MAC.
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.<br>
	 * Con 0 y 1 no se compara el MAC y se devuelve operaci&oacute;n correcta, salvo que la generaci&oacute;n falle.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno y el mensaje descriptivo.
	 */
	public MACDatos verificaMAC(String idAplicacion,
			String password,
			String datos,
			String MAC, int indicador){

		log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
		"Llamada a verificaMAC." + "<" + idAplicacion + "><" + datos + ">" + MAC);
		MACDatos datosMAC = generaMAC(idAplicacion, password, datos,indicador);
		
		retorno = -2;
		// A failed generation returns its own code. Otherwise intermediate steps yield no final
		// MAC, so 0 is returned whatever MAC holds. Only 2 and 3 compare.
		if(datosMAC.getRetorno() != 0){
			retorno = datosMAC.getRetorno();
		}else if ((indicador==0) || (indicador==1)){
			retorno = 0; // OK
		} else 
		{
			if(macIguales(datosMAC.getDatoMAC(), MAC)){
				retorno = 0;
			}else{
				retorno = -1;
			}
		}
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a verificaMAC.");			
		return new MACDatos(retorno,getMensaje(retorno),"");
};
	
	/**Verifica MAC en base64.
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a verificar el MAC.
	 * @param MAC Cadena con el MAC.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno y el mensaje descriptivo.
	 */
	public MACDatos verificaMAC_B64(String idAplicacion,
									String password,
									String datos,
									String MAC){

		log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
		"Llamada a verificaMAC_B64." + "<" + idAplicacion + "><" + datos + ">" + MAC);
		// The base64 form is recomputed, so the received MAC must be base64 text exactly as
		// SLARbase64 encodes it.
		MACDatos datosMAC = generaMAC_B64(idAplicacion, password, datos);
		
		retorno = -2;
		
		if(datosMAC.getRetorno() != 0){
			// la generaci&oacute;n ha fallado: su c&oacute;digo, no un MAC vac&iacute;o que coincida
			retorno = datosMAC.getRetorno();
		}else if(macIguales(datosMAC.getDatoMAC(), MAC)){
			retorno = 0;
		}else{
			retorno = -1;
		}
		
		
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a verificaMAC_B64.");
		
		return new MACDatos(retorno,getMensaje(retorno),"");
	}
	
	/**Verifica MAC en base64 encapsulando las operaciones necesarias
	 * @param idAplicacion Identificaci&oacute;n de la aplicaci&oacute;n.
	 * @param password Constrase&ntilde;a.
	 * @param datos Cadena sobre la que se va a generar el MAC.
	 * @param MAC Cadena con el MAC.
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.<br>
	 * Con 0 y 1 no se compara el MAC y se devuelve operaci&oacute;n correcta, salvo que la generaci&oacute;n falle.
	 * @return datosMAC Cadena con el c&oacute;digo de retorno y el mensaje descriptivo.
	 */
	public MACDatos verificaMAC_B64(String idAplicacion,
			String password,
			String datos,
			String MAC, int indicador){

		
		log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + 
		"Llamada a verificaMAC." + "<" + idAplicacion + "><" + datos + ">" + MAC);
		MACDatos datosMAC = generaMAC_B64(idAplicacion, password, datos,indicador);
		
		retorno = -2;
		// Same rule as the hex version: a failed generation returns its code, else 0 and 1 return 0
		// with no comparison.
		if(datosMAC.getRetorno() != 0){
			retorno = datosMAC.getRetorno();
		}else if ((indicador==0) || (indicador==1)){
			retorno = 0; // OK
		} else 
		{
			if(macIguales(datosMAC.getDatoMAC(), MAC)){
				retorno = 0;
			}else{
				retorno = -1;
			}
		}
		
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a verificaMAC_B64.");	
		
		return new MACDatos(retorno,getMensaje(retorno),""); 
	}
	
	/**
	 * Asocia un mensaje descriptivo al c&oacute;digo de retorno.
	 * @param retorno C&oacute;digo de retorno
	 * @return mensaje Mensaje descriptivo.
	 */
	private String getMensaje(int retorno){
		// Maps every code used in this class to its text. Codes not listed get "Error interno.".
		String msg ="";
		
		switch(retorno){
			case -11 :
				msg = "La configuración de HMAC no se encuentra cargada";
				break;
			case -10 :
				msg = "Id aplicacion no encontrado.";
				break;
			case -9 :
				msg = "Error general.";
				break;
			case -8 :
				msg = "Certificate Exception.";
				break;
			case -7 :
				msg = "Error en carga o lectura de fichero.";
				break;
			case -6 :
				msg = "No se pudo recuperar la clave.";
				break;
			case -5 :
				msg = "Error en el Keystore.";
				break;
			case -4 :
				msg = "Proveedor inexistente.";
				break;
			case -3 :
				msg = "Algoritmo no soportado.";
				break;
			case -2 :
				msg = "Clave incorrecta.";
				break;
			case -1 :
				msg = "MAC incorrecta.";
				break;
			case 0 :
				msg = "Operacion correcta.";
				break;
			default :
				msg = "Error interno.";
				break;
		}
		
		return msg;
		
	}
	
	/**
	 * Realiza el proceso MAC completo
	 * @param texto Datos entrada en claro
	 * @return Mac en hexadecimal 
	 * @throws InvalidKeyException
	 */
	public String genmac_hex(String texto)
	throws InvalidKeyException{
	
		// Always a complete init-update-doFinal, independent of any chain in progress on this
		// instance.
		byte[] textob = texto.getBytes();

		MACEngine.init(clave);
		MACEngine.update(textob);
		mac = MACEngine.doFinal();
		
		BytetoHex sth = new BytetoHex();
		mac_hex = sth.toHexadecimal(mac);
		
		return mac_hex;
	}
	
	/**
	 * Obtiene un Mac por el m&eacute;todo solicitado
	 * @param datos Datos entrada en claro
	 * @param indicador Indica las operaciones que se llevan a cabo con el objeto MAC:<br>
	 * 0: Se inicializa el objeto Mac con la clave y se actualiza con los datos.<br>
	 * 1: Solo se actualiza el objeto Mac con los datos.<br>
	 * 2: Se actualiza el objeto Mac y se obtiene el MAC final.<br>
	 * 3: Se inicializa, se actualiza y se obtiene el MAC final.<br>
	 * @return byte[] Mac en binario, o null si no se ha obtenido el MAC final
	 * @throws InvalidKeyException
	 */
	public byte[] genmac_bin(String datos, int indicador)
		throws InvalidKeyException{
		
		// Cleared first so that steps 0 and 1 return null, not the bytes of an earlier chain.
		mac = null;
		
		switch(indicador){
		
			case 0:
				MACEngine.init(clave);
				MACEngine.update(datos.getBytes());
				break;
			case 1:
				MACEngine.update(datos.getBytes());
				break;
			case 2:
				MACEngine.update(datos.getBytes());
				mac = MACEngine.doFinal();
				break;
			case 3:
				MACEngine.init(clave);
				MACEngine.update(datos.getBytes());
				mac = MACEngine.doFinal();
				break;
		}
		
		return mac;
	}
	
	/**Validaci&oacute;n de datos.
	 * <p> M&eacute;todo ofrecido para ser implementado
	 * por las clases herederas 
	 *
	 */
	public void validarDatos(){
	
	}
	
	/**Instanciar Claves. 
	 * <p> Recupera la clave secreta del keystore (fichero, o Smart Card / HSM si no hay path).
	 * @param password Contrase&ntilde;a.
	 */
	public void instanciarClaves(String password)
	throws NoSuchProviderException, CertificateException, IOException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException{
		
		String pwd = "";
		Ofuscacion ofuscar = new Ofuscacion();
		
		// Ofuscaci&oacute;n de la clave
		pwd = ofuscar.password(hmacData.getParte1(),password);
		
		InitHsm gc = new InitHsm(hmacData.getProvider_clave());
		
		// Si el path del KeyStore esta vacio se recuperara la clave a traves de Smart Card o HSM.
		// En otro caso la clave se encuentrara dentro del fichero.
		
		if ( hmacData.getPath_ks().length() == 0 )
		{
			gc.initKeyStore(hmacData.getTipo_ks(),"");
		
			clave=gc.obtenerClave(hmacData.getEtiqueta());
		} else {
								
			// carga del keystore desde fichero
			gc.initKeyStore(hmacData.getTipo_ks(), pwd, hmacData.getPath_ks());			
			// recuperamos la clave simetrica
			clave = gc.obtenerClave(hmacData.getEtiqueta(), pwd);
		}
	}
	
	/**Instanciar MAC. 
	 * <p> Genera el objeto MAC a partir de las propiedades establecidas.
	 */
	public void instanciarMAC()
	throws NoSuchAlgorithmException, NoSuchProviderException{
		
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "algoritmo: " + hmacData.getAlgoritmo());
		
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "provider algoritmo: " + hmacData.getProvider_algoritmo());
		
		// Algorithm and provider both come from hmacData, so this must run after getHmacObj. An
		// unknown algorithm gives -3 and an unknown provider gives -4. With HmacMD5 the result is
		// 16 bytes; with HmacSHA256 it is 32.
		MACEngine = Mac.getInstance(hmacData.getAlgoritmo() , hmacData.getProvider_algoritmo());

	}

	
	
}
