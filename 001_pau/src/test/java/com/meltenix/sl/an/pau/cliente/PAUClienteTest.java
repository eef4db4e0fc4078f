/*
 * Runs the PAU client against two ServidorPAU servers on free loopback ports: one without an HMAC
 * secret and one with the secret "compartido". Some tests also build their own servers. arrancar
 * must run first: it starts both servers, picks a port with no listener for caido, and points the
 * system property pau.variables at a file that gives SERVIDOR and RUTA to the classpath
 * configuration. Connections come from that configuration, from temporary files written by cfg, or
 * from URLs. Most tests go through autentica, which opens a session and then sends the password
 * step.
 */
package com.meltenix.sl.an.pau.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.meltenix.sl.stubs.ServidorPAU;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * El cliente contra el stand-in del servidor PAU en un puerto libre de loopback.
 */
class PAUClienteTest {

	@TempDir
	static Path dir;
	static ServidorPAU pau;
	static ServidorPAU pauHmac;
	static String vivo;
	/**
	 * host:port of a port that was bound and released in arrancar, so nothing is expected to
	 * accept connections there.
	 */
	static String caido;

	@BeforeAll
	static void arrancar() throws Exception {
		Properties usuarios = new Properties();
		usuarios.setProperty("usuario1", "clave1");
		// Port 0 lets the server take any free port; the third argument is the HMAC secret, null
		// here, unlike pauHmac.
		pau = new ServidorPAU(0, usuarios, null);
		pau.arrancar();
		pauHmac = new ServidorPAU(0, usuarios, "compartido");
		pauHmac.arrancar();
		vivo = "localhost:" + pau.getPuerto();
		// Binding port 0 on loopback reserves a free port, and try-with-resources closes the
		// socket at once, leaving caido on a closed port for the failover tests.
		try (ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			caido = "localhost:" + libre.getLocalPort();
		}
		// el paucliente.cfg de las pruebas toma el servidor y la ruta de este fichero de variables
		Path variables = Files.writeString(dir.resolve("variables.properties"), "SERVIDOR=" + vivo + "\nRUTA=" + ServidorPAU.RUTA + "\n");
		// Set before any test runs, because the no-argument PAUCliente.instanciaConexion reads the
		// variables file named here.
		System.setProperty("pau.variables", variables.toString());
	}

	@AfterAll
	static void parar() {
		// Stops both shared servers; servers created inside a test are stopped in that test's
		// finally block.
		pau.parar();
		pauHmac.parar();
	}

	static String url(String servidor) {
		return "http://" + servidor + ServidorPAU.RUTA;
	}

	/**
	 * Each call creates a new file in dir, so configurations never overwrite each other; the three
	 * fixed keys come first and the given lines follow. With no lines the file has no Servidores,
	 * which erroresDeConfiguracion expects to be rejected.
	 */
	static String cfg(String... lineas) throws Exception {
		Path fichero = Files.createTempFile(dir, "pau", ".cfg");
		return Files.writeString(fichero, "Conexion=SERVLET\nProtocoloDefecto=http://\nDebug=No\n"
				+ String.join("\n", lineas) + "\n").toString();
	}

	/** Responde a un POST del cliente con la sesion 1 en estado AUT_SIG y el codigo HTTP dado. */
	static void responde(HttpExchange peticion, int codigo) throws IOException {
		// Same body for every call: the client reads state AUT_SIG and session 1 from it. The
		// length goes in the headers before the body is written, and close ends the exchange.
		byte[] respuesta = "estado = AUT_SIG\nidSesion = 1\n".getBytes();
		peticion.sendResponseHeaders(codigo, respuesta.length);
		peticion.getResponseBody().write(respuesta);
		peticion.close();
	}

	/**
	 * Two round trips: getNuevaSesion must leave the session in AUT_SIG, then the password travels
	 * as the additional datum "clave" through procesaPeticion, whose returned session carries the
	 * outcome.
	 */
	static PAUSesion autentica(PAUConexion conexion, String clave) throws PAUClienteException {
		PAUSesion sesion = conexion.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC");
		assertEquals("AUT_SIG", sesion.getEstado());
		sesion.setDatoAdicional("clave", clave);
		return conexion.procesaPeticion(sesion);
	}

	@Test
	void conexionDelClasspathConVariables() throws Exception {
		// With no argument, the configuration comes from the classpath and resolves to the server
		// in vivo through pau.variables.
		PAUSesion sesion = autentica(PAUCliente.instanciaConexion(), "clave1");
		assertEquals("AUT_OK", sesion.getEstado());
		assertEquals("OK", sesion.getRc());
	}

	@Test
	void conexionDeFicheroConClaveErronea() throws Exception {
		PAUSesion sesion = autentica(PAUCliente.instanciaConexion(cfg("Servidores=" + vivo)), "mala");
		assertEquals("AUT_FALLO", sesion.getEstado());
		assertEquals("ERR_INVALIDO", sesion.getRc());
	}

	@Test
	void conexionDeUnaListaDeServidores() throws Exception {
		// Servers are passed as an array of URLs instead of a configuration file.
		PAUConexion conexion = PAUCliente.instanciaConexion(PAUCliente.SERVLET, new String[] {url(vivo)});
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());

		// un servidor fijado despues de borrar los servidores
		conexion.setServidor(null);
		// Setting a server after clearing the list with null must still give a working connection.
		conexion.setServidor(url(vivo));
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());
	}

	@Test
	void autenticacionInmediata() throws Exception {
		PAUAutenticacionSimple simple = new PAUAutenticacionSimple();
		simple.setModo(PAUAutenticacionSimple.MODO_SERVLET);
		Hashtable<String, String> datos = new Hashtable<String, String>();
		datos.put("clave", "clave1");
		assertEquals("AUT_OK", simple.autenticacionInmediata("APLIC", "CANAL", "OPER", "SEC", "usuario1", url(vivo), datos));

		datos.put("clave", "mala");
		// The same object, called without a URL argument and with a wrong password, is expected to
		// return ERR_INVALIDO.
		assertEquals("ERR_INVALIDO", simple.autenticacionInmediata("APLIC", "CANAL", "OPER", "SEC", "usuario1", datos));
	}

	@Test
	void autenticacionInmediataConErrorEnElPaso() throws Exception {
		// el servidor abre la sesion, pero responde 500 al paso de autenticacion
		AtomicInteger pasos = new AtomicInteger();
		HttpServer fallo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fallo.createContext(ServidorPAU.RUTA, peticion -> {
			// The opening request sends an empty idSesion, which appears in the form body as
			// "idSesion=&"; every other request is a step and is counted.
			boolean inicio = new String(peticion.getRequestBody().readAllBytes()).contains("idSesion=&");
			if (!inicio) {
				pasos.incrementAndGet();
			}
			// Answers 200 to the opening request so that a session exists, and 500 to each step.
			responde(peticion, inicio ? 200 : 500);
		});
		fallo.start();
		try {
			PAUAutenticacionSimple simple = new PAUAutenticacionSimple();
			simple.setModo(PAUAutenticacionSimple.MODO_SERVLET);
			String servidor = url("localhost:" + fallo.getAddress().getPort());
			// The 20-second limit stops the test if retries never end; the step must fail as
			// PAUClienteCommsException. The check that follows expects one step plus the reported
			// retries: for example, 1 + 2 = 3 counted steps if getReintentos returned 2.
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(PAUClienteCommsException.class,
					() -> simple.autenticacionInmediata("APLIC", "CANAL", "OPER", "SEC", "usuario1", servidor, new Hashtable<String, String>())));
			// el paso y los reintentos de la conexion
			assertEquals(1 + PAUCliente.instanciaConexion(PAUCliente.SERVLET, servidor).getReintentos(), pasos.get());
		} finally {
			// stop(0) closes the server at once, also when an assertion has failed.
			fallo.stop(0);
		}
	}

	@Test
	void failover() throws Exception {
		// With UsarFailOver=Si the client gets past caido, listed first, and authenticates on
		// vivo.
		PAUConexion conexion = PAUCliente.instanciaConexion(cfg("UsarFailOver=Si", "Servidores=" + caido + ";" + vivo));
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());

		// The same dead server without failover: opening a session must throw.
		PAUConexion sinFailover = PAUCliente.instanciaConexion(cfg("Servidores=" + caido));
		assertThrows(PAUClienteException.class, () -> sinFailover.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC"));

		// un error HTTP (404) es un fallo del servidor, no una sesion vacia
		PAUConexion errorHttp = PAUCliente.instanciaConexion(PAUCliente.SERVLET, "http://" + vivo + "/noexiste");
		assertThrows(PAUClienteException.class, () -> errorHttp.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC"));
	}

	@Test
	void httpsSinValidacionCertsSSLCompruebaElNombre() throws Exception {
		// certificado de "localhost", del que la plataforma se fia por javax.net.ssl.trustStore
		Path almacen = dir.resolve("localhost.p12");
		// keytool from the running JDK writes an RSA key pair for CN=localhost with SAN
		// dns:localhost into a PKCS12 file. inheritIO sends its output to the test console, and
		// exit code 0 is required before the file is loaded.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
				"-storetype", "PKCS12", "-keystore", almacen.toString(), "-storepass", "almacen").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(almacen)) {
			ks.load(in, "almacen".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "almacen".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Key managers only: the server presents the certificate, while the null trust managers
		// and random source take the platform defaults.
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext(ServidorPAU.RUTA, peticion -> responde(peticion, 200));
		https.start();
		// Clients trust this same file, so the chain is accepted and only the host name decides
		// the outcome. Both properties are cleared in finally so that later tests do not see them.
		System.setProperty("javax.net.ssl.trustStore", almacen.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "almacen");
		try {
			String ruta = ":" + https.getAddress().getPort() + ServidorPAU.RUTA;
			PAUConexion mismoNombre = PAUCliente.instanciaConexion(PAUCliente.SERVLET, "https://localhost" + ruta);
			assertEquals("AUT_SIG", mismoNombre.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC").getEstado());
			// 127.0.0.1 no es un nombre del certificado
			PAUConexion otroNombre = PAUCliente.instanciaConexion(PAUCliente.SERVLET, "https://127.0.0.1" + ruta);
			// The name mismatch surfaces from getNuevaSesion as a PAUClienteException.
			assertThrows(PAUClienteException.class, () -> otroNombre.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC"));
		} finally {
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			https.stop(0);
		}
	}

	@Test
	void listaMultipaisSegunValidaciones() throws Exception {
		// The default list holds only caido, and list 1 holds vivo, used when a Validaciones entry
		// matches. Entries are separated by ';' and fields by '#'. APLIC#OPER#CANAL#SEC matches
		// the values that autentica passes, while OTRA as the operation matches no entry.
		PAUConexion conexion = PAUCliente.instanciaConexion(cfg("Multipais=Si", "Servidores=" + caido,
				"Servidores.Multipais.1=" + vivo, "Validaciones.Multipais.1=OTRA#X#Y#Z;APLIC#OPER#CANAL#SEC"));
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());
		// una operacion sin validacion multipais usa la lista por defecto
		assertThrows(PAUClienteException.class, () -> conexion.getNuevaSesion("APLIC", "CANAL", "OTRA", "usuario1", "SEC"));
	}

	@Test
	void controlHmac() throws Exception {
		// activarControlTxHMAC sets the shared secret used for the requests that follow;
		// "compartido" is the secret pauHmac was started with.
		PAUConexion conexion = PAUCliente.instanciaConexion(PAUCliente.SERVLET, url("localhost:" + pauHmac.getPuerto()));
		conexion.activarControlTxHMAC("compartido");
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());

		// A different secret does not throw: the server answers, and the session comes back
		// AUT_FALLO with rc EIC0004.
		conexion.activarControlTxHMAC("otro");
		PAUSesion sesion = conexion.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC");
		assertEquals("AUT_FALLO", sesion.getEstado());
		assertEquals("EIC0004", sesion.getRc());
	}

	@Test
	void peticionSinSesion() throws Exception {
		// A null session is answered with a failed session carrying ERR_SESION, not with an
		// exception.
		PAUSesion sesion = PAUCliente.instanciaConexion(cfg("Servidores=" + vivo)).procesaPeticion(null);
		assertEquals("AUT_FALLO", sesion.getEstado());
		assertEquals("ERR_SESION", sesion.getRc());
	}

	@Test
	void erroresDeConfiguracion() throws Exception {
		// A null path, a missing file and a file without Servidores are all configuration errors.
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion((String) null));
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion(dir.resolve("no.cfg").toString()));
		String sinServidores = cfg();
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion(sinServidores));
		String webservice = cfg("Servidores=" + vivo, "Conexion=WEBSERVICE");
		// getClass equality requires exactly PAUClienteException here, because assertThrows alone
		// would also accept any subclass.
		PAUClienteException e = assertThrows(PAUClienteException.class, () -> PAUCliente.instanciaConexion(webservice));
		assertEquals(PAUClienteException.class, e.getClass());
	}
}
