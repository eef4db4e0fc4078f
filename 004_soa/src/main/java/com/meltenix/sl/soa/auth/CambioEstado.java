/*
 * Builds an authentication response for a two-step state change from the first value of the
 * "authenticationdata" header. A value starting "claveoperacion=" yields a GO_ON state with one
 * SMS-sending action, whose data key "otp-sms" is the prefix the second branch tests. A value
 * starting "otp-sms=" yields an OK state carrying a TSEC value. Any other input gives an empty
 * response.
 */
package com.meltenix.sl.soa.auth;

import com.meltenix.sl.soa.auth.exception.ExecuteAutenticacionException;
import com.meltenix.sl.soa.security.ctx.Action;
import com.meltenix.sl.soa.security.ctx.ArchResponseDTO;
import com.meltenix.sl.soa.security.ctx.AuthResponseDTO;
import com.meltenix.sl.soa.security.ctx.AuthenticationAction;
import com.meltenix.sl.soa.security.ctx.AuthenticationState;
import com.meltenix.sl.soa.security.model.StateCode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CambioEstado {
	
	public CambioEstado() {
		//Default constructor
	}

	/**
	 * 
	 * @param idSN 
	 * @param idSMC 
	 * @param cabeceras 
	 * @param tdto 
	 * @throws ExecuteAutenticacionException 
	 * @return AuthResponseDTO
	 */
	public static AuthResponseDTO callCambioEstado(String idSN, String idSMC, Map<String, String[]> cabeceras, List<Object> tdto) throws ExecuteAutenticacionException {
		
		// Returned unfilled, with no security or architecture data, when the header is absent or
		// its value matches neither prefix.
		AuthResponseDTO authResponseDTO = new AuthResponseDTO();
		
		if(cabeceras.containsKey("authenticationdata")){
			
			String[] authenticationData = cabeceras.get("authenticationdata");
			// Only the first value is read; an empty array throws ArrayIndexOutOfBoundsException,
			// and a null first value skips both branches.
			String data = authenticationData[0];
            
			if(data!= null && data.startsWith("claveoperacion=")){

				AuthenticationState secData = new AuthenticationState();
				secData.setAuthenticationStateCode(StateCode.GO_ON);
				secData.setAuthenticacionState("XYXYXYXYXYXYXYXYXYX");
				authResponseDTO.setSecData(secData);
				
				ArchResponseDTO arqData = new ArchResponseDTO();
				AuthenticationAction authenticationAction = new AuthenticationAction();
				authenticationAction.setAction(Action.ENVIAR_SMS);
				Map<String, String[]> actionData = new Hashtable<String, String[] >();
				String [] keyOtp= {"785634"};
				// The key "otp-sms" matches the prefix tested below, so the caller answers this
				// action with a header value starting "otp-sms=".
				actionData.put("otp-sms", keyOtp);
				authenticationAction.setActionData(actionData);
				
				List<AuthenticationAction> authenticationActionsToSet = new ArrayList<AuthenticationAction>();
				authenticationActionsToSet.add(authenticationAction);
				arqData.setAuthenticationActions(authenticationActionsToSet);
				
				// The architecture return code repeats the GO_ON state, so both parts of the
				// response agree.
				arqData.setRc(StateCode.GO_ON);
				arqData.setAAP("000000001");
				arqData.setUsuario("USUARIO01");
				authResponseDTO.setArqData(arqData);
				
			}else if(data!= null && data.startsWith("otp-sms=")){
				
				AuthenticationState secData = new AuthenticationState();
				secData.setAuthenticationStateCode(StateCode.OK);
				secData.setAuthenticacionState("ABABABABABABABABABAB");
				authResponseDTO.setSecData(secData);
				
				ArchResponseDTO arqData = new ArchResponseDTO();
				arqData.setRc(StateCode.OK);
				arqData.setTsecInst("TSEC++++");
				
				authResponseDTO.setArqData(arqData);
				
			}
		}
		
		return authResponseDTO;
	}
	
}
