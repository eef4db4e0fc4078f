package com.meltenix.sl.an.pau.cliente;

/**
 * Clase PAUClienteCommsException.<BR><BR>
 * Esta clase define la excepción que podrá ser lanzada cuando se produce un error en la comunicación del cliente
 * cn el PAU.<BR><BR>
 * @see PAUClienteException
 */
public class PAUClienteCommsException extends PAUClienteException {

	/**
	 * Constructor vacío
	 */
	public PAUClienteCommsException() {
		// This is the exception autenticacionInmediata catches to restart a whole authentication
		// attempt, so throwing it elsewhere can trigger repeats.
		super();
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 * @param cause Throwable
	 */
	public PAUClienteCommsException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 */
	public PAUClienteCommsException(String message) {
		super(message);
	}

	/**
	 * Constructor parametrizado
	 * @param cause Throwable
	 */
	public PAUClienteCommsException(Throwable cause) {
		super(cause);
	}
}
