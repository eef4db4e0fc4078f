/*
 * Subtype of ExecutePreProcesoException that only forwards its constructor arguments to the
 * parent.
 */
package com.meltenix.sl.soa.pre.components;

public class NeededSmsKeyException extends ExecutePreProcesoException {

	
	public NeededSmsKeyException(int errorHTTP, Exception e) {
		super(errorHTTP, e);
	}
}
