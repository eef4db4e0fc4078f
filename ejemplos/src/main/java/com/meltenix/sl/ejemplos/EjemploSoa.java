/*
 * Runs the SOA flow in order, and each step depends on the one before it. First, a status change
 * with an operation key returns an SMS action whose OTP is read out. Next, that OTP is sent back
 * to obtain a token. Finally, pre-processing is run with no tsec and then again with the token.
 * One header map is reused for both status-change calls.
 */
package com.meltenix.sl.ejemplos;

import com.meltenix.sl.soa.auth.CambioEstado;
import com.meltenix.sl.soa.pre.PreEjecucion;
import com.meltenix.sl.soa.pre.components.ExecutePreProcesoException;
import com.meltenix.sl.soa.pre.components.PreOutDto;
import com.meltenix.sl.soa.security.ctx.AuthResponseDTO;
import com.meltenix.sl.soa.security.ctx.AuthenticationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Ejemplo de los servicios SOA: cambio de estado en dos pasos (clave de operacion y otp por SMS) y
 * pre-proceso del servicio SMC201300754, primero sin TSEC y despues con el TSEC obtenido.
 */
public class EjemploSoa {

	private static final String SERVICIO_NEGOCIO = "SN201300754";
	private static final String SERVICIO_MULTICANAL = "SMC201300754";

	public static void main(String[] args) {
		Map<String, String[]> cabeceras = new HashMap<String, String[]>();

		cabeceras.put("authenticationdata", new String[] {"claveoperacion=1234"});
		AuthResponseDTO paso1 = CambioEstado.callCambioEstado(SERVICIO_NEGOCIO, SERVICIO_MULTICANAL, cabeceras, new ArrayList<Object>());
		// Element 0 is taken without a check, so an empty action list would throw here.
		AuthenticationAction accion = paso1.getArqData().getAuthenticationActions().get(0);
		String otp = accion.getActionData().get("otp-sms")[0];
		System.out.println("Paso 1: estado " + paso1.getSecData().getAuthenticationStateCode()
				+ ", accion " + accion.getAction() + ", otp-sms " + otp);

		// put replaces the operation key, so the second call sends only the OTP.
		cabeceras.put("authenticationdata", new String[] {"otp-sms=" + otp});
		AuthResponseDTO paso2 = CambioEstado.callCambioEstado(SERVICIO_NEGOCIO, SERVICIO_MULTICANAL, cabeceras, new ArrayList<Object>());
		String tsec = paso2.getArqData().getTsecInst();
		System.out.println("Paso 2: estado " + paso2.getSecData().getAuthenticationStateCode() + ", TSEC " + tsec);

		Map<String, String[]> peticion = new HashMap<String, String[]>();
		try {
			// The empty map carries no tsec, so an ExecutePreProcesoException is expected. If none
			// is thrown, nothing is printed for this case.
			PreEjecucion.callPre(peticion, SERVICIO_NEGOCIO, SERVICIO_MULTICANAL, new ArrayList<Object>());
		} catch (ExecutePreProcesoException e) {
			System.out.println("Pre sin TSEC: ExecutePreProcesoException HTTP " + e.getCodigoErrorHttp()
					+ ", reautenticacion " + e.getListaCAsReautenticacion());
		}

		// The same map now carries the token from step two, which lets the second pre-processing
		// call return a PreOutDto.
		peticion.put("tsec", new String[] {tsec});
		PreOutDto salida = PreEjecucion.callPre(peticion, SERVICIO_NEGOCIO, SERVICIO_MULTICANAL, new ArrayList<Object>());
		System.out.println("Pre con TSEC: PreOutDto aap " + salida.getAap() + ", usuario " + salida.getUserId()
				+ ", estado de seguridad " + salida.getEstadoSeguridad());
	}
}
