package com.meltenix.sl.soa.pre.components;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DTO de salida del Pre-proceso.
 */
public class PreOutDto implements Serializable {


	/**
	 * Changing this makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9017568313498077207L;
	/**
	 * Token de seguridad.
	 */
	String tsec;

	/**
	 * AAP.
	 */
	String aap = "unknown";
	/**
	 * Código de usuario.
	 */
	String userId = "unauthenticated";
	/**
	 * Id de la petición del consumidor.
	 */
	String consumeRequestId;
	/**
	 * Id interno de la comunicación.
	 */
	String internalRequestId;

	private String estadoSeguridad="00";

	/**
	 * Información extra.
	 */
	ArrayList<Object> listDtos;
	
	private String usuarioSinPrefijo;
	
	private String usuarioTransaccional;
	
	private String authenticationType;

	/**
	 * @return the authenticationType
	 */
	public String getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * @param authenticationType the authenticationType to set
	 */
	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getUsuarioTransaccional() {
		return usuarioTransaccional;
	}

	public void setUsuarioTransaccional(String usuarioTransaccional) {
		this.usuarioTransaccional = usuarioTransaccional;
	}

	public String getUsuarioSinPrefijo() {
		return usuarioSinPrefijo;
	}

	public void setUsuarioSinPrefijo(String usuarioSinPrefijo) {
		this.usuarioSinPrefijo = usuarioSinPrefijo;
	}

	/**
	 * Keeps the field defaults: aap "unknown", userId "unauthenticated", estadoSeguridad "00",
	 * everything else null.
	 */
	public PreOutDto() {
	}

	/**
	 * @param tsec
	 * @param aap
	 * @param userId
	 * @param consumeRequestId
	 * @param internalRequestId
	 * @param listDtos
	 * @param estadoSeguridad
	 */
	public PreOutDto(String tsec, String aap, String userId,
			String consumeRequestId, String internalRequestId,
			ArrayList<Object> listDtos,String estadoSeguridad) {
		// Every value, including null, replaces the defaults, so passing null for aap or userId
		// loses "unknown" and "unauthenticated".
		this.tsec = tsec;
		this.aap = aap;
		this.userId = userId;
		this.consumeRequestId = consumeRequestId;
		this.internalRequestId = internalRequestId;
		// Stored as given, so later changes to the caller's list show here.
		this.listDtos = listDtos;
		// usuarioSinPrefijo, usuarioTransaccional and authenticationType are not set here and stay
		// null until their setters run.
		this.estadoSeguridad=estadoSeguridad;
	}

	public String getEstadoSeguridad() {
		return estadoSeguridad;
	}

	public void setEstadoSeguridad(String estadoSeguridad) {
		this.estadoSeguridad = estadoSeguridad;
	}

	/**
	 * @return the tsec
	 */
	public String getTsec() {
		return tsec;
	}

	/**
	 * @param tsec
	 *            the tsec to set
	 */
	public void setTsec(String tsec) {
		this.tsec = tsec;
	}

	/**
	 * @return the aap
	 */
	public String getAap() {
		return aap;
	}

	/**
	 * @param aap
	 *            the aap to set
	 */
	public void setAap(String aap) {
		this.aap = aap;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the consumeRequestId
	 */
	public String getConsumeRequestId() {
		return consumeRequestId;
	}

	/**
	 * @param consumeRequestId
	 *            the consumeRequestId to set
	 */
	public void setConsumeRequestId(String consumeRequestId) {
		this.consumeRequestId = consumeRequestId;
	}

	/**
	 * @return the internalRequestId
	 */
	public String getInternalRequestId() {
		return internalRequestId;
	}

	/**
	 * @param internalRequestId
	 *            the internalRequestId to set
	 */
	public void setInternalRequestId(String internalRequestId) {
		this.internalRequestId = internalRequestId;
	}

	/**
	 * @return the listDtos
	 */
	public ArrayList<Object> getListDtos() {
		// Returns the stored list itself, so callers can change its contents.
		return listDtos;
	}

	/**
	 * @param listDtos
	 *            the listDtos to set
	 */
	public void setListDtos(ArrayList<Object> listDtos) {
		this.listDtos = listDtos;
	}

}
