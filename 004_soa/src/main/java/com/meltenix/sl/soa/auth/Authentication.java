package com.meltenix.sl.soa.auth;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * <code>Authentication</code>
 * 
 * Clase que contiene la información necesaria por el módulo de autenticación. 
 *
 */
public class Authentication implements Serializable{
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1071993278307557216L;

	/**
	 * Hashtable rejects null keys and null values, so callers filling this map must omit absent
	 * entries.
	 */
	private Hashtable<String, String[]> authenticationData;
	private String authenticationType;
	private String userID;
	private String consumerID;
	
	/**
	 * @return Map con los datos de autentificacion
	 */
	public Hashtable<String, String[]> getAuthenticationData() {
		return authenticationData;
	}
	/**
	 * @param autInfo with the information according the Authentication type.
	 */
	public void setAuthenticationData(Hashtable<String, String[]> autInfo) {
		// Keeps the caller's Hashtable itself rather than a copy. Later changes by the caller show
		// through getAuthenticationData.
		this.authenticationData = autInfo;
	}
	/**
	 * @return the Authentication type 
	 */
	public String getAuthenticationType() {
		return authenticationType;
	}
	/**
	 * @param idCA the authentication type
	 */
	public void setAuthenticationType(String idCA) {
		this.authenticationType = idCA;
	}
	/**
	 * @return userid
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * @param idUser userid
	 */
	public void setUserID(String idUser) {
		this.userID = idUser;
	}
	/**
	 * @return consumerid (AAP)
	 */
	public String getConsumerID() {
		return consumerID;
	}
	/**
	 * @param aAP consumerid
	 */
	public void setConsumerID(String aAP) {
		this.consumerID = aAP;
	}
}
