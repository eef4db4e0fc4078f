/*
 * Serializable post-execution result that carries only a TSEC value, which is null until set.
 */
package com.meltenix.sl.soa.post.ctx;

import java.io.Serializable;

public class PostOutDto implements Serializable {

	private static final long serialVersionUID = -2348841417061378195L;
	
	private String TSEC;

	public String getTSEC() {
		return TSEC;
	}

	public void setTSEC(String tSEC) {
		TSEC = tSEC;
	}

}
