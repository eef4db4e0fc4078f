/*
 * Holds the shared state of a client connection: failover settings, a cursor over the configured
 * server lists, and per-request integrity controls (HMAC secret, transaction password, encoded
 * certificate, basic-auth user and password). The constructor derives reconexiones from the
 * UsarFailOver and Reintentos properties, and getDefVals supplies the default values for those
 * keys. Subclasses supply server configuration and request processing. seleccionaServidorInicial
 * must run first for the list at listaActual; then siguienteServidor and hayMasServidores walk
 * servidorActual round-robin, retrying each server before moving on, until the cursor is back at
 * servidorInicial.
 */
package com.meltenix.sl.an.pau.cliente;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.Random;

public abstract class PAUConexion {
	private static final String TIPO_CON_DEF = "WEBSERVICE";
	private static final String FAILOVER_DEF = "No";
	private static final String REINTENTOS_DEF = "3";
	private static final String DEBUG_DEF = "Sí";
	private static final String MULTIPAIS_DEF = "No";
	
	/**
	 * A negative value turns failover off and hayMasServidores returns false; zero makes
	 * hayMasServidores always return true.
	 */
	protected int reconexiones = 3;
	/**
	 * Retries left on the current server; siguienteServidor counts it down and resets it to
	 * reconexiones when it moves to the next server.
	 */
	protected int reconexionActual = 3;
	protected String[][] servidores = null;
	protected boolean validacionesMultipais = false;
	protected String [] validaciones = null;
	protected int [] numServidores = null;
	protected int numListas = 0;
	/**
	 * Index into the list at listaActual; -1 until seleccionaServidorInicial sets it.
	 */
	protected int servidorActual = -1;
	protected int listaActual = -1;
	protected int servidorInicial = -1;
	protected int listaInicial = -1;
	protected boolean nomVerif = true;
	
	protected String usuarioBA = null;
	protected String contrasenaBA = null;
	protected String secretoCompartido = "";
	protected boolean HMAChabilitado = false;
	protected String contrasenaTx = "";
	protected boolean contrasenaHabilitada = false;
	protected byte[] cert = null;
	protected boolean certificadoActivado = false;
	
	/**
	 * M&eacute;todo para establecer el n&uacute;mero de reconexiones.
	 * @param parReint Reconexiones a establecer; los valores negativos se ignoran.
	 */
	public void setReintentos(int parReint)
	{
		// Negative values are rejected here, so only the constructor can turn failover off.
		if (parReint>=0) {
			reconexiones=parReint;
		}
	}
	
	/**
	 * M&eacute;todo que proporciona las reconexiones configuradas.
	 * @return Las reconexiones configuradas.
	 */
	public int getReintentos()
	{
		return reconexiones;
	}
	
	/**
	 * The keys must match the ones the constructor reads; with the default UsarFailOver of "No",
	 * reconexiones ends up as -1.
	 */
	static Properties getDefVals () {
		Properties res = new Properties();

		res.setProperty("Conexion",TIPO_CON_DEF);
		res.setProperty("UsarFailOver",FAILOVER_DEF);
		res.setProperty("Reintentos",REINTENTOS_DEF);
		res.setProperty("Debug",DEBUG_DEF);
		res.setProperty("Multipais",MULTIPAIS_DEF);

		return res;
	}
	
	PAUConexion() {
		
	}

	/**
	 * Constructor de la clase base PAUConexion.
     * @param parVals Variables de configuraci&oacute;n.
	 */
	PAUConexion (Properties parVals)
	{

		// Numero de reconexiones (Si se usa failover)
		if (PAUCliente.cadenaABool(parVals.getProperty("UsarFailOver").trim())==false){
			// -1 is the failover-off marker that hayMasServidores checks first.
			reconexiones=-1;
		} else {
			try{
				// The parsed value is not range-checked, so any negative number here also turns
				// failover off.
				reconexiones = Integer.parseInt(parVals.getProperty("Reintentos").trim()); 
			}catch (NumberFormatException nfe){
				// Usamos la propiedad por defecto
				String mensaje = "El valor de [Reintentos] recogido no tiene el formato correcto. ";
				mensaje= mensaje +"Se usará el valor por defecto ["+REINTENTOS_DEF+"]";
				PAUCliente.debugga (mensaje);
				reconexiones = Integer.parseInt(REINTENTOS_DEF);
			}
		}
		
	}
	
	public abstract void setServidor(String servidor);
	public abstract void setServidores(Properties servidores);
	public abstract String getServidor();
	public abstract PAUSesion getNuevaSesion(String aplic,String canal,String oper,String user,String sec) throws PAUClienteException;
	public abstract PAUSesion procesaPeticion(PAUSesion sesion) throws PAUClienteCommsException;	
	
	
	/**
	 * A null secret leaves the current HMAC state unchanged.
	 */
	public void activarControlTxHMAC(String parSecretoCompartido) {
		if (parSecretoCompartido!=null){
			HMAChabilitado=true;
			secretoCompartido=parSecretoCompartido;
		}
	}
	
	public void desactivarControlTxHMAC() {
	    HMAChabilitado=false;
	    secretoCompartido="";
	}
	
	/**
	 * A null password leaves the current password state unchanged.
	 */
	public void activarControlTxContrasena(String parContrasena) {
		if (parContrasena!=null) {
			contrasenaHabilitada=true;
			contrasenaTx=parContrasena;
		}
	}
	
	public void desactivarControlTxContrasena() {
	    contrasenaHabilitada=false;
	    contrasenaTx="";
	}
	
	/**
	 * M&eacute;todo que sirve para activar el uso del certificado en las peticiones.
	 * Se guarda el certificado codificado y se marca como activado.
	 * @param parCert Instancia del certificado a configurar.
	 * @throws PAUClienteException En caso de error durante la configuraci&oacute;n del certificado.
	 */
	public void activarControlTxCert(X509Certificate parCert) throws PAUClienteException {
		// A null certificate is ignored. The flag is set only after encoding succeeds, so an
		// encoding failure leaves the earlier certificate state in place.
		if (parCert!=null){
			try{
				cert=parCert.getEncoded();
				certificadoActivado=true;
			} catch (CertificateEncodingException cee){
				throw new PAUClienteException("El certificado recibido no está en un formato correcto.",cee);
			}
		}
	}
	
	/**
	 * M&eacute;todo que sirve para desactivar el uso del certificado en las peticiones.
	 */
	public void desactivarControlTxCert() {
		certificadoActivado=false;
		cert=null;
	}
	
	protected void seleccionaServidorInicial() throws PAUClienteException {
		if (numServidores[listaActual]>0){
			if (reconexiones>0) {
				// A random start spreads clients over the list. Example with 4 servers and a draw
				// of 10: servidorInicial = 10 % 4 = 2 and servidorActual = 3.
				servidorInicial= new Random().nextInt();
				if (servidorInicial < 0) {
					servidorInicial*=-1;
				}
				servidorInicial = servidorInicial % numServidores[listaActual];
				servidorActual = (servidorInicial+1) % numServidores[listaActual];
				reconexionActual = reconexiones;
			} else {
				// Without positive retries the start is fixed at 0, so servidorActual is 1, or 0
				// when the list has a single server.
				servidorInicial = 0;
				servidorActual = (servidorInicial+1) % numServidores[listaActual];
			}

			PAUCliente.debugga (
					new StringBuffer("Servidor inicial[")
					.append(listaActual).append("][")
					.append(servidorInicial).append("]")
					.append(" servidorActual[")
					.append(listaActual).append("][")
					.append(servidorActual).append("]")
					.append(" numServidores [")
					.append(numServidores[listaActual]).append("]")
					.toString());
		} else {
			// Raised when the selected list has no servers.
			throw new PAUClienteException ("No se definido ningún servidor al que conectarse.");
		}
	}
	
	protected void siguienteServidor() {
		// Example with reconexiones = 2: the first two calls lower the counter to 1 and then 0,
		// and the third call moves to the next server and resets the counter to 2, so each server
		// gets three calls.
		if (reconexionActual>0){
			reconexionActual--;
		}else if (reconexionActual==0) {
			servidorActual = (servidorActual+1) % numServidores[listaActual];
			reconexionActual = reconexiones;
		}
		PAUCliente.debugga (
				new StringBuffer("Siguiente servidor")	
				.append(" reconexionActual[")
				.append (reconexionActual).append("]")
				.append(" servidorActual[")
				.append (listaActual).append("][")
				.append (servidorActual).append("]")
				.toString());	
	}
	
	protected boolean hayMasServidores() {
		PAUCliente.debugga (
			new StringBuffer ("Hay más servidores?")	
			.append (" reconexiones[")
			.append (reconexionActual).append ("]")
			.append (" servidorActual[")
			.append (listaActual).append ("][").append (servidorActual).append ("]")
			.append (" servidorInicial[")
			.append (listaActual).append ("][").append (servidorInicial).append ("]")
			.toString());	

		if (reconexiones < 0) return false;
		if (reconexiones == 0) return true;
		
		// With positive reconexiones the walk ends only when the cursor is back on the initial
		// server and its retries are used up.
		if (servidorActual == servidorInicial)	{
			if (servidorActual == servidorInicial && reconexionActual > 0) {
				return true;
			} else {
				return false;
			}
		} 

		return true;
    }
	
	protected void setVerificadorNombres(boolean parValidar) {
		// nomVerif starts as true.
		nomVerif = parValidar;
	}
	
	public void setUsuarioBA (String parUsuario) {
		usuarioBA=parUsuario;
	}
	
	public void setContrasenaBA (String parContrasena) {
		contrasenaBA=parContrasena;
	}
}
