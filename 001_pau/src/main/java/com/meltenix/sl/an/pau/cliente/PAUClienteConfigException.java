package com.meltenix.sl.an.pau.cliente;

/**
 * Clase PAUClienteConfigException.<BR><BR>
 * Esta clase define la excepción PAUClienteConfigException.<BR><BR>
 * @see PAUClienteException
 */
public class PAUClienteConfigException extends PAUClienteException {

	/**
	 * Constructor vacío
	 */
	public PAUClienteConfigException() {
		// Used for missing configuration files, unreadable configuration, or an absent or empty
		// server list, before any connection is created.
		super();
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 * @param cause Throwable
	 */
	public PAUClienteConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor parametrizado
	 * @param message String
	 */
	public PAUClienteConfigException(String message) {
		super(message);
	}

	/**
	 * Constructor parametrizado
	 * @param cause Throwable
	 */
	public PAUClienteConfigException(Throwable cause) {
		super(cause);
	}
}
