package com.meltenix.sl.soa.security.ctx;

import com.meltenix.sl.soa.security.model.StateCode;

import java.io.Serializable;
import java.util.List;

/**
 * Objeto *Data de arquitectura.
 *
 */
public class ArchResponseDTO implements Serializable {

	/**
	 * Serial Id.
	 */
	private static final long serialVersionUID = -8850763531982510474L;
	

	/**
	 * AAP.
	 */
	private String AAP;
	/**
	 * Usuario.
	 */
	private String usuario;
	/**
	 * Usuario sin prefijo.
	 */
	private String usuarioSinPrefijo;
	/**
	 * ID de llamada interno.
	 */
	private String internalRequestID;

	/**
	 * ID del llamador.
	 */
	private String consumerRequestID;
	/**
	 * Usuario transaccional.
	 */
	private String usuarioTransaccional;
	/**
	 * Token de seguridad.
	 */
	private String tsecInst;
	/**
	 * Estado del proceso.
	 */
	private StateCode rc;
	
	
	/**
	 * OAuth Headers
	 */
	private String oauthHeaders;
		
	/**
	 * AuthenticationType
	 */
	private String authenticationType;
	
	/**
	 * Null until set; stored and returned as given, so the caller and this object share one list.
	 */
	private List<AuthenticationAction> authenticationActions;

	/**
	 * Getter de AAP.
	 * 
	 * @return AAP
	 */
	public final String getAAP() {
		// All accessors are final, so subclasses cannot change how these fields are read or
		// written.
		return AAP;
	}

	/**
	 * Setter de AAP.
	 * 
	 * @param aAP
	 *            .
	 */
	public final void setAAP(final String aAP) {
		AAP = aAP;
	}

	/**
	 * Getter de usuario.
	 * 
	 * @return Usuario.
	 */
	public final String getUsuario() {
		return usuario;
	}

	/**
	 * Setter de usuario.
	 * 
	 * @param usuario
	 *            .
	 */
	public final void setUsuario(final String usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * Getter de usuario sin prefijo.
	 * 
	 * @return Usuario sin prefijo.
	 */
	public final String getUsuarioSinPrefijo() {
		return this.usuarioSinPrefijo;
	}

	/**
	 * Setter de usuario sin prefijo.
	 * 
	 * @param usuarioSinPrefijoToSet
	 *            .
	 */
	public final void setUsuarioSinPrefijo(final String usuarioSinPrefijoToSet) {
		this.usuarioSinPrefijo = usuarioSinPrefijoToSet;
	}


	/**
	 * Getter de internalRequestID.
	 * 
	 * @return internalRequestID.
	 */
	public final String getInternalRequestID() {
		return internalRequestID;
	}

	/**
	 * Setter de internalRequestID.
	 * 
	 * @param internalRequestIDToSet
	 *            .
	 */
	public final void setInternalRequestID(final String internalRequestIDToSet) {
		internalRequestID = internalRequestIDToSet;
	}

	/**
	 * Getter de consumerRequestID.
	 * 
	 * @return consumerRequestID.
	 */
	public final String getConsumerRequestID() {
		return consumerRequestID;
	}

	/**
	 * Setter de consumerRequestID.
	 * 
	 * @param consumerRequestIDToSet
	 *            .
	 */
	public final void setConsumerRequestID(final String consumerRequestIDToSet) {
		consumerRequestID = consumerRequestIDToSet;
	}

	
	/**
	 * Getter de usuario Transaccional.
	 * 
	 * @return usuario Transaccional.
	 */
	public final String getUsuarioTransaccional() {
		return this.usuarioTransaccional;
	}

	/**
	 * Setter de usuario Transaccional.
	 * 
	 * @param usuarioTransaccionalToSet
	 *            .
	 */
	public final void setUsuarioTransaccional(final String usuarioTransaccionalToSet) {
		this.usuarioTransaccional = usuarioTransaccionalToSet;
	}

	/**
	 * Getter de tsecInst.
	 * 
	 * @return tsecInst.
	 */
	public final String getTsecInst() {
		return tsecInst;
	}

	/**
	 * Setter de tsecInst.
	 * 
	 * @param tsecInstToSet
	 *            .
	 */
	public final void setTsecInst(final String tsecInstToSet) {
		tsecInst = tsecInstToSet;
	}

	/**
	 * Getter de rc.
	 * 
	 * @return rc.
	 */
	public final StateCode getRc() {
		// Null until set; this class assigns no default state code.
		return rc;
	}

	/**
	 * Setter de rc.
	 * 
	 * @param rcToSet
	 *            .
	 */
	public final void setRc(final StateCode rcToSet) {
		// Accepts null, which clears the state code.
		rc = rcToSet;
	}

	/**
	 * Carries the OAuth headers as a single string, with no parsing here.
	 */
	public final String getOauthHeaders() {
		return oauthHeaders;
	}

	public final void setOauthHeaders(String oauthHeadersToSet) {
		oauthHeaders = oauthHeadersToSet;
	}

	/**
	 * @return the serialversionuid
	 */
	public static final long getSerialversionuid() {
		// Static, so it returns the class constant and is not a per-instance property.
		return serialVersionUID;
	}

	/**
	 * @return the authenticationType
	 */
	public final String getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * @param authenticationTypeToSet the authenticationType to set
	 */
	public final void setAuthenticationType(String authenticationTypeToSet) {
		this.authenticationType = authenticationTypeToSet;
	}

	/**
	 * @return the authenticationActions
	 */
	public final List<AuthenticationAction> getAuthenticationActions() {
		// May return null when no actions were set.
		return authenticationActions;
	}

	/**
	 * @param authenticationActionsToSet the authenticationActions to set
	 */
	public final void setAuthenticationActions(List<AuthenticationAction> authenticationActionsToSet) {
		// Keeps the given list reference, so later changes by the caller show here.
		this.authenticationActions = authenticationActionsToSet;
	}

}
