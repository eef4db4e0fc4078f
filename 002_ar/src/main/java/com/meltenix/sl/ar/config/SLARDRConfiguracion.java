package com.meltenix.sl.ar.config;

import com.meltenix.sl.ar.bean.CifraObj;
import com.meltenix.sl.ar.bean.HMACObj;
import com.meltenix.sl.ar.bean.HashObj;
import com.meltenix.sl.ar.excepciones.ConfNoCargadaException;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Configuracion comun de las rutinas SLARDR: contador de rutinas instanciadas y servicios
 * descritos en el fichero XML indicado por RutaXml, un elemento por servicio (HashObj, HMACObj,
 * CifraObj) cuyos atributos son los campos del bean. RutaLog4j, si se indica, es el fichero de
 * propiedades de log4j. Si no se entrega configuracion, ambas claves se leen de las propiedades
 * del sistema.
 */
public class SLARDRConfiguracion {

	public static final String RUTA_XML = "RutaXml";
	public static final String RUTA_LOG4J = "RutaLog4j";

	private static int SLARDRcontador = 0;
	private static Properties configuracion;
	// XML de RutaXml, leido en la primera busqueda tras cada setConfiguracion
	private static Document documento;

	static {
		// Sin configuracion entregada, RutaXml y RutaLog4j se toman de las propiedades del sistema
		Properties sistema = new Properties();
		sistema.setProperty(RUTA_XML, System.getProperty(RUTA_XML, ""));
		sistema.setProperty(RUTA_LOG4J, System.getProperty(RUTA_LOG4J, ""));
		setConfiguracion(sistema);
	}

	public static synchronized void incrementarSLARDRcontador() {
		SLARDRcontador++;
	}

	public static synchronized int getSLARDRcontador() {
		return SLARDRcontador;
	}

	public static synchronized void setConfiguracion(Properties conf) {
		configuracion = conf;
		documento = null;
		String rutaLog4j = conf.getProperty(RUTA_LOG4J, "");
		if (rutaLog4j.length() != 0)
			PropertyConfigurator.configure(rutaLog4j);
	}

	public static HashObj getHashObj(String idAplicacion) throws ConfNoCargadaException {
		return (HashObj) buscarServicio(HashObj.class, idAplicacion);
	}

	public static HMACObj getHmacObj(String idAplicacion) throws ConfNoCargadaException {
		return (HMACObj) buscarServicio(HMACObj.class, idAplicacion);
	}

	public static CifraObj getCifraObj(String idAplicacion) throws ConfNoCargadaException {
		return (CifraObj) buscarServicio(CifraObj.class, idAplicacion);
	}

	/**
	 * Devuelve el bean del servicio idAplicacion, o null si el XML no lo describe.
	 */
	private static synchronized Object buscarServicio(Class clase, String idAplicacion) throws ConfNoCargadaException {
		if (documento == null) {
			String rutaXml = configuracion.getProperty(RUTA_XML, "");
			try {
				documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(rutaXml));
			} catch (Exception e) {
				throw new ConfNoCargadaException("No se pudo cargar la configuracion [" + rutaXml + "]: " + e.getMessage());
			}
		}

		NodeList servicios = documento.getElementsByTagName(clase.getSimpleName());
		for (int i = 0; i < servicios.getLength(); i++) {
			Element servicio = (Element) servicios.item(i);
			if (servicio.getAttribute("servicio").equals(idAplicacion)) {
				NamedNodeMap atributos = servicio.getAttributes();
				String nombre = "";
				try {
					Object datos = clase.getDeclaredConstructor().newInstance();
					for (int j = 0; j < atributos.getLength(); j++) {
						Attr atributo = (Attr) atributos.item(j);
						nombre = atributo.getName();
						clase.getMethod("set" + Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1), String.class)
							.invoke(datos, atributo.getValue());
					}
					return datos;
				} catch (ReflectiveOperationException e) {
					throw new ConfNoCargadaException("Atributo no valido [" + nombre + "] en el servicio " + idAplicacion);
				}
			}
		}
		return null;
	}
}
