package com.meltenix.sl.soa.anulacion.tsec.exception;

/**
 * 
 * <code>ExecuteAnulacionTsecException</code>
 * 
 * Clase que gestiona las excepciones de anulación de operación
 *
 */
public class ExecuteAnulacionTsecException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * @param errorHTTP
	 * @param tException
	 */
	public ExecuteAnulacionTsecException(int errorHTTP, Exception tException) {
		// errorHTTP and tException are not stored. The getters below return 0, 403 and an empty
		// message whatever is passed here.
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
