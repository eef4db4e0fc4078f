/*
 * Holds the same ten String fields as CifraObj, described by the class Javadoc as the
 * configuration for HMAC operations, in a separate class that declares no shared supertype. Every
 * field starts as the empty string, so each getter returns "" until the matching setter runs.
 * Setters store their argument as given, including null, with no validation. No method calls
 * another, so the values can be set and read in any order.
 */
package com.meltenix.sl.ar.bean;

/**
 * Esta clase almacena los datos de la configuracion necesaria para operaciones
 * HMAC
 */
public class HMACObj {

	/**
	 * VARIABLES DE INSTANCIA
	 */
	private String servicio = "";
	private String provider_algoritmo = "";
	private String provider_clave = "";
	private String tipo_ks = "";
	private String path_ks = "";
	private String parte1 = "";
	private String algoritmo = "";
	private String etiqueta = "";
	private String iv = "";
	/**
	 * Like the other fields, config_alt starts as "", so an empty value and a value never set look
	 * the same to callers.
	 */
	private String config_alt="";

	/**
	 * SENTENCIAS GET Y SET
	 */
	public String getAlgoritmo() {
		return algoritmo;
	}

	public void setAlgoritmo(String algoritmo) {
		this.algoritmo = algoritmo;
	}

	public String getConfig_alt() {
		return config_alt;
	}

	public void setConfig_alt(String config_alt) {
		this.config_alt = config_alt;
	}

	public String getEtiqueta() {
		return etiqueta;
	}

	public void setEtiqueta(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	public String getParte1() {
		return parte1;
	}

	public void setParte1(String parte1) {
		this.parte1 = parte1;
	}

	public String getPath_ks() {
		return path_ks;
	}

	public void setPath_ks(String path_ks) {
		this.path_ks = path_ks;
	}

	public String getProvider_algoritmo() {
		return provider_algoritmo;
	}

	public void setProvider_algoritmo(String provider_algoritmo) {
		this.provider_algoritmo = provider_algoritmo;
	}

	public String getProvider_clave() {
		return provider_clave;
	}

	public void setProvider_clave(String provider_clave) {
		this.provider_clave = provider_clave;
	}

	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		this.servicio = servicio;
	}

	public String getTipo_ks() {
		return tipo_ks;
	}

	public void setTipo_ks(String tipo_ks) {
		this.tipo_ks = tipo_ks;
	}

}
