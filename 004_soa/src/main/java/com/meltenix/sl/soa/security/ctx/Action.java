package com.meltenix.sl.soa.security.ctx;

/**
 * Accion especializada en el marco de la autenticación.
 *
 */
public enum Action {
	
	/**
	 * Envia un mensaje de texto al usuario.
	 */
	ENVIAR_SMS

}
