package com.meltenix.sl.soa.pre;

import com.meltenix.sl.soa.core.config.Remotizacion;
import com.meltenix.sl.soa.pre.components.ExecutePreProcesoException;
import com.meltenix.sl.soa.pre.components.PreOutDto;

import java.util.ArrayList;
import java.util.Map;

/**
 * Ejecuta el pre-proceso.
 */
public class PreEjecucion {

	/**
	 * Reads the "tsec" header and rejects the example service unless that token matches; otherwise
	 * it returns a default DTO.
	 */
	public static PreOutDto callPre(Map<String, String[]> cabeceras,
			String idServNegocio, String idServMultiCh,
			ArrayList<Object> listDtos)
					throws ExecutePreProcesoException{

		PreOutDto proxyOutput = null;
		String tsec = "";

		// A missing "tsec" header leaves the token empty, which never matches, so the example
		// service is rejected.
		if (cabeceras.containsKey("tsec")) {
			String[] tsecMultivalue = cabeceras.get("tsec");
			// Only the first value of a multi-valued header is used; an empty array throws
			// ArrayIndexOutOfBoundsException.
			tsec = tsecMultivalue[0];
		}

		/**
		 * CODIGO DE EJEMPLO
		 *
		 * Para subir el nivel de seguridad se lanza una excepcion
		 * ExecutePreProcesoException con el código 60, estableciendo en la
		 * lista de códigos de reautenticación los que apliquen.
		 *
		 * Se aplica sobre el servicio 'SMC201300754' cuando la petición
		 * no llega con el tsec 'TSEC++++'.
		 */
		if (idServMultiCh.equalsIgnoreCase("SMC201300754") && !tsec.equalsIgnoreCase("TSEC++++")){
			ExecutePreProcesoException epe = new ExecutePreProcesoException(60, new Exception());
			// The getter returns the exception's own list, so these codes travel with the thrown
			// exception.
			epe.getListaCAsReautenticacion().add("04");
			epe.getListaCAsReautenticacion().add("05");
			epe.getListaCAsReautenticacion().add("12");
			throw epe;
		} else {
			proxyOutput = new PreOutDto();
		}
		/**
		 * FIN CODIGO DE EJEMPLO
		 */

		return proxyOutput;
	}	


	/**
	 * Returns a fresh default DTO and throws nothing.
	 */
	public static PreOutDto callPre(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos, Remotizacion parRemot) throws ExecutePreProcesoException{
		return new PreOutDto();
	}

	public static PreOutDto callPreREST(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePreProcesoException{
		return new PreOutDto();
		
	}

	public static PreOutDto callPreHttpInvoker(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePreProcesoException	{
		return new PreOutDto();
		
	}

	public static PreOutDto callPreLocal(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePreProcesoException	{
		return new PreOutDto();
		
	}


}
