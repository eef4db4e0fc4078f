package com.meltenix.sl.soa.anulacion.tsec.client;

import com.meltenix.sl.soa.anulacion.tsec.exception.ExecuteAnulacionTsecException;
import com.meltenix.sl.soa.auth.Authentication;

import java.util.Map;

/**
 * ejecutaAnulacion has an empty body. It accepts any arguments, including nulls, never throws the
 * declared exception and gives callers no result to check.
 */
public class AnulacionTsec {

	/**
	 * Simula la anulación del TSEC; no realiza ninguna operación.
	 * 
	 * @param idNegocio
	 * @param tsec
	 * @param paramsHttp
	 * @param userAuth
	 * @throws ExecuteAnulacionTsecException
	 */
	public static void ejecutaAnulacion(String idNegocio, String tsec, Map<String,String[]> paramsHttp, Authentication userAuth) throws ExecuteAnulacionTsecException {
	}
	
}
