/*
 * Serializable holder for the arguments of an authentication call, matching the parameter list of
 * Autenticacion.autentica: security info, request headers, internal request ID, idSN and idSMC.
 * Fields are set through the full constructor or the setters; the no-argument constructor leaves
 * them all null.
 */
package com.meltenix.sl.soa.auth.components;

import com.meltenix.sl.soa.auth.Authentication;

import java.io.Serializable;
import java.util.HashMap;

public class AutSrvRequest implements Serializable{
	
	private static final long serialVersionUID = -1179641992031849670L;
	
	private Authentication secInfo;
	/**
	 * Typed as HashMap rather than Map to match the header parameter of Autenticacion.autentica.
	 */
	private HashMap<String,String[]> headersInfo;
	private String internalRequestID;
	private String idSN;
	private String idSMC;
	
	public AutSrvRequest(){
		
	}
	
	/**
	 * Stores the references it is given, so later changes the caller makes to the map or the
	 * Authentication show through the getters.
	 */
	public AutSrvRequest(Authentication secInfo, HashMap<String,String[]> headersInfo, String internalRequestID, String idSN, String idSMC){
		this.secInfo=secInfo;
		this.headersInfo=headersInfo;
		this.internalRequestID=internalRequestID;
		this.idSN=idSN;
		this.idSMC=idSMC;
	}

	public Authentication getSecInfo() {
		return secInfo;
	}

	public void setSecInfo(Authentication secInfo) {
		this.secInfo = secInfo;
	}

	public HashMap<String, String[]> getHeadersInfo() {
		return headersInfo;
	}

	public void setHeadersInfo(HashMap<String, String[]> headersInfo) {
		this.headersInfo = headersInfo;
	}

	public String getInternalRequestID() {
		return internalRequestID;
	}

	public void setInternalRequestID(String internalRequestID) {
		this.internalRequestID = internalRequestID;
	}
	

	public String getIdSN() {
		return idSN;
	}

	public void setIdSN(String idSN) {
		this.idSN = idSN;
	}

	public String getIdSMC() {
		return idSMC;
	}

	public void setIdSMC(String idSMC) {
		this.idSMC = idSMC;
	}


	
	
	
}
