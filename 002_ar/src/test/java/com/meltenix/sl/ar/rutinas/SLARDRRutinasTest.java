/*
 * Exercises SLARDRCifrado, SLARDRHash and SLARDRMac the way callers use them, on a PKCS12 keystore
 * and an XML of services built once in @BeforeAll. Each XML element names a service in its
 * servicio attribute, with algorithm and provider; keyed services also give keystore type, path,
 * parte1 and the key alias in etiqueta. Each call gets PASSWORD or MALA to open the keystore.
 * Outcomes are read from retorno: 0 success, -1 mismatch or unknown encryption service, -7
 * keystore not opened, -9 bad padding, -10 unknown hash or MAC service, -11 configuration not
 * loaded. Outputs are checked against javax.crypto and MessageDigest.
 */
package com.meltenix.sl.ar.rutinas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.meltenix.sl.ar.bean.CifraDatos;
import com.meltenix.sl.ar.bean.HashDatos;
import com.meltenix.sl.ar.bean.MACDatos;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Las rutinas tal como las llaman los programas Prueba*, con un almacen PKCS12 creado en una
 * carpeta temporal. La contrasena del almacen es "slardr01" = PARTE1 XOR PASSWORD.
 */
class SLARDRRutinasTest {

	static final String PARTE1 = "0123456789ABCDEF";
	static final String PASSWORD = "72A98906144B1774";
	/**
	 * Differs from PASSWORD only in the last hex digit, so the keystore cannot be opened with it.
	 */
	static final String MALA = "724F2415EDD9FDDF";
	/**
	 * 64 hex digits give the 32-byte AES key stored under the alias claveaes.
	 */
	static final byte[] CLAVE_AES = HexFormat.of().parseHex("000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F");
	/**
	 * Contains '>', space and '+', which the OAuth test expects to be percent-encoded.
	 */
	static final byte[] CLAVE_HMAC = "ab>c d+1".getBytes(StandardCharsets.US_ASCII);

	@TempDir
	static Path dir;
	static Properties conf = new Properties();

	@BeforeAll
	static void almacenYConfiguracion() throws Exception {
		Path almacen = dir.resolve("slardr.p12");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// load(null, null) starts an empty keystore, and each entry is protected with the store's
		// own password.
		ks.load(null, null);
		KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection("slardr01".toCharArray());
		ks.setEntry("claveaes", new KeyStore.SecretKeyEntry(new SecretKeySpec(CLAVE_AES, "AES")), pp);
		ks.setEntry("clavehmac", new KeyStore.SecretKeyEntry(new SecretKeySpec(CLAVE_HMAC, "HmacSHA256")), pp);
		try (OutputStream out = new FileOutputStream(almacen.toFile())) {
			ks.store(out, "slardr01".toCharArray());
		}
		// Attributes shared by the keyed services: provider, keystore type and path, and parte1.
		// hashsin omits them and etiqueta, so it hashes without a key.
		String comun = " provider_clave=\"SUN\" tipo_ks=\"PKCS12\" path_ks=\"" + almacen + "\" parte1=\"" + PARTE1 + "\"";
		Path xml = Files.writeString(dir.resolve("SLARDRCrypto.xml"), "<SLARDRCrypto>"
				+ "<HashObj servicio=\"hash\" algoritmo=\"SHA-256\" provider_algoritmo=\"SUN\"" + comun + " etiqueta=\"clavehmac\"/>"
				+ "<HashObj servicio=\"hashsin\" algoritmo=\"SHA-256\" provider_algoritmo=\"SUN\"/>"
				+ "<HMACObj servicio=\"mac\" algoritmo=\"HmacSHA256\" provider_algoritmo=\"SunJCE\"" + comun + " etiqueta=\"clavehmac\"/>"
				+ "<CifraObj servicio=\"cifra\" algoritmo=\"AES/CBC/PKCS5Padding\" provider_algoritmo=\"SunJCE\"" + comun
				+ " etiqueta=\"claveaes\" iv=\"000102030405060708090A0B0C0D0E0F\"/>"
				+ "</SLARDRCrypto>");
		// Only RutaXml is set; every routine built from conf reads this XML.
		conf.setProperty("RutaXml", xml.toString());
	}

	/**
	 * Builds a new instance per call, so no state carries over unless a test reuses one.
	 */
	static SLARDRCifrado cifra() {
		return new SLARDRCifrado(conf);
	}

	/**
	 * Lower-case hex, the form the hex routines are compared against.
	 */
	static String hmacHex(byte[] clave, String datos) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(clave, "HmacSHA256"));
		return HexFormat.of().formatHex(mac.doFinal(datos.getBytes()));
	}

	@Test
	void cifraYDescifraConLaClaveDelAlmacen() {
		// A WriterAppender on the SLARDRCifrado logger captures its output during the encryption
		// call only; it is removed afterwards so that later tests are not captured.
		StringWriter traza = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), traza);
		Logger.getLogger(SLARDRCifrado.class).addAppender(appender);
		CifraDatos b64 = cifra().cifrarDatos_B64("cifra", PASSWORD, "texto en claro", 3);
		Logger.getLogger(SLARDRCifrado.class).removeAppender(appender);
		assertEquals(0, b64.getRetorno());
		// el texto que se cifra no se escribe en la traza
		assertFalse(traza.toString().contains("texto en claro"));
		assertEquals("texto en claro", cifra().descifrarDatos_B64("cifra", PASSWORD, b64.getDatos(), 3).getDatos());

		CifraDatos hex = cifra().cifrarDatos("cifra", PASSWORD, "texto en claro", 3);
		assertEquals(0, hex.getRetorno());
		assertEquals("texto en claro", cifra().descifrarDatos("cifra", PASSWORD, hex.getDatos(), 3).getDatos());

		// HEX: la entrada es hexadecimal y coincide con el cifrado del texto que representa
		CifraDatos deHex = cifra().cifrarDatosHex("cifra", PASSWORD, HexFormat.of().formatHex("texto en claro".getBytes()), 3);
		// Key and IV are fixed by the XML, so encrypting the same bytes given as hex yields the
		// same hex ciphertext.
		assertEquals(hex.getDatos(), deHex.getDatos());
	}

	@Test
	void cifraYDescifraConClaveDeSesion() {
		String claveHex = "00112233445566778899aabbccddeeff";
		// The same 16 session-key bytes, as hex for the hex variants and as Base64 for the _B64
		// variants.
		String claveB64 = Base64.getEncoder().encodeToString(HexFormat.of().parseHex(claveHex));

		CifraDatos b64 = cifra().cifrarDatos_B64("cifra", PASSWORD, "secreto", claveB64, 3);
		assertEquals(0, b64.getRetorno());
		assertEquals("secreto", cifra().descifrarDatos_B64("cifra", PASSWORD, b64.getDatos(), claveB64, 3).getDatos());

		CifraDatos hex = cifra().cifrarDatos("cifra", PASSWORD, "secreto", claveHex, 3);
		assertEquals(0, hex.getRetorno());
		assertEquals("secreto", cifra().descifrarDatos("cifra", PASSWORD, hex.getDatos(), claveHex, 3).getDatos());
		// The hex-input variant with the session key gives the same ciphertext as well.
		assertEquals(hex.getDatos(), cifra().cifrarDatosHex("cifra", PASSWORD, HexFormat.of().formatHex("secreto".getBytes()), claveHex, 3).getDatos());

		// descifrar con otra clave de sesion: padding erroneo
		assertEquals(-9, cifra().descifrarDatos("cifra", PASSWORD, hex.getDatos(), "ffeeddccbbaa99887766554433221100", 3).getRetorno());
	}

	@Test
	void hashConYSinClave() throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		// hashsin has no key, so the result is the plain SHA-256 of the data in lower-case hex.
		HashDatos sin = new SLARDRHash(conf).generaHash("hashsin", PASSWORD, "datos", 3);
		assertEquals(0, sin.getRetorno());
		assertEquals(HexFormat.of().formatHex(sha.digest("datos".getBytes())), sin.getDatoHash());

		HashDatos con = new SLARDRHash(conf).generaHash("hash", PASSWORD, "datos", 3);
		sha.update("datos".getBytes());
		// With a key, the digest covers the data followed by the key bytes, that is SHA-256 of
		// "datos" then CLAVE_HMAC.
		assertEquals(HexFormat.of().formatHex(sha.digest(CLAVE_HMAC)), con.getDatoHash());

		assertEquals(0, new SLARDRHash(conf).verificaHash("hash", PASSWORD, "datos", con.getDatoHash(), 3).getRetorno());
		// Different data gives a different digest, reported as -1.
		assertEquals(-1, new SLARDRHash(conf).verificaHash("hash", PASSWORD, "otros", con.getDatoHash(), 3).getRetorno());

		// las variantes sin indicador y en Base64 incluyen la clave igual que el indicador 3
		SLARDRHash hash = new SLARDRHash(conf);
		assertEquals(con.getDatoHash(), hash.generaHash("hash", PASSWORD, "datos").getDatoHash());
		// The Base64 variant encodes the same digest bytes instead of writing them as hex.
		assertEquals(Base64.getEncoder().encodeToString(HexFormat.of().parseHex(con.getDatoHash())),
				hash.generaHash_B64("hash", PASSWORD, "datos").getDatoHash());
		// la misma instancia no usa esa clave para una aplicacion sin etiqueta
		assertEquals(sin.getDatoHash(), hash.generaHash("hashsin", PASSWORD, "datos", 3).getDatoHash());
	}

	@Test
	void macHexYB64() throws Exception {
		String esperado = hmacHex(CLAVE_HMAC, "mensaje");
		MACDatos hex = new SLARDRMac(conf).generaMAC("mac", PASSWORD, "mensaje");
		// generaMAC without an indicator equals the full HMAC-SHA256 in lower-case hex.
		assertEquals(esperado, hex.getDatoMAC());
		assertEquals(0, new SLARDRMac(conf).verificaMAC("mac", PASSWORD, "mensaje", esperado).getRetorno());

		MACDatos b64 = new SLARDRMac(conf).generaMAC_B64("mac", PASSWORD, "mensaje", 3);
		// Base64 of the same MAC bytes.
		assertEquals(Base64.getEncoder().encodeToString(HexFormat.of().parseHex(esperado)), b64.getDatoMAC());
		assertEquals(0, new SLARDRMac(conf).verificaMAC_B64("mac", PASSWORD, "mensaje", b64.getDatoMAC()).getRetorno());
		// A MAC for another message fails verification with -1.
		assertEquals(-1, new SLARDRMac(conf).verificaMAC_B64("mac", PASSWORD, "otro", b64.getDatoMAC()).getRetorno());
	}

	@Test
	void macEncadenadoIgualAlCompleto() {
		SLARDRMac mac = new SLARDRMac(conf);
		// Indicators 0, 1 and 2 start, continue and finish a MAC on one instance: 0 returns no MAC
		// yet, and 2 must return the same value as indicator 3 over the joined text "mensaje".
		assertEquals(null, mac.generaMAC("mac", PASSWORD, "men", 0).getDatoMAC());
		mac.generaMAC("mac", PASSWORD, "sa", 1);
		MACDatos fin = mac.generaMAC("mac", PASSWORD, "je", 2);
		assertEquals(new SLARDRMac(conf).generaMAC("mac", PASSWORD, "mensaje", 3).getDatoMAC(), fin.getDatoMAC());
	}

	@Test
	void macOauthSobreLaClaveCodificada() throws Exception {
		MACDatos oauth = new SLARDRMac(conf).generaMAC_Oauth("mac", PASSWORD, "base", "t s");
		assertEquals(0, oauth.getRetorno());
		// The OAuth key is CLAVE_HMAC percent-encoded ('>' as %3E, space as %20, '+' as %2B), then
		// '&', then the encoded token "t s". The MAC of "base" under that key is returned in
		// Base64.
		byte[] clave = "ab%3Ec%20d%2B1&t%20s".getBytes();
		assertEquals(Base64.getEncoder().encodeToString(HexFormat.of().parseHex(hmacHex(clave, "base"))), oauth.getDatoMAC());
	}

	@Test
	void errores() {
		// An unknown service gives -10 for hash and MAC, but -1 for encryption.
		assertEquals(-10, new SLARDRHash(conf).generaHash("nada", PASSWORD, "x", 3).getRetorno());
		assertEquals(-10, new SLARDRMac(conf).generaMAC_B64("nada", PASSWORD, "x", 3).getRetorno());
		assertEquals(-1, cifra().cifrarDatos_B64("nada", PASSWORD, "x", 3).getRetorno());

		// contrasena erronea: el almacen no se puede abrir
		assertEquals(-7, new SLARDRMac(conf).generaMAC_B64("mac", MALA, "x", 3).getRetorno());
		assertEquals(-7, cifra().cifrarDatos_B64("cifra", MALA, "x", 3).getRetorno());
		// verificar devuelve el error de la generacion, aunque el valor recibido este vacio
		assertEquals(-7, new SLARDRMac(conf).verificaMAC("mac", MALA, "x", "").getRetorno());
		assertEquals(-7, new SLARDRHash(conf).verificaHash("hash", MALA, "x", "").getRetorno());

		// en la misma instancia, el error de una llamada no queda en la siguiente
		SLARDRHash hash = new SLARDRHash(conf);
		hash.generaHash("nada", PASSWORD, "x", 3);
		assertEquals(0, hash.generaHash("hash", PASSWORD, "x", 3).getRetorno());
		SLARDRMac mac = new SLARDRMac(conf);
		mac.generaMAC_B64("nada", PASSWORD, "x", 3);
		assertEquals(0, mac.generaMAC_B64("mac", PASSWORD, "x", 3).getRetorno());
		SLARDRCifrado cifra = cifra();
		// Encryption is checked once before the failed call and once after it, both times
		// expecting 0.
		assertEquals(0, cifra.cifrarDatos_B64("cifra", PASSWORD, "x", 3).getRetorno());
		cifra.cifrarDatos_B64("nada", PASSWORD, "x", 3);
		assertEquals(0, cifra.cifrarDatos_B64("cifra", PASSWORD, "x", 3).getRetorno());

		Properties vacia = new Properties();
		// Without RutaXml the XML cannot be loaded: hash and MAC return -11, and encryption
		// reports the problem through its message.
		assertEquals(-11, new SLARDRHash(vacia).generaHash("hash", PASSWORD, "x", 3).getRetorno());
		assertEquals(-11, new SLARDRMac(vacia).generaMAC("mac", PASSWORD, "x").getRetorno());
		assertEquals("La configuraci\u00f3n de Cifrado no se encuentra cargada",
				new SLARDRCifrado(vacia).cifrarDatos("cifra", PASSWORD, "x", 3).getMensaje());
	}
}
