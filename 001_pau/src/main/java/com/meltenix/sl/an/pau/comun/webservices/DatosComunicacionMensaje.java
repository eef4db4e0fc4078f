package com.meltenix.sl.an.pau.comun.webservices;

import java.io.Serializable;

/**
 * Datos de comunicaci&oacute;n de un mensaje. No lleva campos: AuxiliarCifrado.camposACadena
 * lo convierte siempre en una cadena vac&iacute;a.
 */
public class DatosComunicacionMensaje implements Serializable {
}
