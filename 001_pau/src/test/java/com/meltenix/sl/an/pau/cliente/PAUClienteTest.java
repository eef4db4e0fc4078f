package com.meltenix.sl.an.pau.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.meltenix.sl.stubs.ServidorPAU;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;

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
	static String caido;

	@BeforeAll
	static void arrancar() throws Exception {
		Properties usuarios = new Properties();
		usuarios.setProperty("usuario1", "clave1");
		pau = new ServidorPAU(0, usuarios, null);
		pau.arrancar();
		pauHmac = new ServidorPAU(0, usuarios, "compartido");
		pauHmac.arrancar();
		vivo = "localhost:" + pau.getPuerto();
		try (ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			caido = "localhost:" + libre.getLocalPort();
		}
		// el paucliente.cfg de las pruebas toma el servidor de este fichero de variables
		Path variables = Files.writeString(dir.resolve("variables.properties"), "SERVIDOR=" + vivo + "\n");
		System.setProperty("pau.variables", variables.toString());
	}

	@AfterAll
	static void parar() {
		pau.parar();
		pauHmac.parar();
	}

	static String url(String servidor) {
		return "http://" + servidor + ServidorPAU.RUTA;
	}

	static String cfg(String... lineas) throws Exception {
		Path fichero = Files.createTempFile(dir, "pau", ".cfg");
		return Files.writeString(fichero, "Conexion=SERVLET\nProtocoloDefecto=http://\nDebug=No\n"
				+ String.join("\n", lineas) + "\n").toString();
	}

	static PAUSesion autentica(PAUConexion conexion, String clave) throws PAUClienteException {
		PAUSesion sesion = conexion.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC");
		assertEquals("AUT_SIG", sesion.getEstado());
		sesion.setDatoAdicional("clave", clave);
		return conexion.procesaPeticion(sesion);
	}

	@Test
	void conexionDelClasspathConVariables() throws Exception {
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
		PAUConexion conexion = PAUCliente.instanciaConexion(PAUCliente.SERVLET, new String[] {url(vivo)});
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
		assertEquals("ERR_INVALIDO", simple.autenticacionInmediata("APLIC", "CANAL", "OPER", "SEC", "usuario1", datos));
	}

	@Test
	void failover() throws Exception {
		PAUConexion conexion = PAUCliente.instanciaConexion(cfg("UsarFailOver=Si", "Servidores=" + caido + ";" + vivo));
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());

		PAUConexion sinFailover = PAUCliente.instanciaConexion(cfg("Servidores=" + caido));
		assertThrows(PAUClienteException.class, () -> sinFailover.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC"));
	}

	@Test
	void listaMultipaisSegunValidaciones() throws Exception {
		PAUConexion conexion = PAUCliente.instanciaConexion(cfg("Multipais=Si", "Servidores=" + caido,
				"Servidores.Multipais.1=" + vivo, "Validaciones.Multipais.1=OTRA#X#Y#Z;APLIC#OPER#CANAL#SEC"));
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());
		// una operacion sin validacion multipais usa la lista por defecto
		assertThrows(PAUClienteException.class, () -> conexion.getNuevaSesion("APLIC", "CANAL", "OTRA", "usuario1", "SEC"));
	}

	@Test
	void controlHmac() throws Exception {
		PAUConexion conexion = PAUCliente.instanciaConexion(PAUCliente.SERVLET, url("localhost:" + pauHmac.getPuerto()));
		conexion.activarControlTxHMAC("compartido");
		assertEquals("AUT_OK", autentica(conexion, "clave1").getEstado());

		conexion.activarControlTxHMAC("otro");
		PAUSesion sesion = conexion.getNuevaSesion("APLIC", "CANAL", "OPER", "usuario1", "SEC");
		assertEquals("AUT_FALLO", sesion.getEstado());
		assertEquals("EIC0004", sesion.getRc());
	}

	@Test
	void peticionSinSesion() throws Exception {
		PAUSesion sesion = PAUCliente.instanciaConexion(cfg("Servidores=" + vivo)).procesaPeticion(null);
		assertEquals("AUT_FALLO", sesion.getEstado());
		assertEquals("ERR_SESION", sesion.getRc());
	}

	@Test
	void erroresDeConfiguracion() throws Exception {
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion((String) null));
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion(dir.resolve("no.cfg").toString()));
		String sinServidores = cfg();
		assertThrows(PAUClienteConfigException.class, () -> PAUCliente.instanciaConexion(sinServidores));
		String webservice = cfg("Servidores=" + vivo, "Conexion=WEBSERVICE");
		PAUClienteException e = assertThrows(PAUClienteException.class, () -> PAUCliente.instanciaConexion(webservice));
		assertEquals(PAUClienteException.class, e.getClass());
	}
}
