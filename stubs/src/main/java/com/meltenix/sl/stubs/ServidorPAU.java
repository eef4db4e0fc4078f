package com.meltenix.sl.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN DEL SERVIDOR PAU. No es el servidor de autenticaci&oacute;n real, que no forma parte de
 * este proyecto: es un servidor HTTP m&iacute;nimo en la interfaz de loopback que permite ejecutar
 * el cliente de 001_pau. Atiende los POST de PAUConexionServlet en /ServidorPAU/FrontalServlet y
 * responde las l&iacute;neas "clave = valor" que lee el cliente, con los c&oacute;digos de
 * com.meltenix.sl.an.pau.comun.Constantes:
 * <ul>
 * <li>idSesion vac&iacute;o: abre una sesi&oacute;n (AUT_SIG, INICIO_SESION) y la cookie PAUSESION;</li>
 * <li>sesi&oacute;n conocida con su cookie: AUT_OK si el dato adicional "clave" es la del usuario,
 * si no AUT_FALLO / ERR_INVALIDO;</li>
 * <li>sesi&oacute;n desconocida o cookie distinta: AUT_FALLO / ERR_SESION;</li>
 * <li>con secreto compartido, un HMAC distinto del calculado: AUT_FALLO / EIC0004.</li>
 * </ul>
 * Uso: ServidorPAU puerto fichero_usuarios [secreto_compartido]
 */
public class ServidorPAU {

	public static final String RUTA = "/ServidorPAU/FrontalServlet";
	private static final String COOKIE = "PAUSESION";

	private final HttpServer servidor;
	private final Properties usuarios;
	private final String secreto;
	private final Set<String> sesiones = ConcurrentHashMap.newKeySet();

	public ServidorPAU(int puerto, Properties usuarios, String secreto) throws IOException {
		this.usuarios = usuarios;
		this.secreto = secreto;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext(RUTA, this::atender);
	}

	public void arrancar() {
		servidor.start();
	}

	public void parar() {
		servidor.stop(0);
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	private void atender(HttpExchange peticion) throws IOException {
		Map<String, String> campos = new LinkedHashMap<String, String>();
		String cuerpo = new String(peticion.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String par : cuerpo.split("&")) {
			String[] cv = par.split("=", 2);
			if (cv.length == 2)
				campos.put(URLDecoder.decode(cv[0], StandardCharsets.UTF_8), URLDecoder.decode(cv[1], StandardCharsets.UTF_8));
		}
		String basic = peticion.getRequestHeaders().getFirst("Authorization");
		if (basic != null && basic.startsWith("Basic "))
			basic = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
		System.out.println("ServidorPAU " + campos + (basic != null ? " usuario Basic [" + basic + "]" : ""));

		String idSesion = campos.getOrDefault("idSesion", "");
		String respuesta;
		if (secreto != null && !hmac(campos).equals(campos.get("HMAC"))) {
			respuesta = lineas("estado", "AUT_FALLO", "rc", "EIC0004",
					"rcExt", "Se ha producido un error al validar la corrección de las comunicacioes.");
		} else if (idSesion.isEmpty()) {
			idSesion = UUID.randomUUID().toString();
			sesiones.add(idSesion);
			peticion.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + idSesion + "; Path=/ServidorPAU");
			respuesta = lineas("idSesion", idSesion, "estado", "AUT_SIG", "rc", "INICIO_SESION",
					"rcExt", "Iniciada la sesión de autenticación con el servidor.", "siguientePaso", "PASO_INICIAL");
		} else if (!sesiones.contains(idSesion) || !(COOKIE + "=" + idSesion).equals(peticion.getRequestHeaders().getFirst("Cookie"))) {
			respuesta = lineas("estado", "AUT_FALLO", "rc", "ERR_SESION", "rcExt", "La sesion no existe o ha expirado.");
		} else {
			String clave = usuarios.getProperty(campos.getOrDefault("usuario", ""));
			if (clave != null && clave.equals(datoAdicional(campos, "clave")))
				respuesta = lineas("estado", "AUT_OK", "rc", "OK", "rcExt", "Usuario autenticado con éxito.");
			else
				respuesta = lineas("estado", "AUT_FALLO", "rc", "ERR_INVALIDO", "rcExt", "Validación Incorrecta");
		}

		byte[] datos = respuesta.getBytes(StandardCharsets.UTF_8);
		peticion.sendResponseHeaders(200, datos.length);
		try (OutputStream salida = peticion.getResponseBody()) {
			salida.write(datos);
		}
	}

	/** Lineas "clave = valor" de la respuesta, a partir de los pares dados. */
	private static String lineas(String... pares) {
		StringBuilder respuesta = new StringBuilder();
		for (int i = 0; i < pares.length; i += 2)
			respuesta.append(pares[i]).append(" = ").append(pares[i + 1]).append('\n');
		return respuesta.toString();
	}

	/** Valor del dato adicional (keyParamFormN / valParamFormN) de nombre clave, o null. */
	private static String datoAdicional(Map<String, String> campos, String clave) {
		for (int i = 0; campos.containsKey("keyParamForm" + i); i++) {
			if (campos.get("keyParamForm" + i).equals(clave))
				return campos.get("valParamForm" + i);
		}
		return null;
	}

	/** HmacSHA256 en hexadecimal (mayusculas) de los campos en el orden en que el cliente los concatena. */
	private String hmac(Map<String, String> campos) {
		StringBuilder mensaje = new StringBuilder();
		for (String campo : new String[] {"aplicacion", "canal", "idSesion", "operacion", "paso", "secuencia", "usuario", "autSimple"})
			mensaje.append(campos.getOrDefault(campo, ""));
		for (int i = 0; campos.containsKey("keyParamForm" + i); i++)
			mensaje.append(campos.get("keyParamForm" + i)).append(campos.get("valParamForm" + i));
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secreto.getBytes(), "HmacSHA256"));
			return HexFormat.of().withUpperCase().formatHex(mac.doFinal(mensaje.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.out.println("uso: ServidorPAU puerto fichero_usuarios [secreto_compartido]");
			System.exit(1);
		}
		Properties usuarios = new Properties();
		try (InputStream fichero = new FileInputStream(args[1])) {
			usuarios.load(fichero);
		}
		ServidorPAU pau = new ServidorPAU(Integer.parseInt(args[0]), usuarios, args.length > 2 ? args[2] : null);
		pau.arrancar();
		System.out.println("ServidorPAU (stand-in) escuchando en http://localhost:" + pau.getPuerto() + RUTA);
	}
}
