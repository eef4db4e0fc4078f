package com.meltenix.sl.ar.bean;

/**
 * Esta clase almacena los datos de una operacion de cifrado como objeto
 */
public class CifraDatos 
{
	/**
	 * VARIABLES DE INSTANCIA
	 */
	int retorno=0;
	String mensaje="";
	String datos="";
	
	/**
	 * METODOS CONSTRUCTORES
	 */
	public CifraDatos(int _retorno,String _mensaje,String _datos)
	{
		this.retorno=_retorno;
		this.mensaje=_mensaje;
		this.datos=_datos;
	}
	
	public CifraDatos()
	{
		this.retorno=0;
		this.mensaje="";
		this.datos="";
	}

	/**
	 * Instrucciones GET/SET
	 */
	public String getDatos() {
		return datos;
	}

	public void setDatos(String datos) {
		this.datos = datos;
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
