package com.meltenix.sl.soa.security.ctx;

import java.io.Serializable;
import java.util.Map;

/**
 * Accion especializada en el framework de autenticación.
 *
 */
public class AuthenticationAction implements Serializable {
	
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -7165540476496118907L;

	/**
	 * Accion especializada.
	 */
	private Action action;
	
	/**
	 * Informacion adicional a la accion.
	 */
	private Map<String, String[]> actionData;

	/**
	 * @return the action
	 */
	public final Action getAction() {
		// Null until set; only ENVIAR_SMS exists.
		return action;
	}

	/**
	 * @param actionToSet the action to set
	 */
	public final void setAction(Action actionToSet) {
		this.action = actionToSet;
	}

	/**
	 * @return the actionData
	 */
	public final Map<String, String[]> getActionData() {
		// Returned as stored, so callers edit the same map; each key can carry several values.
		return actionData;
	}

	/**
	 * @param actionDataToSet the actionData to set
	 */
	public final void setActionData(Map<String, String[]> actionDataToSet) {
		// Keeps the given reference and accepts null.
		this.actionData = actionDataToSet;
	}

}
