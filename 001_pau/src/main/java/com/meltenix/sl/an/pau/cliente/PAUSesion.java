package com.meltenix.sl.an.pau.cliente;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PAUSesion implements Serializable{
	public static final String COOKIE_STRING="Cookie";
	public static final String SETCOOKIE_STRING="Set-Cookie";
	
    private String rc="";
    private String rcExt="";
    private String estado="";
    private String siguientePaso="";
    private String idSesion="";
    private Hashtable datosAdicionales = new Hashtable();
    private Hashtable cookies = new Hashtable();
	private Vector pasosValidos=new Vector();
	
	//campos de sesiones sin estado
	private String aplic="";
	private String canal="";
	private String oper="";
	private String user="";
	private String sec="";
	private boolean autSimple=false;
	
	PAUSesion () {
		
	}
	
	/**
	 * M&eacute;todo para eliminar un paso v&aacute;lido de la sesi&oacute;n.
	 * @param parPasoValido Paso a eliminar.
	 */
	public void erasePasoValido(String parPasoValido){
		if (parPasoValido==null || this.pasosValidos==null){
			return;
		}
		for (int i=0;i<pasosValidos.size();i++){
			String actual=(String)pasosValidos.get(i);
			if (actual.equals(parPasoValido)){
				this.pasosValidos.remove(i);
				return;
			}
		}
	}
	
	/**
	 * M&eacute;todo para consultar si un paso est&aacute; indicado como v&aacute;lido para la sesi&oacute;n.
	 * @param parPasoValido Paso a consultar.
	 * @return Si el paso es v&aacute;lido.
	 */
	public boolean existePasoValido(String parPasoValido){
		if (parPasoValido==null||this.pasosValidos==null){
			return false;
		}
		boolean trobat=false;
		Enumeration iterador=this.pasosValidos.elements();
		String actual=null;
		while (iterador.hasMoreElements()&&!trobat){
			actual=(String)iterador.nextElement();
			trobat=actual.equals(parPasoValido);
		}
		return trobat;
	}
    
    /**
     * Este m&eacute;todo devuelve un Vector con los pasos v&aacute;lidos de la sesi&oacute;n.
     * @return Vector que contiene Strings con los pasos v&aacute;lidos.
     */
    public Vector getPasosValidos() {
        return this.pasosValidos;    
    }
    
    /**
     * Este m&eacute;todo asigna un Vector con los siguientes pasos v&aacute;lidos.
     * @param parPasos Vector con los pasos v&aacute;lidos.
     */
	public void setPasosValidos(Vector parPasos) {
		if (parPasos==null){
			this.pasosValidos=new Vector();
		}else{
			this.pasosValidos=parPasos;
		}
	}
    
	/**
	 * M&eacute;todo para a&ntilde;adir un paso v&aacute;lido para la sesi&oacute;n.
	 * @param parPaso Paso v&aacute;lido a a&ntilde;adir.
	 */
	public void setPasoValido(String parPaso){
        if (this.pasosValidos==null){
            this.pasosValidos=new Vector();
        }
		this.pasosValidos.add(parPaso);
	}
	
	/**
	 * Incluye un nuevo dato adicional.
	 * @param clave Nombre del par&aacute;metro adicional.
	 * @param valor Valor del par&aacute;metro.
	 */
	public void setDatoAdicional(String clave,String valor)
	{
		this.datosAdicionales.put(clave,valor);
	}

	/** 
	 * Devuelve el conjunto de datos adicionales de la sesi&oacute;n.
	 * @return El conjunto de datos adicionales de la sesi&oacute;n.
	 */
	public Hashtable getDatosAdicionales()
	{
		return this.datosAdicionales;
	}

	/**
	 * Incluye una nueva cookie.
	 * @param clave Nombre de la cookie.
	 * @param valor Valor de la cookie.
	 */
	public void setCookie(String clave,String valor)
	{
		this.cookies.put(clave,valor);
	}

	/** 
	 * Devuelve el conjunto de cookies de la sesi&oacute;n.
	 * @return El conjunto de cookies de la sesi&oacute;n.
	 */
	public Hashtable getCookies()
	{
		return this.cookies;
	}

	/**
	 * Elimina todas las cookies existentes.
	 */
	public void resetCookies()
	{
		this.cookies = new Hashtable();
	}
	
	public String getEstado() {
		return estado;
	}

	public String getIdSesion() {
		return idSesion;
	}
	
	public String getRc() {
		return rc;
	}

	public String getRcExt() {
		return rcExt;
	}

	public String getSiguientePaso() {
		return siguientePaso;
	}

	public void setDatosAdicionales(Hashtable hashtable) {
		datosAdicionales = hashtable;
	}

	public void setEstado(String string) {
		estado = string;
	}

	public void setIdSesion(String string) {
		idSesion = string;
	}

	public void setRc(String string) {
		rc = string;
	}

	public void setRcExt(String string) {
		rcExt = string;
	}

	public void setSiguientePaso(String string) {
		siguientePaso = string;
	}

	/**
	 * Devuelve la aplicaci&oacute;n de seguridad (para sesiones no guardadas).
	 * @return La aplicaci&oacute;n de seguridad.
	 */
	public String getAplic()
	{
		return aplic;
	}

	/**
	 * Devuelve el canal telem&aacute;tico (para sesiones no guardadas).
	 * @return El canal telem&aacute;tico.
	 */
	public String getCanal()
	{
		return canal;
	}

	/**
	 * Devuelve el c&oacute;digo de operaci&oacute;n (para sesiones no guardadas).
	 * @return El c&oacute;digo de operaci&oacute;n.
	 */
	public String getOper()
	{
		return oper;
	}

	/**
	 * Devuelve la secuencia (para sesiones no guardadas).
	 * @return La secuencia.
	 */
	public String getSec()
	{
		return sec;
	}

	/**
	 * Devuelve el usuario (para sesiones no guardadas).
	 * @return El usuario.
	 */
	public String getUser()
	{
		return user;
	}
	
	/**
	 * Devuelve si se trata de una sesi&oacute;n de autenticaci&oacute;n simple.
	 * @return Si se trata de una sesi&oacute;n de autenticaci&oacute;n simple.
	 */
	public boolean getAutSimple()
	{
		return autSimple;
	}
	
	/**
	 * Configura la aplicaci&oacute;n de seguridad (para sesiones no guardadas).
	 * @param string Aplicaci&oacute;n de seguridad.
	 */
	public void setAplic(String string)
	{
		aplic = string;
	}

	/**
	 * Configura el canal telem&aacute;tico.
	 * @param string Canal telem&aacute;tico.
	 */
	public void setCanal(String string)
	{
		canal = string;
	}

	/**
	 * Configura el c&oacute;digo de operaci&oacute;n.
	 * @param string C&oacute;digo de operaci&oacute;n.
	 */
	public void setOper(String string)
	{
		oper = string;
	}

	/**
	 * Configura la secuencia.
	 * @param string Secuencia.
	 */
	public void setSec(String string)
	{
		sec = string;
	}

	/**
	 * Configura el usuario.
	 * @param string Usuario.
	 */
	public void setUser(String string)
	{
		this.user = string;
	}
	
	/**
	 * A&ntilde;ade el estado de si est&aacute; en autenticaci&oacute;n simple.
	 * @param parAutSimple Estado de si est&aacute; en autenticaci&oacute;n simple.
	 */
	public void setAutSimple(boolean parAutSimple)
	{
		autSimple=parAutSimple;
	}
}
