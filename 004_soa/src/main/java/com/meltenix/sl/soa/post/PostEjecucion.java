package com.meltenix.sl.soa.post;

import com.meltenix.sl.soa.core.config.Remotizacion;
import com.meltenix.sl.soa.post.ctx.PostOutDto;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * <code>PostEjecucion</code>
 * 
 * Clase que gestiona la llamada al servicio post ejecución de un servicio.
 *
 */
public class PostEjecucion {
	 
	/**
	 * Ejecución del servicio PostEjecución; devuelve un PostOutDto vacío.
	 * 
	 * @param cabeceras
	 * @param idServNegocio
	 * @param idServMultiCh
	 * @param listDtos
	 * @return
	 * @throws ExecutePostProcesoException
	 */
	public static PostOutDto callPost(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePostProcesoException {
		// Each call returns a new PostOutDto whose TSEC is null. No argument is read, so null
		// headers, identifiers or DTO lists are accepted without error.
		return new PostOutDto();
	}

	/**
	 * Ejecución del servicio PostEjecución; devuelve un PostOutDto vacío sin usar el parámetro parRemot.
	 * 
	 * @param cabeceras
	 * @param idServNegocio
	 * @param idServMultiCh
	 * @param listDtos
	 * @param parRemot
	 * @return
	 * @throws ExecutePostProcesoException
	 */
	public static PostOutDto callPost(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos, Remotizacion parRemot) throws ExecutePostProcesoException {
	  // parRemot is not used for dispatch; every Remotizacion value, including null, produces the
	  // same empty PostOutDto.
	  return new PostOutDto();
	}

	/**
	 * Ejecución del servicio PostEjecución por REST; devuelve un PostOutDto vacío.
	 *
	 * @param cabeceras
	 * @param idServNegocio
	 * @param idServMultiCh
	 * @param listDtos
	 * @return
	 * @throws ExecutePostProcesoException
	 */
	public static PostOutDto callPostREST(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh,
			ArrayList<Object> listDtos) throws ExecutePostProcesoException {
		// The REST, HTTP invoker and local variants give the same result as callPost, so switching
		// between them changes nothing observable here.
		return new PostOutDto();
	}
	
	/**
	 * Ejecución del servicio PostEjecución por HTTP INVOKER; devuelve un PostOutDto vacío.
	 * 
	 * @param cabeceras
	 * @param idServNegocio
	 * @param idServMultiCh
	 * @param listDtos
	 * @return
	 * @throws ExecutePostProcesoException
	 */
	public static PostOutDto callPostHttpInvoker(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePostProcesoException {
		return new PostOutDto();
	}
	
	/**
	 * Ejecución del servicio PostEjecución en local; devuelve un PostOutDto vacío.
	 * 
	 * @param cabeceras
	 * @param idServNegocio
	 * @param idServMultiCh
	 * @param listDtos
	 * @return
	 * @throws ExecutePostProcesoException
	 */
	public static PostOutDto callPostLocal(Map<String, String[]> cabeceras, String idServNegocio, String idServMultiCh, ArrayList<Object> listDtos) throws ExecutePostProcesoException {
		return new PostOutDto();
	}
	
	/**
	 * Obtiene el tipo de remotización que se usará para ejecución del servicio de PostProceso.
	 * Siempre devuelve Remotizacion.Local.
	 * 
	 * @return Remotizacion definida
	 */
	public static Remotizacion getServiceRemotization(){
		// Fixed to Local, independent of Remotizacion.getDefault() and of any argument.
		return Remotizacion.Local;
	}
	
}
