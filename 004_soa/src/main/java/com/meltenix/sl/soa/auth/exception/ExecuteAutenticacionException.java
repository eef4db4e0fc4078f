package com.meltenix.sl.soa.auth.exception;

/**
 * <code>ExecuteAutenticacionException</code>
 * 
 * Clase que gestiona las excepciones de autenticación.
 *
 */
public class ExecuteAutenticacionException extends RuntimeException {
	
	/**
	 * 
	 * @param errorHTTP
	 * @param e
	 */
	public ExecuteAutenticacionException(int errorHTTP, Exception e) {
		// The arguments are not kept; getters always return 0, 403 and an empty message.
		super();
	}
	
	/**
	 * 
	 * @return codigoErrorSAS
	 */
	public int getCodigoErrorSAS(){
		return 0;
	}
	
	/**
	 * @return codigoErrorHttp
	 */
	public int getCodigoErrorHttp(){
		return 403;
	}
	
	/**
	 * @return mensajeError
	 */
	public String getMensajeError() {
		return "";
	}

}
