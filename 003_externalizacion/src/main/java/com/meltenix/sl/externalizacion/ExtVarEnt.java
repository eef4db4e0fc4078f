package com.meltenix.sl.externalizacion;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Clase: ExtVarEnt
 * Responsabilidad: ExtVarEnt es una clase para externalizar las variables de entorno al uso de aplicaciones Java que utilicen un
 * <br />&nbsp; fichero de configuracion externo a su propio entorno y que podamos hacer uso de las variables exportadas.
 * <br />&nbsp; Los metodos sustVarExt() toman como parametro de entrada el fichero de configuracion de la aplicacion (o su
 * <br />&nbsp; contenido ya cargado) en el que se desean sustituir las variables.
 * <br />&nbsp; En dicho fichero de configuracion las variables se deberan escribir teniendo en cuenta unas
 * <br />&nbsp; caracteristicas que las distinguen del resto de valores escritos en dicho fichero:
 * <br />- Deberemos incluir al principio y al final de cada variable externalizada el identificador "&%"
 * <br />&nbsp; (Constantes.CTE_COMUN_INICIO y Constantes.CTE_COMUN_FIN).
 * <br />- Dentro de este identificador pondremos el nombre logico de la variable, que debe coincidir exactamente con una
 * <br />&nbsp; clave del fichero Constantes.FICH_CONF o de alguno de los ficheros de variables pasados como parametro.
 * <br />
 * El fichero Constantes.FICH_CONF se carga como recurso desde la raiz del classpath. Cada una de sus claves es el nombre logico
 * de una variable y su valor el nombre de la propiedad del sistema de la que se toma el valor real. Si decidieramos incluir alguna
 * variable mas habria que a&ntilde;adirla en este fichero.
 * <br />
 * Los ficheros (o objetos Properties) de variables adicionales contienen pares nombre logico - valor, que se anaden a los anteriores
 * y prevalecen sobre ellos. Los valores vacios se ignoran.
 * <br />
 * Los metodos devuelven las propiedades de nuestro fichero de configuracion con las variables sustituidas por sus valores. Si alguna
 * de las variables no tuviese un valor asignado, se sustituiria por una cadena vacia. Si no se puede leer alguno de los ficheros
 * se lanza UncheckedIOException.
 * <br />
 *<br /><b>Modo de Uso:</b>
 * <ul>
 * <li>
 * 
 * <pre>
 * ...
 * <p>Properties vp = new ExtVarEnt().sustVarExt("Fich_a_filtrar", new String[] {"/Fich_Detector_VbleEnt"});</p>
 * ...
 * </pre>
 * 
 * Version del metodo que toma como parametros de entrada el nombre del fichero al que queremos sustituir las variables
 * y una lista de nombres de ficheros con los valores de las variables.
 * </li>
 * <li>
 * 
 * <pre>
 *  ...
 *      vp = new ExtVarEnt().sustVarExt(prop, new String[] {"/Fich_Detector_VbleEnt0", "/Fich_Detector_VbleEnt1"});
 *  ...
 * </pre>
 * 
 * Version del metodo que toma como parametro de entrada el contenido en Properties del fichero a filtrar y una lista de nombres
 * de ficheros, donde podemos tener definidos cero o mas archivos con los valores de las variables.
 * </li>
 * <li>
 * 
 * <pre>
 *  ...
 *      vp = new ExtVarEnt().sustVarExt("Fich_a_filtrar", new Properties[] {prop0, prop1});
 *  ...
 * </pre>
 * 
 * Version del metodo que toma como parametro de entrada el nombre del fichero a filtrar y un array con los
 * ficheros properties cargados en memoria con los valores de las variables.
 * </li>
 * <li>
 * 
 * <pre>
 *  ...
 *      vp = new ExtVarEnt().sustVarExt(prop, new Properties[] {prop0, prop1});
 *  ...
 * </pre>
 * 
 * Version del metodo que toma como parametros el contenido del fichero properties con su configuracion actual y un array
 * con los ficheros properties de variables.
 * </li>
 * </ul>
 * 
 */

public class ExtVarEnt {

	/** 
	 * Objeto de tipo Properties con todas las variables susceptibles de ser externalizadas, cargadas desde Constantes.FICH_CONF
	 * y de los ficheros de variables adicionales. Esta variable es de uso propietario, por lo que solo se accedera desde los
	 * metodos propios de la clase
	 *
	 * @see Properties
	 */

	private Properties configuracion;

	/**
	 * Constructor de clase. Solo se limita a inicializar las variables miembro de la clase
	 *
	 * @see Properties
	 */

	public ExtVarEnt() {
		// Each instance has its own map, so instances used by different threads do not share
		// variables. Within one instance nothing clears it between calls, so variables from extra
		// files of an earlier call remain unless a later call overrides them.
		configuracion = new Properties();
	}

	/**
	 * Metodo: sustVarExt()
	 * Responsabilidad: Lee el fichero de configuracion de la clase y asigna a cada clave de variable el valor de la propiedad
	 *                  del sistema que referencia.<br />
	 *                  A continuacion carga los ficheros de variables pasados como segundo parametro y anade sus valores no vacios.<br />
	 *                  Por ultimo carga el fichero de configuracion de la aplicacion y sustituye en cada uno de sus valores las
	 *                  variables delimitadas por los identificadores de inicio y fin por su valor.
	 *
	 * @param	FichConfigApp
	 *              Nombre del fichero de nuestra aplicacion.
	 * @param	FichVar
	 *              Nombres de los ficheros con los valores de las variables externalizadas.
	 * @return Properties Valor de salida
	 *
	 * @see	Properties
	 * @see Constantes#FICH_CONF
	 */

	public Properties sustVarExt(String FichConfigApp, String[] FichVar) {

		/* Properties en el que devolveremos el resultado */
		Properties configuracionApp = new Properties();

		/* Declaracion de fichero para la captura de fichero de configuracion */
		InputStream fileInpStrConfig;
		
		/* Posicion del fichero de variables que se esta tratando */
		int contPos = 0;

		/* El fichero de configuracion general se carga como recurso desde la raiz del classpath */

		// If the resource is absent this stream is null, and the load below throws
		// NullPointerException, which the IOException handler does not catch.
		fileInpStrConfig = ExtVarEnt.class.getResourceAsStream(Constantes.FICH_CONF);

		try {

			/* Cargo las variables generales de la configuracion en un objeto de tipo Properties */

			configuracion.load(fileInpStrConfig);
			fileInpStrConfig.close();
			
			/* Creo una variable que nos apoyara en la lectura de la informacion dentro de los bucles */

			String key = "";

			/* Recorro todo el fichero y saco secuencialmente todos los pares de clave-valor para las variables externalizables */

			Enumeration e = configuracion.keys();

			// Entries are rewritten while the keys are enumerated. Only values change, never the
			// key set, so the enumeration stays valid.
			while(e.hasMoreElements()) {
				key = (String) e.nextElement();

				// Only non-blank values are taken as system property names. A blank value stays as
				// it is, and an unset system property becomes an empty string.
				if(
				// Comprobar no vacios
				configuracion.getProperty(key).trim() != null
					&& !configuracion.getProperty(key).trim().equals("")) {

					/* Saco el valor de la propiedad del sistema referenciada */
					String value = System.getProperty(configuracion.getProperty(key));
					/* Sustituyo el nombre de la propiedad del sistema por su valor */
					configuracion.setProperty(key, value != null ? value : "");

				} // Fin de las comprobaciones
			} // Y llegamos al final de la relacion de variables externalizables

			// A null array is treated as empty. Files are applied in array order, so a later file
			// overrides an earlier one, and all of them override values taken from system
			// properties. Blank values never override, and non-blank ones are stored trimmed.
			// Example: HOST resolved to "a", file 0 has "HOST= b ", file 1 has "HOST=", so HOST
			// ends as "b".
			while(FichVar != null && contPos < FichVar.length) {
				/* Se carga en el objeto Properties la informacion del fichero */
				FileInputStream fileInpStrArrayElement = new FileInputStream(FichVar[contPos]);

				Properties propertyArrayElement = new Properties();
				propertyArrayElement.load(fileInpStrArrayElement);
				fileInpStrArrayElement.close();

				Enumeration clavesElemento = propertyArrayElement.keys();

				while(clavesElemento.hasMoreElements()) {
					key = (String) clavesElemento.nextElement();

					if(
					// Comprobar no vacios
					propertyArrayElement.getProperty(key).trim() != null
						&& !propertyArrayElement.getProperty(key).trim().equals("")) {
						/* Saco el valor y lo meto en una variable en si misma en memoria */
						String value = propertyArrayElement
							.getProperty(key).trim();
						/* Escribo el valor en el objeto Prop que manejo en la aplicacion */
						configuracion.setProperty(key, value);
					}
				}
				contPos++;
			} // while
			
			/* Se carga el fichero de configuracion de la aplicacion y se cambian las variables externalizadas */

			FileInputStream fileInpStrConfigApp = new FileInputStream(FichConfigApp);
			// An IOException here or earlier, including a file that does not exist, stops the
			// work. The handler prints it and throws it to the caller as UncheckedIOException.
			configuracionApp.load(fileInpStrConfigApp);
			fileInpStrConfigApp.close();
			Enumeration clavesApp = configuracionApp.keys();

			while(clavesApp.hasMoreElements()) {
				/* Recuperar los pares clave-valor del fichero de entrada y asignarlos con las variables sustituidas */
				String keyApp = (String) clavesApp.nextElement();
				String valueApp = configuracionApp.getProperty(keyApp);
				// Each value is resolved against the shared map filled above, so the merge steps
				// must run before this loop.
				configuracionApp.setProperty(keyApp, changeVars(valueApp));
			}
			return configuracionApp;

		} catch(IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Replaces every start-name-end group in the value with the variable of that name from the
	 * shared map.
	 */
	private String changeVars(String property) throws IOException {

		/* Por defecto buscamos todos los inicios de valores a sustituir por las variables que tengamos */
		
		String varFich;
		String varPropiedad;
		int posInicio = property.indexOf(Constantes.CTE_COMUN_INICIO);
		int posFin = property.indexOf(Constantes.CTE_COMUN_FIN, (posInicio + 1));

		while(posInicio != -1 && posFin != -1) {
			/* Mientras haya algun inicio de propiedad a sustituir */

			/* Sacar el nombre de la variable a sustituir entre los identificadores de inicio y fin */
			varFich = property.substring((posInicio + (Constantes.CTE_COMUN_INICIO).length()), posFin);

			/* Buscar el valor de la variable; si no existe se sustituye por una cadena vacia */
			varPropiedad = configuracion.getProperty(varFich);

			// Unknown names become empty text, so "x&%NOPE&%y" turns into "xy".
			if(varPropiedad == null) {
				varPropiedad = "";
			}

			// The cut point is posInicio plus the marker and name lengths, which equals posFin +
			// 2, the first character after the end marker. Scanning then restarts at index 0, so a
			// substituted value that itself contains markers is expanded in turn.
			property = new StringBuffer(property.substring(0, posInicio)).append(varPropiedad).append(
				property.substring((posInicio
					+ ((Constantes.CTE_COMUN_INICIO).length() + varFich.length()) + (Constantes.CTE_COMUN_FIN).length()))).toString();

			/* Buscar si quedan o no cadenas con el caracter identificador de inicio de identificacion de variable */
			posInicio = property.indexOf(Constantes.CTE_COMUN_INICIO);
			// When no start remains, posFin keeps its old value, but the loop still ends because
			// posInicio is -1.
			if(posInicio != -1) {
				posFin = property.indexOf(Constantes.CTE_COMUN_FIN, (posInicio + 1));
			}
		}

		return property;

	}
	/**
	 * Metodo: sustVarExt()
	 * Responsabilidad: Version sobrecargada que toma como parametro de entrada un objeto Properties.<br />
	 *
	 * @param	configuracionApp
	 *              Objeto de tipo Properties con los valores del fichero de configuracion de nuestra aplicacion.
	 * @param	FichVar
	 *              Nombres de los ficheros con los valores de las variables externalizadas.
	 * @return Properties Valor de salida
	 *
	 * @see Properties
	 * @see Constantes#FICH_CONF
	 */
	public Properties sustVarExt(Properties configuracionApp, String[] FichVar) {

		/* Declaracion de fichero para la captura de fichero de configuracion */
		InputStream fileInpStrConfig;
		
		/* Posicion del fichero de variables que se esta tratando */
		int contPos = 0;

		/* Comenzamos el tratamiento del volcado y sustitucion de variable entorno externalizable */
		fileInpStrConfig = ExtVarEnt.class.getResourceAsStream(Constantes.FICH_CONF);

		try {

			/* Cargo las variables generales de la configuracion en un objeto de tipo Properties */
			configuracion.load(fileInpStrConfig);
			fileInpStrConfig.close();
			
			/* Creo una variable que nos apoyara en la lectura de la informacion dentro de los bucles */
			String key = "";

			/* Recorro todo el fichero y saco secuencialmente todos los pares de clave-valor para las variables externalizables */

			Enumeration e = configuracion.keys();

			while(e.hasMoreElements()) {
				key = (String) e.nextElement();

				if(
				// Comprobar no vacios
				configuracion.getProperty(key).trim() != null
					&& !configuracion.getProperty(key).trim().equals("")) {

					/* Saco el valor de la propiedad del sistema referenciada */
					String value = System.getProperty(configuracion.getProperty(key));
					/* Sustituyo el nombre de la propiedad del sistema por su valor */
					configuracion.setProperty(key, value != null ? value : "");

				} // Fin de las comprobaciones
			} // Y llegamos al final de la relacion de variables externalizables

			// Same merge rules as the file-name overload: array order, later wins, blank values
			// skipped, values trimmed.
			while(FichVar != null && contPos < FichVar.length) {
				/* Se carga en el objeto Properties la informacion del fichero */
				FileInputStream fileInpStrArrayElement = new FileInputStream(FichVar[contPos]);

				Properties propertyArrayElement = new Properties();
				propertyArrayElement.load(fileInpStrArrayElement);
				fileInpStrArrayElement.close();

				Enumeration clavesElemento = propertyArrayElement.keys();

				while(clavesElemento.hasMoreElements()) {
					key = (String) clavesElemento.nextElement();

					if(
					// Comprobar no vacios
					propertyArrayElement.getProperty(key).trim() != null
						&& !propertyArrayElement.getProperty(key).trim().equals("")) {
						/* Saco el valor y lo meto en una variable en si misma en memoria */
						String value = propertyArrayElement
							.getProperty(key).trim();
						/* Escribo el valor en el objeto Prop que manejo en la aplicacion */
						configuracion.setProperty(key, value);
					}
				}
				contPos++;
			} // while
					
			/* La configuracion de la aplicacion viene cargada ya en memoria, solo hay que recorrer los valores y cambiarlos */

			Enumeration clavesApp = configuracionApp.keys();

			while(clavesApp.hasMoreElements()) {
				/* Recuperar los pares clave-valor del fichero de entrada y asignarlos con las variables sustituidas */
				String keyApp = (String) clavesApp.nextElement();
				String valueApp = configuracionApp.getProperty(keyApp);
				configuracionApp.setProperty(keyApp, changeVars(valueApp));
			}
			// The caller's object is modified in place and the same reference is returned, so its
			// unresolved values are lost. An IOException leaves it unresolved and is thrown.
			return configuracionApp;

		} catch(IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * Metodo: sustVarExt()
	 * Responsabilidad: Version sobrecargada que toma como parametros objetos de tipo Properties
	 *
	 * @param	configuracionApp
	 *              Objeto de tipo Properties con los valores del fichero de configuracion de nuestra aplicacion.
	 * @param	FichVar
	 *              Objetos de configuracion con los valores de las variables externalizadas.
	 * @return Properties Valor de salida
	 *
	 * @see Properties
	 * @see Constantes#FICH_CONF
	 */

	public Properties sustVarExt(Properties configuracionApp, Properties[] FichVar) {

		/* Declaracion de fichero para la captura de fichero de configuracion */
		InputStream fileInpStrConfig;
		
		/* Posicion del objeto de variables que se esta tratando */
		int contPos = 0;

		/* Comenzamos el tratamiento del volcado y sustitucion de variable entorno externalizable */

		fileInpStrConfig = ExtVarEnt.class.getResourceAsStream(Constantes.FICH_CONF);

		try {

			/* Cargo las variables generales de la configuracion en un objeto de tipo Properties */
			configuracion.load(fileInpStrConfig);
			fileInpStrConfig.close();
			
			/* Creo una variable que nos apoyara en la lectura de la informacion dentro de los bucles */
			String key = "";

			/* Recorro todo el fichero y saco secuencialmente todos los pares de clave-valor para las variables externalizables */

			Enumeration e = configuracion.keys();

			while(e.hasMoreElements()) {
				key = (String) e.nextElement();

				if(
				// Comprobar no vacios
				configuracion.getProperty(key).trim() != null
					&& !configuracion.getProperty(key).trim().equals("")) {

					/* Saco el valor de la propiedad del sistema referenciada */
					String value = System.getProperty(configuracion.getProperty(key));
					/* Sustituyo el nombre de la propiedad del sistema por su valor */
					configuracion.setProperty(key, value != null ? value : "");

				} // Fin de las comprobaciones
			} // Y llegamos al final de la relacion de variables externalizables

			// A null element throws NullPointerException. The passed objects are only read, and
			// their non-blank values are copied trimmed into the shared map.
			while(FichVar != null && contPos < FichVar.length) {
				/* Se toma el objeto Properties con las variables ya cargadas */
				Properties propertyArrayElement = FichVar[contPos];
				Enumeration clavesElemento = propertyArrayElement.keys();

				while(clavesElemento.hasMoreElements()) {
					key = (String) clavesElemento.nextElement();

					if(
					// Comprobar no vacios
					propertyArrayElement.getProperty(key).trim() != null
						&& !propertyArrayElement.getProperty(key).trim().equals("")) {
						/* Saco el valor y lo meto en una variable en si misma en memoria */
						String value = propertyArrayElement
							.getProperty(key).trim();
						/* Escribo el valor en el objeto Prop que manejo en la aplicacion */
						configuracion.setProperty(key, value);
					}
				}
				contPos++;
			} // while

			/* La configuracion de la aplicacion viene cargada ya en memoria, solo hay que recorrer los valores y cambiarlos */

			Enumeration clavesApp = configuracionApp.keys();

			while(clavesApp.hasMoreElements()) {
				/* Recuperar los pares clave-valor del fichero de entrada y asignarlos con las variables sustituidas */
				String keyApp = (String) clavesApp.nextElement();
				String valueApp = configuracionApp.getProperty(keyApp);
				configuracionApp.setProperty(keyApp, changeVars(valueApp));
			}
			// The caller's object is changed in place, so the returned reference is the argument
			// itself.
			return configuracionApp;

		} catch(IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * Metodo: sustVarExt()
	 * Responsabilidad: Version sobrecargada que toma como parametros el nombre del fichero de la aplicacion y objetos de tipo Properties
	 *
	 * @param	FichConfigApp
	 *              Nombre del fichero de configuracion de nuestra aplicacion.
	 * @param	FichVar
	 *              Objetos de configuracion con los valores de las variables externalizadas.
	 * @return Properties Valor de salida
	 *
	 * @see Properties
	 * @see Constantes#FICH_CONF
	 */

	public Properties sustVarExt(String FichConfigApp, Properties[] FichVar) {

		/* Properties en el que devolveremos el resultado */
		Properties configuracionApp = new Properties();

		/* Declaracion de fichero para la captura de fichero de configuracion */
		InputStream fileInpStrConfig;

		/* Posicion del objeto de variables que se esta tratando */
		int contPos = 0;

		/* Comenzamos el tratamiento del volcado y sustitucion de variable entorno externalizable */
		fileInpStrConfig = ExtVarEnt.class.getResourceAsStream(Constantes.FICH_CONF);

		try {

			/* Cargo las variables generales de la configuracion en un objeto de tipo Properties */
			configuracion.load(fileInpStrConfig);
			fileInpStrConfig.close();
			
			/* Creo una variable que nos apoyara en la lectura de la informacion dentro de los bucles */
			String key = "";

			/* Recorro todo el fichero y saco secuencialmente todos los pares de clave-valor para las variables externalizables */

			Enumeration e = configuracion.keys();

			while(e.hasMoreElements()) {
				key = (String) e.nextElement();

				if(
				// Comprobar no vacios
				configuracion.getProperty(key).trim() != null
					&& !configuracion.getProperty(key).trim().equals("")) {

					/* Saco el valor de la propiedad del sistema referenciada */
					String value = System.getProperty(configuracion.getProperty(key));
					/* Sustituyo el nombre de la propiedad del sistema por su valor */
					configuracion.setProperty(key, value != null ? value : "");

				} // Fin de las comprobaciones
			} // Y llegamos al final de la relacion de variables externalizables

			while(FichVar != null && contPos < FichVar.length) {
				/* Se toma el objeto Properties con las variables ya cargadas */
				Properties propertyArrayElement = FichVar[contPos];
				Enumeration clavesElemento = propertyArrayElement.keys();

				while(clavesElemento.hasMoreElements()) {
					key = (String) clavesElemento.nextElement();

					if(
					// Comprobar no vacios
					propertyArrayElement.getProperty(key).trim() != null
						&& !propertyArrayElement.getProperty(key).trim().equals("")) {
						/* Saco el valor y lo meto en una variable en si misma en memoria */
						String value = propertyArrayElement
							.getProperty(key).trim();
						/* Escribo el valor en el objeto Prop que manejo en la aplicacion */
						configuracion.setProperty(key, value);
					}
				}
				contPos++;
			} // while

			/* Se carga el fichero de configuracion de la aplicacion y se cambian las variables externalizadas */

			FileInputStream fileInpStrConfigApp = new FileInputStream(FichConfigApp);
			// A missing or unreadable application file ends in the handler below, which throws it
			// to the caller as UncheckedIOException.
			configuracionApp.load(fileInpStrConfigApp);
			fileInpStrConfigApp.close();
			Enumeration clavesApp = configuracionApp.keys();

			while(clavesApp.hasMoreElements()) {
				/* Recuperar los pares clave-valor del fichero de entrada y asignarlos con las variables sustituidas */
				String keyApp = (String) clavesApp.nextElement();
				String valueApp = configuracionApp.getProperty(keyApp);
				configuracionApp.setProperty(keyApp, changeVars(valueApp));
			}
			return configuracionApp;

		} catch(IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
}
