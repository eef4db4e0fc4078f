package com.meltenix.sl.an.pau.cliente;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Clase PAUCliente.
 * Cuenta con métodos que permiten instanciar un objeto PAUConexion.<BR><BR>
 */
public class PAUCliente {

	// Nombre del fichero de configuración buscable en el classpath
	private static final String NOMBRE_CFG = "/paucliente.cfg";
	// Etiqueta de indicación de ruta del fichero de variables
	private static final String ETIQ_VARIABLES = "Variables";
	// Delimitador de variables definidas en el cfg
	private static final String DELIM_VARIABLE_CONF = "%$";
	// Etiqueta de definición de entorno
	private static final String ETIQ_ENTORNO = "ENTORNO";


	/**
	 * ETIQ_TIPO_CON. Etiqueta de configuración que identifica el método que se desea utilizar como modo de
	 * conexión al PAU. Sólo su valor puede ser con el valor SERVLET o WEBSERVICE.<BR><BR>
	 * @see #ETIQ_VALIDACIONES_MULTIPAIS
	 */
	static final String ETIQ_TIPO_CON = "Conexion";

	/**
	 * ETIQ_FAILOVER. Etiqueta de configuración que asociada a ETIQ_REINTENTOS, nos indica, que si la lista
	 * contiene varios servidores, al fallar la conexión con uno de ellos, intentaremos conectar con otros
	 * de la lista.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_FAILOVER = "UsarFailOver";

	/**
	 * ETIQ_REINTENTOS. Etiqueta de configuración que asociada a ETIQ_FAILOVER, nos indica el número de veces
	 * que intentaremos hacer un failover, intentando conectar por sucesivos servidores de la lista.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_REINTENTOS = "Reintentos";

	/**
	 * ETIQ_LISTA_SERVIDORES. Etiqueta de configuración que identifica la lista de servidores a los que
	 * deseamos conectarnos. Se trata de una lista de ids de servidores, definidos uno a uno por su propia
	 * etiqueta de conexión a dichos servidores. Estas son propiedades del tipo:
	 * [ID_SERVIDOR].[ETIQ_TIPO_CON] (dicho tipo de conexión una de las dos: SERVLET o
	 * [ID_SERVIDOR].[ETIQ_URL_CANAL] (url de destino en el caso de que la conexión sea Servlet)
	 * [ID_SERVIDOR].[Etiqueta definida por la aplicación de tipo URL] (url de destino en el caso de que la conexión sea Webservice)
	 * [valor literal]
	 * Se podrán marcar de forma independiente (y en la lista) servidores para conexión servlet o
	 * para conexión webservice, si bien, a nivel de código de las clases no se podrá utilizar el modo
	 * de conexión PAUConexion.MODO_FUERZA, pues el tipo de conexión lo sabe el objeto PAUConexion
	 * que se instancie (que es único y sabe de qué tipo es).
	 * Cada uno de estos identificadores tiene una URL de conexión en su línea: [ID_SERVIDOR].Ruta
	 * Como no todos los servidores soportan todos los modos de conexión, si definímos un protocolo de conexión
	 * por defecto (con la línea [ID_SERVIDOR].ProtocoloDefecto) este se usará si al instanciar la conexión,
	 * no seleccionamos un protocolo en concreto.
	 * Además, en el caso de conectar mediante HTTPS, también tenemos la posibilidad de definir, si se desea,
	 * un KeyStore concreto para dicho servidor (para que se utilice en las cconexiones HTTPS) para especificarlo
	 * definiremos:
	 * [ID_SERVIDOR].[ETIQ_KEYSTORE]. De no existir dicha línea se empleará el definido por defecto en la
	 * máquina virtual mediante System.setProperty (en Java). En el mismo caso se podría especificar un Password
	 * mediante: [ID_SERVIDOR].[ETIQ_PWD_KEYSTORE]. De no especificarse, puede arrojar una excepción y abortarse
	 * la conexión.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_LISTA_SERVIDORES = "Servidores";


	/**
	 * ETIQ_LISTA_SERVIDORES_MULTIPAIS. Etiqueta de configuración que identifica a las propiedades que contienen
	 * las listas de servidores para cada país en su sistema de controles. Esta etiqueta irá seguida de sendos
	 * guiones y los iniciales del país en minúsculas.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_LISTA_SERVIDORES_MULTIPAIS = "Servidores.Multipais";

	/**
	 * ETIQ_MULTIPAIS. Etiqueta de configuración que identifica las propiedades que contienen las identificaciones
	 * (iniciales en minúsculas) de los países para los cuales se debe disponer de una lista de servidores de
	 * destino para las peticiones al PAU. Dichos servidores deberán estar definidos en:<BR><BR>
	 * ETIQ_LISTA_SERVIDORES_MULTIPAIS-(iniciales del país en minúsculas)<BR><BR>
	 * @see #ETIQ_LISTA_SERVIDORES_MULTIPAIS
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_MULTIPAIS = "Multipais";

	/**
	 * ETIQ_VALIDACIONES_MULTIPAIS. Etiqueta de configuración que identifica las propiedades que contienen las
	 * identificaciones (en mayúsculas) de aquellas validaciones de tipo multipais que deben tenerse en cuenta.
	 * Las iniciales de cada uno de los países de los que se desea tenerlos en cuenta (marcadas según sean
	 * números o letras)irán separadas por barras '#'. Las iniciales de los países deberán ir en MAYÚSCULAS. Así
	 * el contenido de esta etiqueta podrá ser ALV#ALM#PXH, o de tratarse de una validación de tipo normal (se
	 * haría llamada a X=PXHC), podría ser ALV#ALM#16#43. Si se definen varios países aquí, será necesario que
	 * estos estén tambiétn definidos en:<BR><BR>
	 * ETIQ_LISTA_SERVIDORES_MULTIPAIS-(iniciales del país en minúsculas)<BR><BR>
	 * @see #ETIQ_LISTA_SERVIDORES_MULTIPAIS
	 * @see #ETIQ_MULTIPAIS
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_VALIDACIONES_MULTIPAIS = "Validaciones.Multipais";


	/**
	 * ETIQ_RUTA_PUNTO_FINAL. Etiqueta de configuración que identifica la cola de una propiedad para un
	 * servidor que nos indica la ruta de acceso a su punto final. Esta propiedad está compuesta por: [ID_SERVIDOR].Ruta y
	 * su contenido es la URL hasta llegar al punto final o endpoint (página servlet o interfaz axis).<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_RUTA_PUNTO_FINAL = "Ruta";


	/**
	 * ETIQ_PROTOCOLO_DEF. Etiqueta de configuración que identifica la cola de una propiedad para un
	 * servidor que nos indica el método de acceso por el que se llegará a su punto final, esta propiedad está
	 * compuesta por: [ID_SERVIDOR].ProtocoloDefecto.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_PROTOCOLO_DEF = "ProtocoloDefecto";

	/**
	 * ETIQ_VALIDAR_CERTS_SSL. Etiqueta de configuración que nos indica para cada servidor, si cuando
	 * nos conectamos mediante canal seguro a él, se desea que se realize la validación del cliente mediante
	 * certificado. Es por defecto false.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_VALIDAR_CERTS_SSL = "ValidacionCertsSSL";

	/**
	 * ETIQ_KEYSTORE. Etiqueta de configuración que pasa a sustituir al parametro
	 * javax.net.ssl.keyStore que se espera leer de System.properties y que en el caso de
	 * tener que establecer distintas conexiones con más de un servidor, no valdría para darnos
	 * cobertura a todas cada una con su keystore (pues se puede dar el caso de tener que trabajar
	 * con una y con otro, sin tener que estar asignando manualmente a la máq. virtual cada vez,
	 * una u otro). Se establece un keystore por servidor. La ruta de acceso deberá estar
	 * completa para poder leer el fichero. Utiliza para localizar el keystore a enviar como
	 * cliente en el establecimiento de conexiones seguras.
	 * Esta propiedad, se define para cada servidor de la siguiente forma:
	 * [IDServidor].Keystore=d:\miPerfil.keystore<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_KEYSTORE = "Keystore";

	/**
	 * ETIQ_PWD_KEYSTORE. Etiqueta de configuración que pasa a sustituir al parametro
	 * javax.net.ssl.keyStorePassword que se espera leer de System.properties y que en el caso de
	 * tener que establecer distintas conexiones con más de un servidor, no valdría para darnos cobertura a todas cada una con su keystore password (pues se puede dar el caso de tener que trabajar con una y con otro, sin tener que estar asignando manualmente a la máq. virtual cada vez, una u otro). Se establece un pwd por servidor.
	 * Esta propiedad, se define para cada servidor de la siguiente forma:
	 * [IDServidor].TagAccesoKeystore=miPassword<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_PWD_KEYSTORE = "TagAccesoKeystore";


	/**
	 * ETIQ_BA_HTTP. Etiqueta de configuración que gestiona el Usuario/Passowrd de acceso
	 * a un protocolo HTTP(S). Dicha etiqueta tiene el formato:<BR>
	 * [IDServidor].TagAccesoComms = Usuario;Password<BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_BA_HTTP = "TagAccesoComms";


	/**
	 * ETIQ_DEBUG. Etiqueta de configuración que permite definir si se debe generar debug de las actividades
	 * de conexión y tratamiento de infomración en el cliente. Por defecto false.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String ETIQ_DEBUG = "Debug";

	/**
	 * SEPARADOR. Caracter que separa los identificadores de servidores en la lista de Servidores, así
	 * como las URLs en las etiquetas de multipais-validaciones.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String SEPARADOR = ";";

	/**
	 * SEPARADOR_VALIDACIONES. Caracter que separa los identificadores de servidores en la lista de Servidores
	 * o el nombre de las validaciones en la llamada.<BR><BR>
	 * @see #ETIQ_TIPO_CON
	 */
	static final String SEPARADOR_VALIDACIONES = "#";

	/**
	 * Protocolo correspondiente a la conexión tipo Servlet y que se debe especificar en la etiqueta de configuración ETIQ_PROTOCOLO_DEF.
	 * <BR><BR>
	 * @see #ETIQ_TIPO_CON
	 * @see #ETIQ_PROTOCOLO_DEF
	 */
	public static final String SERVLET = "SERVLET";

	/**
	 * Protocolo correspondiente a la conexión tipo Web Services y que se debe especificar en la etiqueta de configuración ETIQ_PROTOCOLO_DEF.
	 * <BR><BR>
	 * @see #ETIQ_TIPO_CON
	 * @see #ETIQ_PROTOCOLO_DEF
	 */
	public static final String WEBSERVICE = "WEBSERVICE";

	/**
	 * Protocolo correspondiente a la conexión tipo Dummy y que se debe especificar en la etiqueta de configuración ETIQ_PROTOCOLO_DEF.
	 * <BR><BR>
	 * @see #ETIQ_TIPO_CON
	 * @see #ETIQ_PROTOCOLO_DEF
	 */
	public static final String DUMMY = "DUMMY";


	// Atributos
	private static boolean debugActivado = true;
	private static final String VERSION = "LibreríaClientePAUv1.6";


	/**
	 * Método instanciaConexion. Devuelve un objeto tipo PAUConexion capaz de comunicarse con el servidor cuyo
	 * identificador es parIdServidor del tipo de protocolo parTipoCon.
	 * El tipo de conexión (parTipoCon) podrá ser:<BR>
	 * null -> Se recogerá el valor ETIQ_TIPO_CON por defecto (Servlet o WebService)<BR>
	 * SERVLET :Se está usando un conexión servlet<BR>
	 * DUMMY -> Se está usando un objeto de conexión DUMMY<BR>
	 * Si el tipo de conexión resultante no es SERVLET se arrojará una PAUClienteException.<BR><BR>
	 * @param parTipoCon String con el identificador del tipo de conexión para la creación del objeto de conexión.
	 * Puede ser null. Será uno de los valores descritos en la descripción del método.
	 * @param parIdServidor String con el identificador del servidor utilizado para conectar.
	 * @return Objeto de conexión PAUConexion operativo (creado de acuerdo al protocolo de conexión especificado)
	 * @throws PAUClienteException
	 * @see PAUConexion
	 * @see PAUClienteConfigException
	 * @see PAUClienteException
	 */
	public static PAUConexion instanciaConexion(String parTipoCon, String parIdServidor)
		throws PAUClienteException
	{
		// Instancio a partir del parámetro recibido, un array monodimensión de Strings (Servidores)
		String[] listaServidores = new String[1];
		// A single server id becomes a one-element list. It ends up as the Servidores property
		// with no separator.
		listaServidores[0] = parIdServidor;

		return instanciaConexion(parTipoCon, listaServidores);
	}



	/**
	 * Método instanciaConexion. Devuelve un objeto tipo PAUConexion capaz de comunicarse con una posible lista de
	 * servidores del tipo de protocolo parTipoCon.
	 * Todos los servidores deberán trabajar con el método de conexión dado por el tipo.
	 * El tipo de conexión (parTipoCon) podrá ser:<BR>
	 * null -> Se recogerá el valor ETIQ_TIPO_CON por defecto (Servlet o WebService)<BR>
	 * SERVLET :Se está usando un conexión servlet<BR>
	 * DUMMY -> Se está usando un objeto de conexión DUMMY<BR>
	 * Si el tipo de conexión resultante no es SERVLET se arrojará una PAUClienteException.
	 * <BR><BR>
	 * @param parTipoCon String con el identificador del tipo de conexión para la creación del objeto de conexión.
	 * Puede ser null. Será uno de los valores descritos en la descripción del método.
	 * @param parIdServidor String con los identificadores de los servidores válidos para conectar
	 * @return Objeto de conexión PAUConexion operativo (creado de acuerdo al protocolo de conexión especificado)
	 * @throws PAUClienteException
	 * @see PAUConexion
	 * @see PAUClienteConfigException
	 * @see PAUClienteException
	 */
	public static PAUConexion instanciaConexion(String parTipoCon, String[] parIdServidor)
		throws PAUClienteException
	{
		//Nombre de la variable temporal
		String tipoConInterno = null;
		//Instancio auxiliar que mantendrá definida la lista de servidores
		String auxListaServs = "";
		java.util.Properties varsIni = null;

		// A null or empty array gives a PAUClienteConfigException. A null element is still
		// appended, through string concatenation, as the text "null".
		if ((parIdServidor != null) && (parIdServidor.length > 0))
		{
			// Recorro los servidores insertándolos en la cadena de propiedad de servidores
			for (int i = 0; i < parIdServidor.length; i++) {
				// Ids are joined with SEPARADOR. For example, {"S1","S2","S3"} becomes "S1;S2;S3".
				auxListaServs += parIdServidor[i];
				if (i != parIdServidor.length -1) {
					auxListaServs += SEPARADOR;
				}
			}

			// Creo el objeto de Propiedades con sus valores por defecto.
			varsIni = new java.util.Properties(PAUConexion.getDefVals());
			//Actualizamos la propiedad Servidores con la cadena recibida por los argumentos
			varsIni.setProperty(PAUCliente.ETIQ_LISTA_SERVIDORES, auxListaServs);

			// Vemos si se encuentra marcado el bit de depuración
			debugActivado = cadenaABool(varsIni.getProperty(PAUCliente.ETIQ_DEBUG).trim());

			debugga("Debug Activado!!");

			// Vemos si se ha explicitado un protocolo para conectar
			if ((parTipoCon != null) && (!"".equals(parTipoCon))) {
				// An explicit type takes precedence over the Conexion property. It is not trimmed
				// and is compared case-sensitively later on.
				tipoConInterno = parTipoCon;
			} else {
				// Recojo valor por defecto dejado en la configuración
				tipoConInterno = varsIni.getProperty(PAUCliente.ETIQ_TIPO_CON).trim();
				// Al no venir definido... sabremos que ha sido uno por defecto el que se debe usar
				debugga("No se encontró un tipo de conexión explícita. Se creará una conexión[" + tipoConInterno +
						"] por defecto.");
			}

			// This overload reads no file. The connection sees only the PAUConexion defaults plus
			// the Servidores value built above.
			return finalInstConexion(tipoConInterno, varsIni);
		} else {
			throw new PAUClienteConfigException("No se definieron servidores a los que conectarse. ");
		}
	}


	/**
	 * Método instanciaConexion. Devuelve un objeto tipo PAUConexion del tipo de protocolo indicado en el
	 * fichero de configuración y cuyas
	 * características de comunicaciones detalla el fichero de configuración recibido como parametro.
	 * Si el argumento es null se arrojará una PAUClienteConfigException. Si el tipo de conexión
	 * no es SERVLET se arrojará una PAUClienteException.<BR><BR>
	 * @param parFicheroConfig String con el nombre de fichero de configuración que especifica el tipo de conexión
	 * y la lista de servidores asociada. Según el tipo de conexión se usarán datos de acceso, u otros:<BR>
	 * SERVLET :Se está usando un conexión servlet<BR>
	 * DUMMY -> Se está usando un objeto de conexión DUMMY<BR>
	 * @return Objeto de conexión PAUConexion operativo (creado de acuerdo al protocolo de conexión especificado)
	 * @throws PAUClienteException
	 * @see PAUConexion
	 * @see PAUClienteConfigException
	 * @see PAUClienteException
	 */
	public static PAUConexion instanciaConexion(String parFicheroConfig)
		throws PAUClienteException
	{
		// Si el fichero de configuración recibido es null
		if (parFicheroConfig == null) {
			// Only null is rejected here. An empty or missing path fails below as
			// FileNotFoundException.
			throw new PAUClienteConfigException("Es necesario definir un fichero de configuración. Se ha recibido ["
												+ parFicheroConfig + "]");
		}

		FileInputStream fileConf = null;
		Properties varsIni = null;

		// Creo el objeto de Propiedades con sus valores por defecto.
		varsIni = new Properties(PAUConexion.getDefVals());

		// Apertura del fichero
		try {
			// A relative path is resolved against the JVM working directory, as FileInputStream
			// does.
			fileConf = new FileInputStream(parFicheroConfig);
		} catch (FileNotFoundException fnfe) {
			throw new PAUClienteConfigException("No se ha encontrado el fichero de configuración. Razón ["
												+ fnfe.getMessage() + "]", fnfe);
		}

		// Lectura del fichero en el java.util.Properties
		try {
			// Keys in the file override the defaults. Keys missing from the file fall back to
			// PAUConexion.getDefVals() through Properties defaults.
			varsIni.load(fileConf);
		} catch (IOException IOe) {
			throw new PAUClienteConfigException("Error leyendo fichero de configuración. Razón ["
												+ IOe.getMessage() + "]", IOe);
		} finally {
			try { fileConf.close(); } catch (IOException IOe) { /* problema al cerrar */ }
		}

		// Verifico definición de Servidores
		if (varsIni.getProperty(ETIQ_LISTA_SERVIDORES) == null) {
			// Esto debe corregirse dentro del fichero de ini. Se han definido uno o más servidores, pero antes
			// se debe incluir su alias separado por punto y coma con la etiqueta Servidores
			throw new PAUClienteConfigException("No se definieron servidores a los que conectarse. ");
		}

		// Recojo valor del tipo de conexión de la etiqueta especificada dentro del fichero INI
		String tipoConInterno = varsIni.getProperty(ETIQ_TIPO_CON).trim();

		// Vemos si se encuentra marcado el bit de depuración
		debugActivado = cadenaABool(varsIni.getProperty(ETIQ_DEBUG).trim());

		// Mensajes de DEBUG ---
		debugga("Debug Activado!!");
		debugga("Librería 1.6 generada con RAD 6.0");
		// ---------------------

		return finalInstConexion(tipoConInterno, varsIni);
	}


	/**
	 * Método instanciaConexion. Devuelve un objeto tipo PAUConexion del tipo de protocolo indicado en el
	 * fichero de configuración y cuyas
	 * características de comunicaciones detalla un fichero de configuración (paucliente.cfg) localizado en el classpath
	 * Si el tipo de conexión no es SERVLET se arrojará una PAUClienteException.<BR><BR>
	 * @return Objeto de conexión PAUConexion operativo (creado de acuerdo al protocolo de conexión especificado)
	 * @throws PAUClienteException
	 * @see PAUConexion
	 * @see PAUClienteConfigException
	 * @see PAUClienteException
	 */
	public static PAUConexion instanciaConexion()
		throws PAUClienteException
	{
		InputStream fichConf = null;

		// Obtengo un Stream para el fichero de configuración con nombre NOMBRE_CFG
		fichConf = PAUCliente.class.getResourceAsStream(NOMBRE_CFG);

		// Si no lo he encontrado
		if (fichConf == null) {
			// ERROR, no se ha encontrado el fichero de definición de cliente paucliente.cfg.
			// Comprobar que se ha incluido dicho fichero en el directorio que figura en el classpath
			throw new PAUClienteException("No se ha encontrado el fichero de configuración en ninguna ruta del classpath.");
		}

		// Cargo los valores por defecto
		Properties config = new Properties(PAUConexion.getDefVals());

		// Intento cargar la configuración
		try {
			// The leading slash in NOMBRE_CFG makes getResourceAsStream search from the classpath
			// root, not from this package.
			config.load(fichConf);
		} catch (IOException IOe) {
			throw new PAUClienteException("Error leyendo el fichero de configuración. Razón ["
												+ IOe.getMessage() + "]");
		} finally {
			try { fichConf.close(); } catch (IOException IOe) { /* problema al cerrar */ }
		}

		// Sustitución de variables si se ha definido un fichero de variables
		if (config.containsKey(ETIQ_VARIABLES)) {
			// Only this overload applies variable substitution. It runs before Debug is read, so
			// Debug may itself come from a variable.
			config = substituyeVars(config);
		}

		// Establezco el Debug usando el archivo de configuración recibido
		debugActivado = cadenaABool(config.getProperty(ETIQ_DEBUG).trim());

		// Mensajes de DEBUG ---
		debugga("Debug Activado!!");
		debugga("La configuración es: ");
		debugga(config.toString());

		// Verifico definición de Servidores
		if (config.getProperty(ETIQ_LISTA_SERVIDORES) == null) {
			// Esto debe corregirse dentro del fichero de ini. Se han definido uno o más servidores, pero antes
			// se debe incluir su alias separado por punto y coma con la etiqueta Servidores
		    debugga("No se definieron servidores a los que conectarse.");
			throw new PAUClienteConfigException("No se definieron servidores a los que conectarse. ");
		}

		// Recojo valor del tipo de conexión de la etiqueta especificada dentro del fichero INI
		String tipoConInterno = config.getProperty(ETIQ_TIPO_CON).trim();

		// The Servidores list is checked for presence only. An empty value still reaches
		// finalInstConexion.
		return finalInstConexion(tipoConInterno, config);

	}

	/**
	 * Returns a copy of iniConf in which %$name%$ references are replaced from the variables file
	 * named by the Variables key. If that file cannot be opened or read, the copy keeps the
	 * original values.
	 */
	private static java.util.Properties substituyeVars(Properties iniConf)
		throws PAUClienteException
	{
		// iniConf serves as defaults for newConf, so any key not rewritten below still resolves to
		// its original value.
		Properties newConf = new Properties(iniConf);
		// Lectura del fichero de variables en el java.util.Properties
		Properties variables = new Properties();

		try {
			// Cargo ruta y puntero hacia el fichero de variables
			String auxVariables = iniConf.getProperty(ETIQ_VARIABLES);
			// Verifico si la ruta de acceso contiene alguna variable
			auxVariables = substituyeVariable(auxVariables, System.getProperties());

			// The path itself may contain %$name%$ references, which are resolved from JVM system
			// properties.
			try (java.io.FileInputStream fichVariables = new java.io.FileInputStream(auxVariables)) {
				variables.load(fichVariables);
			}
			// Carga del entorno
			String entorno = System.getProperty(ETIQ_ENTORNO);
			if (entorno != null)
			{
				// A JVM system property ENTORNO overrides any ENTORNO entry in the variables file.
				variables.setProperty(ETIQ_ENTORNO, entorno);
			}
		} catch(java.io.FileNotFoundException fnfe) {
			String mensaje = "No se ha podido abrir el fichero de variables";
			mensaje += " [" + iniConf.getProperty(PAUCliente.ETIQ_VARIABLES) + "]";
			mensaje += " Debido a [" + fnfe.getMessage() + "]";
			debugga(mensaje);

			// A missing or unreadable variables file is not fatal. The reason appears only when
			// debug is enabled.
			return newConf;
		} catch(SecurityException se) {
			String mensaje = "No se ha podido abrir el fichero de variables";
			mensaje += " [" + iniConf.getProperty(PAUCliente.ETIQ_VARIABLES) + "]";
			mensaje += " Debido a [" + se.getMessage() + "]";
			debugga(mensaje);

			return newConf;
		} catch(IOException IOe) {
			String mensaje = "No se ha podido leer el fichero de variables";
			mensaje += " [" + iniConf.getProperty(PAUCliente.ETIQ_VARIABLES) + "]";
			mensaje += " Debido a [" + IOe.getMessage() + "]";
			debugga(mensaje);

			return newConf;
		}

		// keys() lists only entries loaded from the file, not the PAUConexion defaults, so default
		// values are never substituted.
		Enumeration iterador = iniConf.keys();
		String auxClave;
		String auxValor;
		while (iterador.hasMoreElements()) {
			auxClave = (String)iterador.nextElement();
			auxValor = iniConf.getProperty(auxClave);

			auxValor = substituyeVariable(auxValor, variables);
			newConf.setProperty(auxClave, auxValor);
		}

		return newConf;
	}

	/**
	 * Expands variable references. For example, "%$DIR%$/conf" with DIR=/opt gives "/opt/conf",
	 * "%$A%$%$B%$" gives A's value followed by B's, and "x%$Y" gives "x" followed by Y's value. A
	 * lone '%' or '$' is literal text. A null input or table returns the input unchanged.
	 */
	private static String substituyeVariable(String varOrig, Properties variables)
	{
		if ((varOrig == null) || (variables == null))
		{
			return varOrig;
		}

		String varNueva = "";

		// Los tramos entre delimitadores se alternan entre texto literal y nombres de variable
		boolean ident = false;
		// Only the whole "%$" delimits, and empty pieces are kept, so the first piece is always
		// literal text (empty when the value starts with a variable).
		String[] tk = varOrig.split(Pattern.quote(DELIM_VARIABLE_CONF), -1);
		for (int i = 0; i < tk.length; i++)
		{
			String elem = tk[i];
			if (ident)
			{
				// An unknown variable name is dropped from the result, not kept as text.
				String valorSubs = variables.getProperty(elem);
				if (valorSubs != null)
				{
					varNueva += valorSubs;
				}

			}
			else
			{
				varNueva += elem;
			}
			ident = !ident;
		}


		return varNueva;
	}


	/**
	 * Only SERVLET produces a connection. Any other value, including WEBSERVICE and DUMMY, reaches
	 * the exception below. The comparison is exact and case-sensitive.
	 */
	private static PAUConexion finalInstConexion(String parTipoCon, Properties parVarsIni)
		throws PAUClienteException
	{
		// Conexión a devolver
		PAUConexion res = null;

		// Comprobamos qué tipo de protocolo de conexión ha pedido devolver el usuario
		// y lo instanciamos y rellenamos con los valores de configuración que previamente
		// se leyeron.

		if (parTipoCon.equals(PAUCliente.SERVLET)) {
			res = new PAUConexionServlet(parVarsIni);

			return res;

		}


		// A esta altura, se ha pedido un tipo de conexión "no definida"...
		String mensaje = "El tipo de conexión que se intenta instanciar [" + parTipoCon + "] no está soportado.";
		mensaje += " Los tipos de conexiones disponibles son: ";
		mensaje += PAUCliente.SERVLET + ", " + PAUCliente.WEBSERVICE;
		throw new PAUClienteException(mensaje);

	}


	/**
	 * Método activaDebug. Método que activa el debug del cliente después de leerse los valores de
	 * configuración.<BR><BR>
	 */
	public static void activaDebug() {
		// debugActivado is a single static shared by all callers. Each instanciaConexion call
		// resets it from configuration, so this setting lasts only until the next one.
		debugActivado = true;
	}


	/**
	 * Método desActivaDebug. Método que desactiva el debug del cliente después de recoger sus valores de
	 * configuración.<BR><BR>
	 */
	public static void desActivaDebug() {
		// Like activaDebug, this is overwritten by the next instanciaConexion call.
		debugActivado = false;
	}


	static void debugga(String parMensaje) {
		if (debugActivado) {
			// Debug output goes to standard output, with VERSION as a prefix.
			System.out.println(VERSION + "  " + parMensaje);
		}
	}


	/**
	 * Case-insensitive match on Si, Sí, Yes, True, Cierto or 1. Null, empty and every other value
	 * give false.
	 */
	static boolean cadenaABool(String parStr) {
		if (parStr == null) {
			return false;
		} else {
			if (parStr.equalsIgnoreCase("Si") || parStr.equalsIgnoreCase("Sí") ||
				parStr.equalsIgnoreCase("Yes") || parStr.equalsIgnoreCase("True") ||
				parStr.equalsIgnoreCase("Cierto") || parStr.equalsIgnoreCase("1")) {
				return true;
			} else {
				return false;
			}
		}

	}


	/**
	 * Metodo principal de prueba.
	 * @param args String[] argumentos del main.
	 * @throws Exception Puede lanzar una excepción de los tipos derivados de PAUClienteException
	 * @see PAUClienteException
	 */
	public static void main(String args[]) throws Exception {
		com.meltenix.sl.an.pau.cliente.PAUConexion conn = com.meltenix.sl.an.pau.cliente.PAUCliente.instanciaConexion("WEBSERVICE", "http://autenticacion.example:6316/endpoint");

        com.meltenix.sl.an.pau.cliente.PAUSesion ses = conn.getNuevaSesion("aplic2", "can2", "nombreOp3",  "test", "SEC0003");

		ses.setDatoAdicional("param1", "pepote");
        ses = conn.procesaPeticion(ses);
	}

}
