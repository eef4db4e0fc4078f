/*
 * Compares AuxiliarCifrado's helpers with the JDK: the {3DES} password round trip and its failures
 * as IllegalArgumentException, HMAC-SHA256 and SHA-256 as upper-case hex, and the way
 * camposACadena joins a request's fields.
 */
package com.meltenix.sl.an.pau.comun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltenix.sl.an.pau.comun.webservices.DatosPeticionMensaje;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AuxiliarCifradoTest {

	/**
	 * 24 bytes, the key length the 3DES helpers accept; "corto" (5 bytes) shows that a shorter
	 * secret is rejected both ways.
	 */
	static final byte[] SECRETO = "012345678901234567890123".getBytes();

	@Test
	void passwordCifradaIdaYVuelta() {
		String cifrada = AuxiliarCifrado.cifraPassword("miPassword", SECRETO);
		// The output carries the {3DES} prefix, the mark descifraPassword looks for.
		assertTrue(cifrada.startsWith("{3DES}"));
		assertEquals("miPassword", AuxiliarCifrado.descifraPassword(cifrada, SECRETO));
		// sin prefijo la contrasena no esta cifrada y se devuelve tal cual
		assertEquals("enClaro", AuxiliarCifrado.descifraPassword("enClaro", null));
	}

	@Test
	void passwordQueNoSePuedeCifrarNiDescifrar() {
		String cifrada = AuxiliarCifrado.cifraPassword("miPassword", SECRETO);
		// otro secreto, un secreto de menos de 24 bytes y un valor danado
		assertThrows(IllegalArgumentException.class, () -> AuxiliarCifrado.descifraPassword(cifrada, "abcdefghijklmnopqrstuvwx".getBytes()));
		assertThrows(IllegalArgumentException.class, () -> AuxiliarCifrado.descifraPassword(cifrada, "corto".getBytes()));
		// The prefix is present, but the rest is not Base64.
		assertThrows(IllegalArgumentException.class, () -> AuxiliarCifrado.descifraPassword("{3DES}no es base64", SECRETO));
		assertThrows(IllegalArgumentException.class, () -> AuxiliarCifrado.cifraPassword("miPassword", "corto".getBytes()));
	}

	@Test
	void hmacIgualAlDeJavaxCrypto() throws Exception {
		byte[] larga = new byte[100];
		// "secreto" is shorter than the 64-byte SHA-256 block, while the 100 zero bytes are
		// longer, so HMAC hashes that key first; this gives two key paths to compare.
		for (byte[] clave : new byte[][] {"secreto".getBytes(), larga}) {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(clave, "HmacSHA256"));
			// The UTF-8 bytes of "ñ" check that the message is encoded as UTF-8, and the expected
			// value is upper-case hex.
			String esperado = HexFormat.of().withUpperCase().formatHex(mac.doFinal("mensaje ñ".getBytes(StandardCharsets.UTF_8)));
			assertEquals(esperado, AuxiliarCifrado.calculateHmac("mensaje ñ", clave));
		}
	}

	@Test
	void sha256() throws Exception {
		String esperado = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest("clave".getBytes()));
		assertEquals(esperado, AuxiliarCifrado.calculateSHA256("clave"));
		// A value prefixed with {SHA} counts as already hashed, so the rest comes back unchanged.
		assertEquals("YACALCULADO", AuxiliarCifrado.calculateSHA256("{SHA}YACALCULADO"));
	}

	@Test
	void camposACadena() {
		DatosPeticionMensaje datos = new DatosPeticionMensaje();
		datos.setAplicacion("A");
		datos.setCanal("C");
		datos.setIdSesion("I");
		datos.setOperacion("O");
		datos.setPaso("P");
		datos.setSecuencia("S");
		datos.setUsuario("U");
		datos.setClavesAut(new String[] {"k1", "k2"});
		datos.setValoresAut(new String[] {"v1", "v2"});
		// The order is aplicacion, canal, idSesion, operacion, paso, secuencia, usuario, then each
		// key followed by its value, with no separators.
		assertEquals("ACIOPSUk1v1k2v2", AuxiliarCifrado.camposACadena(datos));

		// claves y valores de distinta longitud no se anaden
		datos.setValoresAut(new String[] {"v1"});
		assertEquals("ACIOPSU", AuxiliarCifrado.camposACadena(datos));
		// null gives an empty string.
		assertEquals("", AuxiliarCifrado.camposACadena((DatosPeticionMensaje) null));
	}
}
