package com.meltenix.sl.soa.auth;

import com.meltenix.sl.soa.auth.exception.ExecuteAutenticacionException;
import com.meltenix.sl.soa.core.config.Remotizacion;
import com.meltenix.sl.soa.security.ctx.AuthResponseDTO;

import java.util.HashMap;

/**
 * Every variant builds a new AuthResponseDTO with its default constructor and reads no argument.
 * Nulls are therefore accepted, and ExecuteAutenticacionException is never thrown from these
 * bodies.
 */
public class Autenticacion {
	
	/**
	 * Simula la autenticacion de una petición devolviendo una respuesta vacía.
	 * 
	 * @param secInfo
	 * @param headersInfo
	 * @param internalRequestID
	 * @param idSN
	 * @param idSMC
	 * @return Objeto de respuesta de autenticación
	 * @throws ExecuteAutenticacionException
	 */
	public static AuthResponseDTO autentica(Authentication secInfo, HashMap<String,String[]> headersInfo, String internalRequestID, String idSN, String idSMC) throws ExecuteAutenticacionException{
		return new AuthResponseDTO();
	}
	
	/**
	 * Simula la autenticacion de una petición devolviendo una respuesta vacía; el tipo de remotización no se usa.
	 * 
	 * @param secInfo
	 * @param headersInfo
	 * @param internalRequestID
	 * @param idSN
	 * @param idSMC
	 * @param parRemot
	 * @return Objeto de respuesta de autenticación
	 * @throws ExecuteAutenticacionException
	 */
	public static AuthResponseDTO autentica(Authentication secInfo, HashMap<String,String[]> headersInfo, String internalRequestID, String idSN, String idSMC, Remotizacion parRemot) throws ExecuteAutenticacionException{
		// parRemot is not consulted, so every Remotizacion value, and null, gives the same empty
		// response.
		return new AuthResponseDTO();
	}
	
	/**
	 * Behaves exactly like autentica: a fresh, empty response on each call, whatever transport the
	 * method name suggests.
	 */
	public static AuthResponseDTO autenticaREST(Authentication secInfo, HashMap<String,String[]> headersInfo, String internalRequestID, String idSN, String idSMC) throws ExecuteAutenticacionException{
		return new AuthResponseDTO();
	}
	
	public static AuthResponseDTO autenticaHttpInvoker(Authentication secInfo, HashMap<String,String[]> headersInfo, String internalRequestID, String idSN, String idSMC) throws ExecuteAutenticacionException{
		return new AuthResponseDTO();
	}
	
}
