/*
 * Authenticates one user against a PAU server in two ways, using the user and password given on
 * the command line. First a session from PAUCliente's connection carries the password as the
 * additional datum "clave" and goes through procesaPeticion, and its state and codes are printed.
 * Then PAUAutenticacionSimple in servlet mode sends the same data in one call to SERVIDOR.
 */
package com.meltenix.sl.ejemplos;

import com.meltenix.sl.an.pau.cliente.PAUAutenticacionSimple;
import com.meltenix.sl.an.pau.cliente.PAUCliente;
import com.meltenix.sl.an.pau.cliente.PAUConexion;
import com.meltenix.sl.an.pau.cliente.PAUSesion;

import java.util.Hashtable;

/**
 * Ejemplo del cliente PAU contra el servidor de paucliente.cfg: una sesion completa con PAUCliente y
 * despues la autenticacion inmediata de PAUAutenticacionSimple en modo servlet.
 */
public class EjemploPau {

	/**
	 * The path matches the route ServidorPAU serves, so a server on port 9080 must be running
	 * first.
	 */
	private static final String SERVIDOR = "http://localhost:9080/ServidorPAU/FrontalServlet";

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("uso: usuario clave");
			System.exit(1);
		}
		String usuario = args[0];
		String clave = args[1];

		PAUConexion conexion = PAUCliente.instanciaConexion();
		PAUSesion sesion = conexion.getNuevaSesion("APLICACION", "CANAL", "OPERACION", usuario, "SEC0001");
		sesion.setDatoAdicional("clave", clave);
		// The session is reassigned because the result, including its state, rc and rcExt, comes
		// back in the returned session.
		sesion = conexion.procesaPeticion(sesion);
		System.out.println("PAUCliente: estado " + sesion.getEstado() + ", rc " + sesion.getRc() + ", rcExt " + sesion.getRcExt());

		PAUAutenticacionSimple simple = new PAUAutenticacionSimple();
		simple.setModo(PAUAutenticacionSimple.MODO_SERVLET);
		Hashtable<String, String> datos = new Hashtable<String, String>();
		datos.put("clave", clave);
		String resultado = simple.autenticacionInmediata("APLICACION", "CANAL", "OPERACION", "SEC0001", usuario, SERVIDOR, datos);
		System.out.println("PAUAutenticacionSimple: " + resultado);
	}
}
