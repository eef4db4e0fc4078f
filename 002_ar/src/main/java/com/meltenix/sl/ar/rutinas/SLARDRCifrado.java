/*
 * Encrypts and decrypts data for a configured application with the JCE Cipher API, returning a
 * CifraDatos that carries a numeric code, its message and the resulting text. Each public method
 * looks up the application's CifraObj in SLARDRConfiguracion and builds a key: either from a key
 * store opened with the caller's password, or from a session key passed as hex or Base64. It then
 * creates the Cipher in instanciarCifrados and runs cipher or decipher, where indicador picks
 * init, update or doFinal. The key, the Cipher and the current configuration are instance fields,
 * so a multi-part operation must reuse one instance and call indicador 0, then 1 zero or more
 * times, then 2. Every failure is turned into a negative code rather than thrown.
 */
package com.meltenix.sl.ar.rutinas;

import com.meltenix.sl.ar.bean.CifraDatos;
import com.meltenix.sl.ar.bean.CifraObj;
import com.meltenix.sl.ar.config.SLARDRConfiguracion;
import com.meltenix.sl.ar.excepciones.ConfNoCargadaException;
import com.meltenix.sl.ar.utilidades.BytetoHex;
import com.meltenix.sl.ar.utilidades.HextoByte;
import com.meltenix.sl.ar.utilidades.Ofuscacion;
import com.meltenix.sl.ar.utilidades.SLARbase64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;


/**
 * Calls on one instance share cifraData, clave, encryptionEngine, retorno and cifrado_str, so two
 * operations interleaved on the same object overwrite each other's key, cipher state and result.
 */
public class SLARDRCifrado {

	private static Logger log = Logger.getLogger(SLARDRCifrado.class);
	
	/**
	 * Configuration of the application named in the current call; it is replaced at the start of
	 * every public method and read afterwards by cipher, decipher, instanciarClaves and
	 * instanciarCifrados.
	 */
	CifraObj cifraData = null; 
	
	String alternativo = new String();
	
	/**
	 * Key built by instanciarClaves, either loaded from the key store or wrapped from session-key
	 * bytes; it is kept between calls so that update and doFinal steps reuse the key set by the
	 * initial step.
	 */
	Key clave;
	
	/**
	 * Cipher created by instanciarCifrados; after an indicador 0 call it holds the partial
	 * operation, which later indicador 1 and 2 calls continue without re-creating it.
	 */
	Cipher encryptionEngine;
	
	/**
	 * Output text of the last call: hex or Base64 ciphertext after encryption, decoded text after
	 * decryption, and null whenever the call failed.
	 */
	String cifrado_str;
	
	String datos;
	
	/**
	 * Value of the ENTORNO system property read at construction; it is null when the property is
	 * not set.
	 */
	String entorno;
	
	/**
	 * Result code of the last call: 0 on success, or a negative value from -1 to -13 that
	 * getMensaje turns into text.
	 */
	int retorno=0;
	
	
	/**
	 * Indicador value for a one-shot operation (init plus doFinal); together with 0 it marks the
	 * calls that rebuild key and cipher, so it must match the case in cipher and decipher that
	 * also calls init.
	 */
	static int indicador_total = 3;

	/**
	 * Only bumps the shared SLARDRConfiguracion counter, whose value prefixes every log line of
	 * this class; the configuration must already be loaded elsewhere, otherwise lookups end in
	 * code -13 or another error.
	 */
	public SLARDRCifrado()
	{
    		entorno = System.getProperty("ENTORNO");
    	
		SLARDRConfiguracion.incrementarSLARDRcontador();
	}
	   
	/**
	 * Same as the default constructor, and also passes the given properties to SLARDRConfiguracion
	 * through a static call, so the configuration is set at class level rather than for this
	 * instance alone.
	 */
	public SLARDRCifrado(Properties configuracion)
	{	
    	entorno = System.getProperty("ENTORNO");
    	
		SLARDRConfiguracion.incrementarSLARDRcontador();
		SLARDRConfiguracion.setConfiguracion(configuracion);
	}
	
	
	/**
	 * Encrypts a text with the key-store key and returns it as hex. For a one-shot call pass
	 * indicador 3; for streaming, call 0 with the first chunk, 1 for middle chunks and 2 with the
	 * last one, concatenating the hex outputs in order.
	 */
	public CifraDatos cifrarDatos(String idAplicacion, String password, String datos, int indicador){
		// Both result fields are reset first because they are instance state that still holds the
		// previous call's outcome.
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			// Any exception thrown here, such as ConfNoCargadaException when no configuration is
			// loaded, skips the rest of the try and is mapped to a code below.
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			// An unknown idAplicacion is not an exception: the code is set to -1 and no key or
			// cipher work is done, so cifrado_str stays null.
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
		
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><********>");
	
				// Only the steps that call Cipher.init (indicador 0 and 3) load a fresh key and
				// Cipher; indicador 1 and 2 rely on the encryptionEngine left by an earlier
				// indicador 0 call on this same instance.
				if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}
						
				// getBytes uses the platform default charset, so the decrypting side must decode
				// with the same charset, as descifrarDatos does with new String, to get the
				// original text back.
				byte[] datos_cifrados = cipher(datos.getBytes(),indicador);
							
				BytetoHex conversor = new BytetoHex();
				// The encrypted bytes are turned into text with BytetoHex; descifrarDatos turns
				// that text back into bytes with HextoByte, so the two converters must stay
				// matched.
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");				
			}
		}
		catch (InvalidKeyException ike )
		{
			// Each checked exception gets its own code; getMensaje holds the text for each code,
			// so a new code needs a matching case there.
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			// Catches everything not handled above, for example IllegalBlockSizeException from
			// doFinal with misaligned input, or a NullPointerException from a null datos, all
			// reported as -12.
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		// The result is always returned, never thrown; callers must check the code, since
		// cifrado_str is null on every error path.
		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	
	/**
	 * Byte-array form of cifrarDatos: the bytes are encrypted as given, with no charset
	 * conversion, and the ciphertext is returned as hex; the indicador sequence is the same as for
	 * the text form.
	 */
	public CifraDatos cifrarDatos(String idAplicacion, String password, byte[] datos, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
		
				// Concatenating a byte array into the log message prints its type and identity
				// hash, not its contents.
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><" + datos + ">");
	
				if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}
						
				byte[] datos_cifrados = cipher(datos,indicador);
							
				BytetoHex conversor = new BytetoHex();
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");				
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	
	/**
	 * Encrypts data that arrives as a hex string: HextoByte turns it into bytes before ciphering,
	 * so binary input survives untouched, and the ciphertext is returned as hex too.
	 */
	public CifraDatos cifrarDatosHex(String idAplicacion, String password, String datos, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try 
		{
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
		
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><********>");
	
				if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}
					
				HextoByte convertidorHex = new HextoByte();
				// The input is converted with the same HextoByte used on the decrypt side; text
				// that HextoByte cannot convert surfaces as an exception caught below, most likely
				// as -12.
				byte[] datos_cifrados = cipher(convertidorHex.asHexString(datos),indicador);
	
				BytetoHex conversor = new BytetoHex();
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e )
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	/**
	 * Same as the text form of cifrarDatos but encodes the ciphertext with SLARbase64 instead of
	 * hex; the result must be decrypted with descifrarDatos_B64.
	 */
	public CifraDatos cifrarDatos_B64(String idAplicacion, String password, String datos, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{			
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifrarDatos_B64. <" + idAplicacion +"><********><********>");

				if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}
						
				byte[] datos_cifrados = cipher(datos.getBytes(),indicador);
							
				SLARbase64 b64 = new SLARbase64();
				// In a streaming sequence each chunk's output is encoded on its own, so the Base64
				// pieces must be decoded one by one rather than concatenated as text and decoded
				// once.
				cifrado_str = b64.encode(datos_cifrados);

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos_B64.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	/**
	 * Encrypts with a session key given as a hex string instead of the key store; the password
	 * argument is not read on this path. Keystore-related checked exceptions cannot arise in this
	 * try, which is why their catch clauses are absent here.
	 */
	public CifraDatos cifrarDatos(String idAplicacion, String password, String datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;

		try 
		{
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{		
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><********>");

				// Created before the branch but only used inside it here, to turn the session key
				// into raw key bytes.
				HextoByte convertidorHex = new HextoByte();

				if (indicador == 0 || indicador == indicador_total)
				{

					// The session key is decoded only on steps 0 and 3; on steps 1 and 2 the
					// clave_sesion argument is ignored and the key set by the first step is kept.
					byte[] clave_bin = convertidorHex.asHexString(clave_sesion);
										
					// The key's algorithm name is taken from the configured transformation, so the
					// session key length must suit that algorithm or Cipher.init fails with
					// InvalidKeyException (-2).
					instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
					instanciarCifrados();
				}
						
				byte[] datos_cifrados = cipher(datos.getBytes(),indicador);
							
				BytetoHex conversor = new BytetoHex();
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			// An empty session key makes SecretKeySpec throw IllegalArgumentException, which lands
			// here as -12.
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	
	/**
	 * Byte-array input with a hex session key; the bytes are encrypted as given and the ciphertext
	 * is returned as hex.
	 */
	public CifraDatos cifrarDatos(String idAplicacion, String password, byte[] datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;

		try 
		{
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{		
				// As in the other byte-array form, the logged datos shows the array's identity,
				// not its bytes.
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><" + datos + ">");

				HextoByte convertidorHex = new HextoByte();

				if (indicador == 0 || indicador == indicador_total)
				{

					byte[] clave_bin = convertidorHex.asHexString(clave_sesion);
										
					instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
					instanciarCifrados();
				}
						
				byte[] datos_cifrados = cipher(datos,indicador);
							
				BytetoHex conversor = new BytetoHex();
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	/**
	 * Both the data and the session key arrive as hex; the data is converted to bytes, encrypted
	 * with the session key, and the ciphertext is returned as hex.
	 */
	public CifraDatos cifrarDatosHex(String idAplicacion, String password, String datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try 
		{
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
		
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifraDatos. <" + idAplicacion +"><********><********>");
	
				HextoByte convertidorHex = new HextoByte();
					
				if (indicador == 0 || indicador == indicador_total)
				{

					byte[] clave_bin = convertidorHex.asHexString(clave_sesion);
										
					instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
										
					instanciarCifrados();
				}

				// The data is converted on every step, while the session key is converted only on
				// steps 0 and 3.
				byte[] datos_cifrados = cipher(convertidorHex.asHexString(datos),indicador);

				BytetoHex conversor = new BytetoHex();
				cifrado_str = conversor.toHexadecimal(datos_cifrados);	
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e )
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}
	
	
	/**
	 * Session-key variant where both the key and the result use Base64: the key text is decoded
	 * with SLARbase64 and the ciphertext is encoded with it.
	 */
	public CifraDatos cifrarDatos_B64(String idAplicacion, String password, String datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);
			
			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
		
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a cifrarDatos_B64. <" + idAplicacion +"><********><********>");

				if (indicador == 0 || indicador == indicador_total)
				{

					SLARbase64 b64 = new SLARbase64();
					// A session key that is not valid Base64 fails here with an exception mapped
					// below, most likely to -12.
					byte[] clave_bin = b64.decode(clave_sesion);

					instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
					instanciarCifrados();
				}
						
				byte[] datos_cifrados = cipher(datos.getBytes(),indicador);
							
				SLARbase64 b64 = new SLARbase64();
				// A second SLARbase64 instance is needed because the one above exists only inside
				// the key-setup branch.
				cifrado_str = b64.encode(datos_cifrados);

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a cifrarDatos_B64");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}

		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	/**
	 * Runs the configured Cipher in encrypt mode according to indicador: 0 initialises and
	 * processes a first chunk, 1 processes a middle chunk, 2 finishes with padding, and 3
	 * initialises and finishes in one call. Any other value performs no work and returns null.
	 */
	private byte[] cipher(byte[] datos, int indicador) throws InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException{

		byte[] cifrado = null;

		IvParameterSpec algorithmParameters;
		
		// An empty IV string in the configuration means no parameter spec is passed to init; a
		// null IV value would throw NullPointerException here and end as code -12.
		if (cifraData.getIv().length()!=0)
		{
			HextoByte conversor = new HextoByte();
			byte[] iv = conversor.asHexString(cifraData.getIv());
						
			// The IV is the same fixed value from the configuration for every call that uses this
			// application.
			algorithmParameters = new IvParameterSpec(iv);
		}
		else
			algorithmParameters = null;

		// Cipher.update returns null when a block cipher gets too little input to produce a whole
		// block, so short chunks on steps 0 and 1 may yield no output; the buffered bytes come out
		// in a later step.
		switch (indicador) {
			case 0:
				// When the parameter spec is null and the mode needs an IV, encrypt-mode init lets
				// the provider generate one itself, which these methods do not return.
				encryptionEngine.init(Cipher.ENCRYPT_MODE, clave, algorithmParameters);
				cifrado = encryptionEngine.update(datos);
				break;
			case 1:
				// Continues the operation started by the last indicador 0 call; if this instance
				// never made one, the Cipher is null or not initialised and the call fails.
				cifrado = encryptionEngine.update(datos);
				break;
			case 2:
				// doFinal completes the operation and resets the Cipher to its initialised state,
				// so another sequence can only start cleanly with indicador 0 or 3.
				cifrado = encryptionEngine.doFinal(datos);
				break;
			case 3:
				// One-shot path: init plus doFinal, for data that fits in a single call.
				encryptionEngine.init(Cipher.ENCRYPT_MODE, clave, algorithmParameters);
				cifrado = encryptionEngine.doFinal(datos);
				break;
		}
		// Null here reaches the output encoders unchanged when indicador is outside 0 to 3 or
		// update produced no block.
		return cifrado;
	}

	/**
	 * Decrypts hex ciphertext with the key-store key and returns the plaintext decoded with the
	 * platform default charset. It uses the same indicador sequence as cifrarDatos, and each
	 * step's bytes must be decoded and passed in the same order.
	 */
	public CifraDatos descifrarDatos(String idAplicacion, String password, String datos, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);

			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
				// Unlike the encrypt methods, this log line writes the received ciphertext as
				// given, while the password stays masked.
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a descifrarDatos. <" + idAplicacion +"><********><" + datos + ">");
	
			// Same rule as on the encrypt side: the key store is opened and a new Cipher is
			// created only on the steps that call init.
			if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}

				HextoByte convertidorHex = new HextoByte();

				// Reverses the BytetoHex encoding produced by cifrarDatos.
				byte[] datos_cifrados = convertidorHex.asHexString(datos);
							
				byte[] datos_descifrados = decipher(datos_cifrados,indicador);

				// If decipher returns null (a short update or an indicador outside 0 to 3), new
				// String throws NullPointerException, which ends in code -12.
				cifrado_str= new String(datos_descifrados);
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a descifrarDatos.");
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}
		
		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	/**
	 * Decrypts Base64 ciphertext produced by cifrarDatos_B64 with the key-store key, returning
	 * text decoded with the platform default charset.
	 */
	public CifraDatos descifrarDatos_B64(String idAplicacion, String password, String datos, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);

			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a descifrarDatos_B64. <" + idAplicacion +"><********><" + datos + ">");
	
				if (indicador == 0 || indicador == indicador_total)
				{
					instanciarClaves(password);
					instanciarCifrados();
				}

				SLARbase64 b64 = new SLARbase64();
				// Each Base64 piece is decoded on its own, matching the per-chunk encoding of
				// cifrarDatos_B64.
				byte[] datos_cifrados= b64.decode(datos);
							
				byte[] datos_descifrados = decipher(datos_cifrados,indicador);
							
				// Wrong key or tampered padded data usually fails earlier in doFinal with
				// BadPaddingException (-9) instead of producing text here.
				cifrado_str= new String(datos_descifrados);

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a descifrarDatos_B64.");				
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (KeyStoreException e )
		{
			retorno=-5;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -5:" + e.getMessage());
		}
		catch (UnrecoverableKeyException e )
		{
			retorno=-6;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -6:" + e.getMessage());
		}
		catch (IOException e )
		{
			retorno=-7;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -7:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (CertificateException e )
		{
			retorno=-11;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -11:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}
		
		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	/**
	 * Decrypts hex ciphertext with a hex session key; the password argument is not read. As on the
	 * encrypt side, no keystore-related checked exception can arise, so those catches are absent.
	 */
	public CifraDatos descifrarDatos(String idAplicacion, String password, String datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);

			

			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a descifrarDatos. <" + idAplicacion +"><********><" + datos + ">");
	
				HextoByte convertidorHex = new HextoByte();

				if (indicador == 0 || indicador == indicador_total)
					{
				
						// The session key is decoded only on steps 0 and 3 and kept in clave for
						// later steps.
						byte[] clave_bin = convertidorHex.asHexString(clave_sesion);
											
						instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
						instanciarCifrados();
					}

				
				// The same HextoByte instance converts both the key and the ciphertext.
				byte[] datos_cifrados = convertidorHex.asHexString(datos);
							
				byte[] datos_descifrados = decipher(datos_cifrados,indicador);
							
				cifrado_str= new String(datos_descifrados);
	
				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a descifrarDatos.");				
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}
		
		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	/**
	 * Decrypts Base64 ciphertext with a Base64 session key; this pairs with the session-key form
	 * of cifrarDatos_B64.
	 */
	public CifraDatos descifrarDatos_B64(String idAplicacion, String password, String datos, String clave_sesion, int indicador){
		retorno = 0;
		cifrado_str = null;
		
		try {
			
			cifraData = SLARDRConfiguracion.getCifraObj(idAplicacion);

			if (cifraData == null) 
			{
				retorno = -1;
				log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -1: idAplicacion no encontrada: " + idAplicacion);
			}
			else
			{
				log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Llamada a descifrarDatos_B64. <" + idAplicacion +"><********><" + datos + ">");
	
				if (indicador == 0 || indicador == indicador_total)
					{

						SLARbase64 b64 = new SLARbase64();
						// This SLARbase64 instance is scoped to the key-setup branch; another one
						// decodes the data below.
						byte[] clave_bin = b64.decode(clave_sesion);
											
						instanciarClaves(cifraData.getAlgoritmo(),clave_bin);
						instanciarCifrados();
					}

				SLARbase64 b64 = new SLARbase64();
				// The data is decoded on every step, so each piece must be a complete Base64
				// encoding of one encrypted chunk.
				byte[] datos_cifrados = b64.decode(datos);
							
				byte[] datos_descifrados = decipher(datos_cifrados,indicador);
							
				cifrado_str= new String(datos_descifrados);

				log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Fin llamada a descifrarDatos_B64.");					
			}
		}
		catch (InvalidKeyException ike )
		{
			retorno=-2;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -2:" + ike.getMessage());
		}
		catch (NoSuchAlgorithmException e )
		{
			retorno=-3;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -3:" + e.getMessage());
		}
		catch (NoSuchProviderException e ) 
		{
			retorno=-4;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -4:" + e.getMessage());
		}
		catch (InvalidAlgorithmParameterException e )
		{
			retorno=-8;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -8:" + e.getMessage());
		}
		catch (BadPaddingException e )
		{
			retorno=-9;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -9:" + e.getMessage());
		}
		catch (NoSuchPaddingException e )
		{
			retorno=-10;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -10:" + e.getMessage());
		}
		catch (ConfNoCargadaException e )
		{
			retorno=-13;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -13: " + e.getMessage());
		}
		catch (Exception e )
		{
			retorno=-12;
			log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "Retorno -12:" + e.getMessage());
		}
		
		return (new CifraDatos(retorno,getMensaje(retorno),cifrado_str));
	}

	
	/**
	 * Mirror of cipher in decrypt mode with the same indicador meaning. A null parameter spec is
	 * fine for modes that take no IV, but decrypt-mode init with a mode that needs one throws
	 * InvalidAlgorithmParameterException, reported as -8.
	 */
	private byte[] decipher(byte[] datos, int indicador) throws InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException{

		byte[] cifrado = null;

		IvParameterSpec algorithmParameters;
		
		if (cifraData.getIv().length()!=0)
		{
			HextoByte conversor = new HextoByte();
			byte[] iv = conversor.asHexString(cifraData.getIv());

			algorithmParameters = new IvParameterSpec(iv);
		}
		else
			algorithmParameters = null;

		switch (indicador) {
		case 0:
			// Starts a multi-part decryption; the plaintext may come back partly or as null until
			// later steps.
			encryptionEngine.init(Cipher.DECRYPT_MODE, clave, algorithmParameters);
			cifrado = encryptionEngine.update(datos);
			break;
		case 1:
			cifrado = encryptionEngine.update(datos);
			break;
		case 2:
			// doFinal checks and removes the padding, so a wrong key or corrupted data typically
			// fails here with BadPaddingException.
			cifrado = encryptionEngine.doFinal(datos);
			break;
		case 3:
			encryptionEngine.init(Cipher.DECRYPT_MODE, clave, algorithmParameters);
			cifrado = encryptionEngine.doFinal(datos);
			break;
		}
		// Null is returned for indicador values outside 0 to 3, and the callers turn that into
		// code -12 through new String.
		return cifrado;
	}


	/**
	 * Maps each result code to the message stored in CifraDatos: codes 0 and -1 to -13 have their
	 * own text, and any other value falls to the default.
	 */
	private String getMensaje(int retorno){
		
		String msg = "";
		switch (retorno) 
		{
			case 0: msg = "Operacion correcta.";
				break;
			case -1: msg = "IdAplicacion no encontrado.";
				break;
			case -2: msg = "Clave incorrecta.";
				break;
			case -3: msg = "Algoritmo no soportado.";
				break;
			case -4: msg = "Proveedor inexistente.";
				break;
			case -5: msg = "Error en el Keystore.";
				break;
			case -6: msg = "No se pudo recuperar la clave.";
				break;
			case -7: msg = "Error en carga o lectura de fichero.";
				break;
			case -8: msg = "Error en los par\u00e1metros de cifrado.";
				break;
			case -9: msg = "Padeo erroneo.";
				break;
			case -10: msg = "Padeo no existe.";
				break;
			case -11: msg = "Certificate Exception.";
				break;
			case -12: msg = "Error general.";
				break;
			case -13: msg = "La configuraci\u00f3n de Cifrado no se encuentra cargada";
				break;
			// Unlisted codes, such as a new negative code added without a case here, get this
			// generic text.
			default: msg = "Error interno.";
				break;
		}
		return msg;
	}
	
	/**
	 * Loads the key from a key store through InitHsm, using the configured provider, key store
	 * type, optional path and entry label. A configured path selects the file-based key store
	 * opened with the derived password; an empty path opens the key store with an empty password
	 * and fetches the entry without one.
	 */
	public void instanciarClaves(String password) throws  NoSuchProviderException, CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		
		String pwd = "";
		Ofuscacion ofuscar = new Ofuscacion();
				
		// The value used as the key store password is derived by Ofuscacion from the configured
		// parte1 value and the caller's password, so the caller's password is never passed to
		// InitHsm as given.
		pwd = ofuscar.password(cifraData.getParte1(),password);
			
		// A new InitHsm is created on every key-setup step, so the key store is reopened each time
		// indicador is 0 or 3.
		InitHsm gc = new InitHsm(cifraData.getProvider_clave());

				
		// An empty path takes the first branch; a null path would throw NullPointerException,
		// which the callers report as -12.
		if (cifraData.getPath_ks().length()==0)
		{
			// In this branch the derived password is not used, and no null check follows, so a
			// missing entry only shows up later when Cipher.init receives the key.
			gc.initKeyStore(cifraData.getTipo_ks(),"");
					
			clave = gc.obtenerClave(cifraData.getEtiqueta());
		}
		else 
		{
			// Loading the key store here can raise the key store, I/O, certificate or algorithm
			// exceptions that the password-based callers map to codes -5, -7, -11 and -3.
			gc.initKeyStore(cifraData.getTipo_ks(), pwd, cifraData.getPath_ks());
			clave = gc.obtenerClave(cifraData.getEtiqueta(),pwd);

			// A missing entry or a wrong label returns null rather than throwing, so it is turned
			// into UnrecoverableKeyException, which the callers report as -6.
			if (clave == null)
				throw new UnrecoverableKeyException();
		}
	}

	/**
	 * Wraps raw session-key bytes as the key with no key store. For example, the transformation
	 * "AES/CBC/PKCS5Padding" yields the key algorithm "AES".
	 */
	private void instanciarClaves(String algoritmo, byte[] clave_bin) throws IllegalArgumentException {

		// SecretKeySpec throws IllegalArgumentException for a null or empty byte array; that
		// unchecked exception reaches the callers' general catch as -12.
		clave = new SecretKeySpec(clave_bin,algoritmo.split("/")[0]);
		
	}

	/**
	 * Creates a new Cipher for the configured transformation and provider, discarding any previous
	 * partial operation on this instance; it must run after cifraData is set and before cipher or
	 * decipher.
	 */
	public void instanciarCifrados() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {

		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "algoritmo: " + cifraData.getAlgoritmo());
		log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " + "provider algoritmo: " + cifraData.getProvider_algoritmo());
		// An unknown transformation, provider or padding raises NoSuchAlgorithmException,
		// NoSuchProviderException or NoSuchPaddingException, which the callers map to -3, -4 and
		// -10.
		encryptionEngine = Cipher.getInstance(cifraData.getAlgoritmo(),cifraData.getProvider_algoritmo());
	
	}
}
