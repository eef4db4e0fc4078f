package com.meltenix.sl.soa.security.model;

/**
 * Codigo de estado de la autenticación.
 *
 */
public enum StateCode {

	/**
	 * Autenticación completada.
	 */
	OK,

	/**
	 * Autenticación en curso: faltan pasos.
	 */
	GO_ON

}
