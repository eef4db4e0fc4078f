package com.meltenix.sl.an.pau.cliente;

/**
 * Clase PAUAutenticacionSimple.<BR><BR>
 * Esta clase contiene un conjunto de métodos que permiten autenticar usuarios en el PAU de forma muy
 * sencilla, sin necesidad de mantener una sesión con el PAU y a traves de una única llamada al método, una
 * vez que le hemos pasado todos los datos. Así, no será necesario instanciar la clase PAUSesion.
 * Estos métodos, por tanto, están preparados para
 * autenticaciones habituales y más simples que las completas.<BR><BR>
 * @see PAUSesion
 */
public class PAUAutenticacionSimple {

	/**
	 * MODO_DUMMY. Valor utilizado como argumento del método setModo. El cuál inhibe, esta clase fabricará
	 * una conexión de tipo Dummy.<BR><BR>
	 * @see #setModo
	 * @see #MODO_WEBSERVICE
	 * @see #MODO_SERVLET
	 */
	public static final String MODO_DUMMY = "DUMMY";

	/**
	 * MODO_WEBSERVICE. Valor utilizado como argumento del método setModo. El cuál inhibe, esta clase fabricará
	 * una conexión de tipo WebService.<BR><BR>
	 * @see #setModo
	 * @see #MODO_DUMMY
	 * @see #MODO_SERVLET
	 */
	public static final String MODO_WEBSERVICE = "WEBSERVICE";

	/**
	 * MODO_SERVLET. Valor utilizado como argumento del método setModo. El cuál inhibe, esta clase fabricará
	 * una conexión de tipo Servlet.<BR><BR>
	 * @see #setModo
	 * @see #MODO_DUMMY
	 * @see #MODO_WEBSERVICE
	 */
	public static final String MODO_SERVLET = "SERVLET";

	/**
	 * Constructor público. En él, definimos por defecto la conexión con el WebService.<BR><BR>
	 */
	public PAUAutenticacionSimple() {
		// modoAut is passed as the connection type only in the overload that takes a server id.
		modoAut = MODO_WEBSERVICE;
	}

	/**
	 * Método setModo. Permite decir al objeto de conexión el sistema de conexión al PAU
	 * con el que se quiere trabajar.<BR><BR>
	 * @param parModo : String que identifica el modo de conexión al PAU. Tendrá el valor
	 * PAUAutenticacionSimple.MODO_WEBSERVICE o PAUAutenticacionSimple.MODO_SERVLET
	 * @see #MODO_DUMMY
	 * @see #MODO_WEBSERVICE
	 * @see #MODO_SERVLET
	 */
	public void setModo(String parModo) {
		if ((parModo != null) && !parModo.equals("")) {
			modoAut = parModo;
		}
	}

	/**
	 * Método autenticacionInmediata<BR><BR> Fuerza una conexión con el PAU especificado, mediante el
	 * identificador servidor de forma que solo se usará él como destino y genera una llamada de lanzamiento
	 * de autenticación, la cuál realiza todo el proceso, hasta entregarnos o bien el estado AUT_OK, si la
	 * autenticación de usuario ha sido satisfactoria, o bien el código de retorno de la sesión.
	 * Esta llamada al método sustituye las tareas que se realizan usualmente empleando
	 * los métodos de PAUSesion. En el fondo esta llamada no será más que la ejecución encadenada de:
	 * -getNuevaSesion<BR>
	 * -setDatosAdicionales<BR>
	 * -setAutSimple<BR>
	 * -procesaPeticion<BR>
	 * Los errores de comunicaciones hacen que se reintente la petición completa, como mucho tantas veces
	 * como reintentos tenga la conexión; agotados, se lanza el último PAUClienteCommsException.
	 * Si la autenticación
	 * ha transcurrido sin reibir ninguna excepción, el valor devuelto por el método confirmará si ésta ha ido
	 * perfectamente o no. Garantizaremos que la autenticación ha sido disparada en un PAU concreto y no en varios.<BR><BR>
	 * @param parAppl : identificador de la aplicación que está en ejecución en el lado de cliente
	 * @param parCanal : identificador del canal por el que se realiza la petición en la aplicación del lado de cliente
	 * @param parOp : identificador del nombre de la operación en el curso de la cuál se desea autenticar a un usuario
	 * @param parSec : Identificador del Sector lógico. Es un parámentro obligatorio para el sistema
	 * @param parUser : identificador del Usuario que está interactuando con la aplicación en el lado de Cliente
	 * @param servidor : String con el id del servidor al que conectarse
	 * @param parDatosAut : Hashtable con los datos adicionales de la autenticación.
	 * @return String con el resultado de la autenticación. Si fué OK, devuelve AUT_OK; en otro caso
	 * devuelve el código de retorno de la sesión
	 * @throws PAUClienteException si la autenticación requiere pasos adicionales
	 * @see PAUClienteCommsException
	 * @see PAUClienteException
	 */
	public String autenticacionInmediata(String parAppl, String parCanal, String parOp, String parSec, String parUser,
										 String servidor, java.util.Hashtable parDatosAut)
		throws PAUClienteException
	{

		// Conexión forzada al servidor indicado
		PAUConexion conn = PAUCliente.instanciaConexion(modoAut, servidor);

		// sesion stays null until a full pass finishes, so the checks below run only after
		// procesaPeticion has returned.
		PAUSesion sesion = null;
		boolean exito = false;
		int intentos = 0;
		// Each pass starts over with a new session from getNuevaSesion. A PAUClienteCommsException
		// restarts the loop while conn.getReintentos() allows it. Any other PAUClienteException
		// leaves the method.
		do {
			try {
				// Lanzo instancia PAUSesion
				sesion = conn.getNuevaSesion(parAppl, parCanal, parOp, parUser, parSec);
				// Inserto los datos aportados
				sesion.setDatosAdicionales(parDatosAut);
				// Especifico que se trata de una autenticación simple
				sesion.setAutSimple(true);

				// Realizo la autenticación
				sesion = conn.procesaPeticion(sesion);

				exito = true;
			} catch(PAUClienteCommsException e) {
				// Once the connection's retries are used up, the error goes up.
				if (intentos++ >= conn.getReintentos()) {
					throw e;
				}
				continue;
			}
		} while (!exito);

		// Analizo resultado
		if (sesion.getEstado().equals("AUT_SIG")) {
			// AUT_SIG means further steps are needed, and this single-call method cannot handle
			// them.
			throw new PAUClienteException("No es posible procesar una autenticación compleja usando este método.");
		} else {
			// Si es autenticacion válida
			if (sesion.getEstado().equals("AUT_OK")) {
				return "AUT_OK";
			} else {
				// Any state other than AUT_OK or AUT_SIG returns the session's return code instead
				// of the state.
				return sesion.getRc();
			}

		}

	}


	/**
	 * Método autenticacionInmediata<BR><BR> Genera una llamada de lanzamiento de autenticación, la cuál realiza todo
	 * el proceso, hasta entregarnos o bien el estado AUT_OK, si la autenticación de usuario ha sido satisfactoria, o bien
	 * el código de retorno de la sesión. Esta llamada al método sustituye las tareas
	 * que se realizan usualmente empleando los métodos de PAUSesion. La conexión se crea a partir del
	 * fichero de configuración del classpath. En el fondo esta llamada no
	 * será más que la ejecución encadenada de:
	 * -getNuevaSesion<BR>
	 * -setDatosAdicionales<BR>
	 * -setAutSimple<BR>
	 * -procesaPeticion<BR>
	 * Los errores de comunicaciones hacen que se reintente la petición completa, como mucho tantas veces
	 * como reintentos tenga la conexión; agotados, se lanza el último PAUClienteCommsException.
	 * Si la autenticación
	 * ha transcurrido sin reibir ninguna excepción, el valor devuelto por el método confirmará si ésta ha ido
	 * perfectamente o no.<BR><BR>
	 * @param parAppl : identificador de la aplicación que está en ejecución en el lado de cliente
	 * @param parCanal : identificador del canal por el que se realiza la petición en la aplicación del lado de cliente
	 * @param parOp : identificador del nombre de la operación en el curso de la cuál se desea autenticar a un usuario
	 * @param parSec : Identificador del Sector lógico. Es un parámentro obligatorio para el sistema
	 * @param parUser : identificador del Usuario que está interactuando con la aplicación en el lado de Cliente
	 * @param parDatosAut : Hashtable con los datos adicionales de la autenticación.
	 * @return String con el resultado de la autenticación. Si fué OK, devuelve AUT_OK; en otro caso
	 * devuelve el código de retorno de la sesión
	 * @throws PAUClienteException si la autenticación requiere pasos adicionales
	 * @see PAUClienteCommsException
	 * @see PAUClienteException
	 */
	public String autenticacionInmediata(String parAppl, String parCanal, String parOp, String parSec, String parUser,
										 java.util.Hashtable parDatosAut)
		throws PAUClienteException
	{

		// The connection comes from paucliente.cfg on the classpath, with variable substitution.
		// The connection type is the file's Conexion value, not modoAut.
		PAUConexion conn = PAUCliente.instanciaConexion();

		PAUSesion sesion = null;
		boolean exito = false;
		int intentos = 0;
		// Same retry rule as the overload above: comms errors repeat the whole sequence with a new
		// session, up to conn.getReintentos() times.
		do {
			try {
				// Lanzo instancia PAUSesion
				sesion = conn.getNuevaSesion(parAppl, parCanal, parOp, parUser, parSec);
				// Inserto los datos aportados
				sesion.setDatosAdicionales(parDatosAut);
				// Especifico que se trata de una autenticación simple
				sesion.setAutSimple(true);

				// Realizo la autenticación
				sesion = conn.procesaPeticion(sesion);
				exito = true;
			} catch(PAUClienteCommsException e) {
				if (intentos++ >= conn.getReintentos()) {
					throw e;
				}
			    continue;
			}
		} while (!exito);

		// Analizo resultado
		if (sesion.getEstado().equals("AUT_SIG")) {
			// AUT_SIG is rejected here for the same reason as in the server-specific overload.
			throw new PAUClienteException("No es posible procesar una autenticación compleja usando este método.");
		} else {
			// Si es autenticacion válida
			if (sesion.getEstado().equals("AUT_OK")) {
				return "AUT_OK";
			} else {
				return sesion.getRc();
			}

		}

	}


	// Atributos privados
	private String modoAut = null;
}
