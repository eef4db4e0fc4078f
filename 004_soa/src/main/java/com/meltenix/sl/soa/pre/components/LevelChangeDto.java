/*
 * Serializable bean holding an authentication type, an operation key and an SMS key through plain
 * accessors.
 */
package com.meltenix.sl.soa.pre.components;

import java.io.Serializable;

public class LevelChangeDto implements Serializable{

	/**
	 * Fields default to null and are package-private, so same-package code can reach them
	 * directly.
	 */
	String authenticationType;
	String operationkey;
	String smsKey;
	
	
	public String getAuthenticationType() {
		return authenticationType;
	}
	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}
	public String getOperationkey() {
		return operationkey;
	}
	public void setOperationkey(String operationkey) {
		this.operationkey = operationkey;
	}
	public String getSmsKey() {
		return smsKey;
	}
	public void setSmsKey(String smsKey) {
		this.smsKey = smsKey;
	}
	
	
	
}
