/*
 * Lists the remoting modes and parses a mode from its name.
 */
package com.meltenix.sl.soa.core.config;

@SuppressWarnings("serial")
public enum Remotizacion {
	
	HttpInvoker,REST,Local;
	
	private static Remotizacion def_remot;
	
	/**
	 * @return def_remot
	 */
	public static Remotizacion getDefault(){
		return def_remot;
	}
	
	/**
	 * @param arg
	 * @return Remotizacion
	 */
	public static Remotizacion valor(String arg){
		try{
			// valueOf needs the exact, case-sensitive name; an unknown name or null falls back to
			// def_remot, which is null unless assigned.
			return Remotizacion.valueOf(arg);
		}catch(Exception e){
			return getDefault();
		}
	}
	
}
