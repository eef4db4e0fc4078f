package com.meltenix.sl.an.pau.cliente;

/**
 * Clase PAUClienteException.<BR><BR>
 * Esta clase define la excepción PAUClienteException.<BR><BR>
 * @see PAUSesionException
 */
public class PAUClienteException extends Exception {

	/**
	 * Constructor vacío
	 */
	public PAUClienteException() {
		// Checked base type for the client's exceptions. Callers that catch it also catch the
		// comms and configuration subtypes.
		super();
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 * @param cause Throwable
	 */
	public PAUClienteException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 */
	public PAUClienteException(String message) {
		super(message);
	}

	/**
	 * Constructor parametrizado
	 * @param cause Throwable
	 */
	public PAUClienteException(Throwable cause) {
		super(cause);
	}
}
