/*
 * Holds an int retorno, a String mensaje and a String datoHash. The no-argument constructor gives
 * 0, "" and "", and the three-argument constructor stores its arguments unchecked. The fields have
 * no access modifier, so other classes in this package can change them without the setters.
 */
package com.meltenix.sl.ar.bean;

/**
 * Esta clase almacena los datos como objeto
 */
public class HashDatos 
{
	
	/**
	 * VARIABLES DE INSTANCIA
	 */
	int retorno=0;
	String mensaje="";
	String datoHash="";
	
	/**
	 * METODOS CONSTRUCTORES
	 */
	public HashDatos(int _retorno,String _mensaje,String _datoHash)
	{
		this.retorno=_retorno;
		this.mensaje=_mensaje;
		this.datoHash=_datoHash;
	}
	
	public HashDatos()
	{
		this.retorno=0;
		this.mensaje="";
		this.datoHash="";
	}

	/**
	 * Instrucciones GET y SET
	 */
	
	public String getDatoHash() {
		return datoHash;
	}

	public void setDatoHash(String datoHash) {
		this.datoHash = datoHash;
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
