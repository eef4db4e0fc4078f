/*
 * Unchecked exception that stops the pre-process; callPre fills its reauthentication list before
 * throwing it.
 */
package com.meltenix.sl.soa.pre.components;

import java.util.ArrayList;
import java.util.List;

public class ExecutePreProcesoException extends RuntimeException {
	private static final long serialVersionUID = 2456079794237312316L;

	private List<String> listaCAsReautenticacion = new ArrayList<String>();

	public ExecutePreProcesoException(int errorHTTP, Exception e) {
	}

	public int getCodigoErrorSAS() {
		return 0;
	}

	public int getCodigoErrorHttp() {
		return 403;
	}

	public String getMensajeError() {
		return "";
	}

	/**
	 * Returns the live list, so callers' additions travel with the thrown exception.
	 */
	public final List<String> getListaCAsReautenticacion() {
		return listaCAsReautenticacion;
	}
}
