/*
 * Serializable wrapper holding one AuthResponseDTO as an authentication result; the no-argument
 * constructor leaves it null until setResp.
 */
package com.meltenix.sl.soa.auth.components;

import com.meltenix.sl.soa.security.ctx.AuthResponseDTO;

import java.io.Serializable;

public class AutSrvResponse implements Serializable {

	private static final long serialVersionUID = 6801543517928642746L;
	
	private AuthResponseDTO resp;
	
	public AutSrvResponse() {
		
	}
	
	public AutSrvResponse(AuthResponseDTO resp) {
		this.resp=resp;
	}

	public AuthResponseDTO getResp() {
		return resp;
	}

	public void setResp(AuthResponseDTO resp) {
		this.resp = resp;
	}
	
	
	
}
