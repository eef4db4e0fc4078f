package com.meltenix.sl.ar.bean;

/**
 * Esta clase almacena los datos de una operacion MAC como objeto
 */
public class MACDatos 
{
	/**
	 * VARIABLES DE INSTANCIA
	 */
	int retorno=0;
	/**
	 * Package-private like HashDatos, so same-package code can bypass the setters.
	 */
	String mensaje="";
	String datoMAC="";
	
	/**
	 * METODOS CONSTRUCTORES
	 */
	public MACDatos(int _retorno,String _mensaje,String _datoMAC)
	{
		// Arguments are stored unchecked, so null strings reach the getters.
		this.retorno=_retorno;
		this.mensaje=_mensaje;
		this.datoMAC=_datoMAC;
	}
	
	/**
	 * Gives retorno 0 and empty strings, matching the field initializers.
	 */
	public MACDatos()
	{
		this.retorno=0;
		this.mensaje="";
		this.datoMAC="";
	}

	/**
	 * Instrucciones GET/SET
	 */
	public String getDatoMAC() {
		return datoMAC;
	}

	public void setDatoMAC(String datoMAC) {
		this.datoMAC = datoMAC;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public int getRetorno() {
		return retorno;
	}

	public void setRetorno(int retorno) {
		this.retorno = retorno;
	}
}
