package com.meltenix.sl.soa.security.ctx;

import com.meltenix.sl.soa.security.model.StateCode;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Estado de seguridad al finalizar la autenticación.
 * 
 *
 */
public class AuthenticationState implements Serializable {

    /**
	 * Serial Id.
	 */
	private static final long serialVersionUID = 4086180048435732129L;
	
	/**
	 * Autentication Data.
	 */
	private Hashtable< String, String[]> authenticationData;
	
	/**
	 * Autentication state code.
	 */
	private StateCode authenticationStateCode;
	
	/**
	 * Estado de autenticacion.
	 */
	private String authenticacionState;
	
	
	/**
	 * Getter de authenticationData.
	 * 
	 * @return the authenticationData
	 */
	public final Hashtable< String, String[]> getAuthenticationData() {
		// Returns a shallow copy: changing the map leaves this state untouched, but the String[]
		// values are shared arrays.
		return new Hashtable< String, String[]>(authenticationData);
	}

	/**
	 * Setter de authenticationData.
	 * 
	 * @param authenticationDataToSet
	 *            the authenticationData to set
	 */
	public final void setAuthenticationData(final Hashtable< String, String[]> authenticationDataToSet) {
		// Copies the given table, so later changes to it do not affect this state; a null argument
		// throws NullPointerException.
		this.authenticationData = new Hashtable< String, String[]>(authenticationDataToSet);
	}

	/**
	 * Getter de authenticationStateCode.
	 * 
	 * @return the authenticationStateCode
	 */
	public final StateCode getAuthenticationStateCode() {
		return authenticationStateCode;
	}

	/**
	 * Setter de authenticationStateCode.
	 * 
	 * @param authenticationStateCodeToSet
	 *            the authenticationStateCode to set
	 */
	public final void setAuthenticationStateCode(final StateCode authenticationStateCodeToSet) {
		// Accepts null and so replaces the OK default.
		this.authenticationStateCode = authenticationStateCodeToSet;
	}

	/**
	 * @param authenticacionStateToSet
	 *            the authenticacionState to set
	 */
	public final void setAuthenticacionState(String authenticacionStateToSet) {
		// Independent of the state code; null until set.
		this.authenticacionState = authenticacionStateToSet;
	}

	/**
	 * @return the authenticacionState
	 */
	public final String getAuthenticacionState() {
		return authenticacionState;
	}
	

    /**
     * Constructor por defecto.
     */
    public AuthenticationState() {
        // Starts with an empty table so the copying getter never receives null.
        this.authenticationData = new Hashtable<String, String[]>();
        // A new state reads as OK until a setter changes it.
        this.authenticationStateCode = StateCode.OK;
    }
}
