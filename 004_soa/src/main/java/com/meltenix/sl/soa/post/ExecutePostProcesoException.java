package com.meltenix.sl.soa.post;

/**
 * 
 * <code>ExecutePostProcesoException</code>
 * 
 * Clase que gestiona las excepciones del servicio post.
 *
 */
public class ExecutePostProcesoException extends RuntimeException {
	
	private static final long serialVersionUID = 5568295232110773155L;
	
	/**
	 * 
	 * @param errorHTTP
	 * @param e
	 */
	public ExecutePostProcesoException(int errorHTTP, Exception e) {
		// errorHTTP and e are discarded: getCodigoErrorSAS is always 0, getCodigoErrorHttp always
		// 403, getMensajeError always empty.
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
