/*
 * Serializable bean carrying one request to the PAU: the session identifiers as plain strings, and
 * the authentication data as two parallel arrays of keys and values. Setters store exactly what
 * they are given, arrays included, without copying.
 */
package com.meltenix.sl.an.pau.comun.webservices;

import java.io.Serializable;

/**
 * Datos de una petici&oacute;n al PAU: campos de la sesi&oacute;n y pares clave/valor de la
 * autenticaci&oacute;n.
 */
public class DatosPeticionMensaje implements Serializable {

	private String aplicacion;
	private String canal;
	private String idSesion;
	private String operacion;
	private String paso;
	private String secuencia;
	private String usuario;
	/**
	 * Paired by index with valoresAut. As its test shows, AuxiliarCifrado.camposACadena appends
	 * k1v1k2v2 after the seven strings only when both arrays have the same length.
	 */
	private String[] clavesAut;
	private String[] valoresAut;

	public String getAplicacion() {
		return aplicacion;
	}
	public void setAplicacion(String string) {
		aplicacion = string;
	}
	public String getCanal() {
		return canal;
	}
	public void setCanal(String string) {
		canal = string;
	}
	public String getIdSesion() {
		return idSesion;
	}
	public void setIdSesion(String string) {
		idSesion = string;
	}
	public String getOperacion() {
		return operacion;
	}
	public void setOperacion(String string) {
		operacion = string;
	}
	public String getPaso() {
		return paso;
	}
	public void setPaso(String string) {
		paso = string;
	}
	public String getSecuencia() {
		return secuencia;
	}
	public void setSecuencia(String string) {
		secuencia = string;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String string) {
		usuario = string;
	}
	public String[] getClavesAut() {
		return clavesAut;
	}
	public void setClavesAut(String[] strings) {
		clavesAut = strings;
	}
	public String[] getValoresAut() {
		return valoresAut;
	}
	public void setValoresAut(String[] strings) {
		valoresAut = strings;
	}
}
