/*
 * Tests the SOA entry points through their results. CambioEstado.callCambioEstado takes two steps:
 * the first call sends an operation key in the authenticationdata header, and the test expects
 * GO_ON plus an ENVIAR_SMS action that carries the OTP. The second call sends that OTP back and is
 * expected to return OK with a token. PreEjecucion.callPre is expected to throw when the tsec
 * header differs from that token, and Remotizacion.valor is expected to fall back to its default
 * for an unrecognised name.
 */
package com.meltenix.sl.soa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.meltenix.sl.soa.auth.CambioEstado;
import com.meltenix.sl.soa.core.config.Remotizacion;
import com.meltenix.sl.soa.pre.PreEjecucion;
import com.meltenix.sl.soa.pre.components.ExecutePreProcesoException;
import com.meltenix.sl.soa.security.ctx.Action;
import com.meltenix.sl.soa.security.ctx.AuthResponseDTO;
import com.meltenix.sl.soa.security.ctx.AuthenticationAction;
import com.meltenix.sl.soa.security.model.StateCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SoaTest {

	/**
	 * Builds a header map holding one name with a one-element value array, which is the shape both
	 * services read headers in.
	 */
	private static Map<String, String[]> cabecera(String nombre, String valor) {
		Map<String, String[]> cabeceras = new HashMap<String, String[]>();
		cabeceras.put(nombre, new String[] {valor});
		return cabeceras;
	}

	@Test
	void cambioEstadoEnDosPasos() {
		AuthResponseDTO paso1 = CambioEstado.callCambioEstado("SN", "SMC201300754",
				cabecera("authenticationdata", "claveoperacion=1234"), new ArrayList<Object>());
		assertEquals(StateCode.GO_ON, paso1.getSecData().getAuthenticationStateCode());
		assertEquals(StateCode.GO_ON, paso1.getArqData().getRc());
		List<AuthenticationAction> acciones = paso1.getArqData().getAuthenticationActions();
		assertEquals(Action.ENVIAR_SMS, acciones.get(0).getAction());
		// The OTP is read from element 0 of the first action's "otp-sms" data, and step two is
		// only valid if it returns this exact value.
		String otp = acciones.get(0).getActionData().get("otp-sms")[0];

		// Both calls use the same service pair, so the second call continues the flow the first
		// one started.
		AuthResponseDTO paso2 = CambioEstado.callCambioEstado("SN", "SMC201300754",
				cabecera("authenticationdata", "otp-sms=" + otp), new ArrayList<Object>());
		assertEquals(StateCode.OK, paso2.getSecData().getAuthenticationStateCode());
		assertEquals(StateCode.OK, paso2.getArqData().getRc());
		assertEquals("TSEC++++", paso2.getArqData().getTsecInst());
	}

	@Test
	void cambioEstadoSinCabeceraDevuelveRespuestaVacia() {
		// An empty header map with a null list is expected to yield a response whose two sections
		// are both null, not an exception.
		AuthResponseDTO res = CambioEstado.callCambioEstado("SN", "SMC", new HashMap<String, String[]>(), null);
		assertNull(res.getSecData());
		assertNull(res.getArqData());
	}

	@Test
	void preEjecucionPideReautenticacionSinTsec() {
		ExecutePreProcesoException e = assertThrows(ExecutePreProcesoException.class, () ->
				PreEjecucion.callPre(cabecera("tsec", "OTRO"), "SN", "SMC201300754", new ArrayList<Object>()));
		// The exception is expected to list exactly these three reauthentication codes, in this
		// order.
		assertEquals(List.of("04", "05", "12"), e.getListaCAsReautenticacion());

		assertNotNull(PreEjecucion.callPre(cabecera("tsec", "TSEC++++"), "SN", "SMC201300754", new ArrayList<Object>()));
		// With no tsec header at all, a different multichannel service is expected to pass.
		assertNotNull(PreEjecucion.callPre(new HashMap<String, String[]>(), "SN", "SMC000000001", new ArrayList<Object>()));
	}

	@Test
	void remotizacionDesconocidaUsaLaDeDefecto() {
		assertEquals(Remotizacion.REST, Remotizacion.valor("REST"));
		// The lowercase "rest" is expected to resolve through getDefault() rather than match the
		// REST constant by name.
		assertEquals(Remotizacion.getDefault(), Remotizacion.valor("rest"));
	}
}
