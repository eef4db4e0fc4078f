package com.meltenix.sl.soa.security.ctx;

import java.io.Serializable;

/**
 * Agregador de respuesta de autenticación.
 * 
 *
 */
public class AuthResponseDTO implements Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = 2717797546610006779L;
	
	/**
	 * Seguridad Data.
	 */
	public AuthenticationState secData;
	/**
	 * Arquitectura Data.
	 */
	public ArchResponseDTO arqData;
	/**
	 * @return the secData
	 */
	public AuthenticationState getSecData() {
		// Both fields are public, so they can be set directly without these setters; both are null
		// until assigned.
		return secData;
	}
	/**
	 * @param secData the secData to set
	 */
	public void setSecData(AuthenticationState secData) {
		this.secData = secData;
	}
	/**
	 * @return the arqData
	 */
	public ArchResponseDTO getArqData() {
		return arqData;
	}
	/**
	 * @param arqData the arqData to set
	 */
	public void setArqData(ArchResponseDTO arqData) {
		this.arqData = arqData;
	}

}
