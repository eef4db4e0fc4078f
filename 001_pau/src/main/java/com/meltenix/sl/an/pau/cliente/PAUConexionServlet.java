package com.meltenix.sl.an.pau.cliente;

import com.meltenix.sl.an.pau.comun.AuxiliarCifrado;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PAUConexionServlet extends PAUConexion {

    private static final String PROTOCOLO_DEF = "https://";
    private static final String RUTA_DEF = "/ServidorPAU/FrontalServlet";

    private String ruta = RUTA_DEF;
    private String protocolo = PROTOCOLO_DEF;

    private SocketFactory factoriaComs;

    PAUConexionServlet() {
        this.factoriaComs = SSLSocketFactory.getDefault();
    }

    PAUConexionServlet(Properties parVarsIni) {

        boolean valCertsSSL = PAUCliente.cadenaABool(parVarsIni.getProperty("ValidacionCertsSSL"));
        this.setVerificadorNombres(valCertsSSL);

        if (!valCertsSSL) {

            // sin keystore propio: el trust manager y el verificador de nombres usan los de la plataforma
            try {

                // creacion del nuevo trustManager
                X509TrustManager xtm = new NoValidacionTrustManager();
                TrustManager[] mytm = new TrustManager[]{xtm};

                // generacion del superContext
                SSLContext ctx = SSLContext.getInstance("SSL");

                // sobreescribir el SSLContext
                ctx.init(null, mytm, null);

                // guardar la factoria en una variable
                this.factoriaComs = ctx.getSocketFactory();

            } catch (NoSuchAlgorithmException nsae) {
                // siempre debe incluirse TLS

                PAUCliente.debugga("Error 31 creando la conexión SSL. Razón [" + nsae.getMessage() + "]");
                PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                // usamos la factoria por defecto
                this.factoriaComs = SSLSocketFactory.getDefault();
            } catch (KeyManagementException kme) {
                // no se puede cargar el keystore ni generar la fachada

                PAUCliente.debugga("Error 32 creando la conexión SSL. Razón [" + kme.getMessage() + "]");
                PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                // usamos la factoria por defecto
                this.factoriaComs = SSLSocketFactory.getDefault();
            }

        } else {
            // hay que validar. Sacar el keystore de la configuracion

            if ((parVarsIni.getProperty("Keystore") == null) || (parVarsIni.getProperty("TagAccesoKeystore") == null)) {
                // no se ha definido una la propiedad con la ruta al keystore

                // usar la configuración por defecto
                this.factoriaComs = SSLSocketFactory.getDefault();

            } else {
                // creamos un filestream usando la ruta del keystore, que se cierra al salir del try
                try (FileInputStream fileConf = new FileInputStream(parVarsIni.getProperty("Keystore").trim())) {
                    // TODO Esta parte del código tiene repetido código que se debería sacar a un método auxiliar
                    // externo.

                    // creamos el keystore, con el formato del de defecto
                    KeyStore ksAux = KeyStore.getInstance(KeyStore.getDefaultType());

                    // le pedimos que lea el fichero
                    ksAux.load(fileConf, AuxiliarCifrado.descifraPassword(parVarsIni.getProperty("TagAccesoKeystore").trim(), null).toCharArray());

                    // creamos el trustManagerFactory con el algoritmo por defecto
                    TrustManagerFactory tmfAux = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                    // le pasamos el keystore recogido
                    tmfAux.init(ksAux);

                    // generamos un contexto SSL (debe incluir TLS) ya con el TrustManagerFactory
                    SSLContext ctx = SSLContext.getInstance("SSL");

                    // sobreescribir el SSLContext
                    ctx.init(null, tmfAux.getTrustManagers(), null);

                    // guardamos el contexto en una variable
                    this.factoriaComs = ctx.getSocketFactory();

                } catch (FileNotFoundException fnfe) {
                    // no se ha encontrado el fichero solicitado --> usar valores por defecto

                    PAUCliente.debugga("Error 41 creando la conexión SSL. Razón [" + fnfe.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                } catch (KeyStoreException kse) {
                    // no se ha podido generar el keystore --> usar valores por defecto

                    PAUCliente.debugga("Error 42 creando la conexión SSL. Razón [" + kse.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                } catch (KeyManagementException kme) {
                    // no se puede cargar el keystore ni generar la fachada --> usar valores por defecto

                    PAUCliente.debugga("Error 44 creando la conexión SSL. Razón [" + kme.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                } catch (NoSuchAlgorithmException nsae) {
                    // siempre debe incluirse TLS --> usar valores por defecto

                    PAUCliente.debugga("Error 45 creando la conexión SSL. Razón [" + nsae.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                } catch (CertificateException ce) {
                    // el contexto no va nada bien --> usar valores por defecto

                    PAUCliente.debugga("Error 46 creando la conexión SSL. Razón [" + ce.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                } catch (IOException IOe) {
                    // no ha sido posible acceder a sacar el datastream del fichero

                    PAUCliente.debugga("Error 47 creando la conexión SSL. Razón [" + IOe.getMessage() + "]");
                    PAUCliente.debugga("Se usarán los valores por defecto de las conexiones SSL");

                    this.factoriaComs = SSLSocketFactory.getDefault();

                }
            }
        }
        String baCruda = parVarsIni.getProperty("TagAccesoComms");
        if (baCruda != null) {
            String[] baProcesada = baCruda.split(":", 2);
            if (baProcesada != null && baProcesada.length == 2 && baProcesada[0] != null && baProcesada[1] != null) {
                this.setUsuarioBA(baProcesada[0]); // usuario
                this.setContrasenaBA(baProcesada[1]); // contraseña
            } else {
                PAUCliente.debugga("El formato de TagAccesoComms es incorrecto");
            }
        }

        protocolo = parVarsIni.getProperty("ProtocoloDefecto", PROTOCOLO_DEF);
        ruta = parVarsIni.getProperty("Ruta", RUTA_DEF);
        this.setServidores(parVarsIni);

    }

    public PAUSesion getNuevaSesion(String parAplic, String parCanal, String parOp, String parUsuario, String parSecuencia) 
        throws PAUClienteException {
        
        // Declaración e inicialización de variables auxiliares
        boolean exito = false;

        OutputStreamWriter wr = null;
        URLConnection conn = null;
        PAUSesion res = null;

        obtenerListaServidores(parAplic, parCanal, parOp, parSecuencia);
        seleccionaServidorInicial(); // elegir el servidor a consultar
        do {
            try {
                // construir objeto temporal sesión para generar datos POST
                res = new PAUSesion();
                res.setAplic(parAplic);
                res.setCanal(parCanal);
                res.setOper(parOp);
                res.setSec(parSecuencia);
                res.setUser(parUsuario);
                String cadenaPOST = generaDatosPeticion(res);

                // Validación de certificados
                URL url = new URL(servidores[listaActual][servidorActual]);
                
                if (url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("https")) {
                    conn = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection) conn).setSSLSocketFactory((SSLSocketFactory) factoriaComs);
                    if (!nomVerif) {
                        ((HttpsURLConnection) conn).setHostnameVerifier(new NoValidacionVerificador());
                    }

                } else {
                    conn = url.openConnection();
                }
                if (usuarioBA != null && contrasenaBA != null) { 
                    // IMPORTANTE invocar esta línea después del if de arriba
                    String credenciales = Base64.getEncoder().encodeToString((usuarioBA + ":" + contrasenaBA).getBytes());
                    conn.setRequestProperty("Authorization", "Basic " + credenciales);
                }
                // Añadir las cookies a la conexion
                generaCookies(res, conn);
                
                conn.setDoOutput(true);

                // Enviar el POST
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(cadenaPOST);
                wr.flush();

                res = actualizaSesion(res, conn);

                exito = true;

            } catch (MalformedURLException mfUe) {
                // hubo un error al cargar la ruta del servidor.
                String mensaje = "Se ha detectado el siguiente problema [MalformedURLException: " + mfUe.getMessage() + "] ";
                mensaje = mensaje + "Al acceder al servidor [" + listaActual + "][" + servidorActual + "]";
                PAUCliente.debugga(mensaje);

                siguienteServidor();
            } catch (IOException e) {
                String mensaje = "Se ha detectado el siguiente problema [IOException: " + e.getMessage() + "] ";
                mensaje = mensaje + "Al acceder al servidor [" + listaActual + "][" + servidorActual + "]";
                PAUCliente.debugga(mensaje);

                siguienteServidor();
            } catch (Exception e) {
                String mensaje = "Se ha detectado el siguiente problema [Exception: " + e.getMessage() + "] ";
                mensaje = mensaje + "Al acceder al servidor [" + listaActual + "][" + servidorActual + "]";
                PAUCliente.debugga(mensaje);

                siguienteServidor();
            } finally {
                if (wr != null) {
                    try {
                        // cerrar el canal para enviar datos
                        wr.close();
                    } catch (IOException IOe) {
                        /* problema al cerrar */ }
                }
            }
        } while (((!exito) && (hayMasServidores())));

        // no se ha podido enviar la peticion sobre ninguno de los servidores
        if (!exito) {
            throw new PAUClienteException("No se ha podido realizar la conexión a ninguno de los servidores.");
        }

        return res;
    }

    public PAUSesion procesaPeticion(PAUSesion parSesionActual)
            throws PAUClienteCommsException {

        OutputStreamWriter wr = null;
        PAUSesion res = null;
        URLConnection conn = null;

        if (parSesionActual == null) {
            // sesión inexistente o expirada
            res = new PAUSesion();
            res.setEstado("AUT_FALLO");
            res.setRc("ERR_SESION");
            res.setRcExt("La sesion no existe o ha expirado.");
            
            return res;
        }

        try {
            // generar los datos del POST
            String cadenaPOST = generaDatosPeticion(parSesionActual);

            // Procesar el certificado sobre la conexión SSL.
            URL url = new URL(servidores[listaActual][servidorActual]);

            if (url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("https")) {
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) conn).setSSLSocketFactory((SSLSocketFactory) factoriaComs);
                if (!nomVerif) { // no se verifica el nombre del servidor
                    ((HttpsURLConnection) conn).setHostnameVerifier(new NoValidacionVerificador());
                }
            } else { // en otro caso omitir todo lo anterior
                conn = url.openConnection();
            }
            if (usuarioBA != null && contrasenaBA != null) { // IMPORTANTE invocar esta línea después del if de arriba

                String credenciales = Base64.getEncoder().encodeToString((usuarioBA + ":" + contrasenaBA).getBytes());
                conn.setRequestProperty("Authorization", "Basic " + credenciales);

            }

            // Meter las cookies de la sesión en la cabecera HTTP
            generaCookies(parSesionActual, conn);

            conn.setDoOutput(true);

            // Enviamos el POST
            wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(cadenaPOST);
            wr.flush();

            res = actualizaSesion(parSesionActual, conn);

        } catch (MalformedURLException mfUe) {
            // hubo un error al cargar la ruta del servidor.

            String mensaje = "Se ha producido un error mientras se comunicaba con el servidor [";
            mensaje = mensaje + servidores[listaActual][servidorActual] + "]. Razón [" + mfUe.getMessage() + "]";

            PAUCliente.debugga(mensaje);
            throw new PAUClienteCommsException(mensaje,mfUe);
        } catch (IOException IOe) {
            // hubo algún problema a la hora de enviar ó recibir
            String mensaje = "Se ha producido un error mientras se comunicaba con el servidor [";
            mensaje = mensaje + servidores[listaActual][servidorActual] + "]. Razón [" + IOe.getMessage() + "]";

            PAUCliente.debugga(mensaje);
            throw new PAUClienteCommsException(mensaje,IOe);

        } finally {

            if (wr != null) {
                try {
                    // cerrar el canal para enviar datos
                    wr.close();
                } catch (IOException IOe) {
                    /* problema al cerrar */ }
            }

        }

        return res;
    }

    // Metodo para fijar un unico servidor en la primera lista de servidores
    @Override
    public void setServidor(String parServidor) {
        if (parServidor == null) { // borrado
            servidores = null;
            numServidores[0] = 0;
            servidorActual = -1;
            listaActual = -1;
        } else { // hay que reinicializar el array
            if (servidores == null) { // borrado antes con setServidor(null)
                servidores = new String[1][];
            }
            servidores[0] = new String[1];

            if (parServidor.indexOf("://") != -1) { // mirar si viene o no con el protocolo

                servidores[0][0] = parServidor;
            } else { // si no viene con protocolo, elegir uno por defecto
                servidores[0][0] = protocolo + parServidor + ruta;
            }
            numServidores[0] = 1;
            servidorActual = 0;
            listaActual = 0;
        }
    }

    // Metodo para obtener la lista de servidores desde el fichero de propiedades
    @Override
    public void setServidores(Properties parVarsIni) {
        String multipais = parVarsIni.getProperty("Multipais");
        String listaServidor = null;
        boolean finListas = false;
        int i = 0;
        if (multipais != null && multipais.equalsIgnoreCase("Si")) {
            PAUCliente.debugga("Opción Multipaís activada.");
            validacionesMultipais = true;
            numListas = 0;
            do {
                if (i == 0) {
                    listaServidor = parVarsIni.getProperty("Servidores");
                } else {
                    listaServidor = parVarsIni.getProperty("Servidores.Multipais." + i);
                }
                //Comprobar si la properties existe y no es nulo.
                if (listaServidor != null) {
                    numListas++;
                } else {
                    finListas = true;
                }
                i++;
            } while (!finListas);
            //Si no hay ninguna lista, no se carga ninguna.
            if (numListas != 0) {
                servidores = new String[numListas][];
                numServidores = new int[numListas];
                //el if es porque si solo hay un pais elgido ya tenemos la propiedad por defecto.
                if (numListas > 1) {
                    validaciones = new String[numListas - 1];
                }
                for (i = 0; i < numListas; i++) {
                    if (i == 0) {
                        listaServidor = parVarsIni.getProperty("Servidores");
                    } else {
                        listaServidor = parVarsIni.getProperty("Servidores.Multipais." + i);
                        //validaciones asociadas a la lista de servidores.
                        validaciones[i - 1] = parVarsIni.getProperty("Validaciones.Multipais." + i);
                        if (validaciones[i - 1] == null) {
                            PAUCliente.debugga("No se han definido validaciones multipaís para la lista de servidores [" + i + "]. ");
                        }
                    }
                    insertaListaServidores(listaServidor.split(";"), i);
                }
                PAUCliente.debugga("Se han cargado " + numListas + "listas de servidores PAU.");
                listaActual = 0;
                servidorActual = 0;
            } else {
                            PAUCliente.debugga("No se ha definido ninguna lista de servidores PAU. ");
                            servidores = null;
                            servidorActual = -1;
                            listaActual = -1;
            }
        } else {
            PAUCliente.debugga("Opción Multipaís desactivada. Se carga lista de servidores por defecto. ");
            validacionesMultipais = false;
            servidores = new String[1][];
            numServidores = new int[1];
            listaServidor = parVarsIni.getProperty("Servidores");
            if (listaServidor != null) {
                insertaListaServidores(listaServidor.split(";"), 0);
                PAUCliente.debugga("Se han cargado la lista de servidores PAU por defecto. ");
                listaActual = 0;
                servidorActual = 0;
            } else {
                PAUCliente.debugga("No se ha definido ninguna lista de servidores PAU. ");
                servidores = null;
                servidorActual = -1;
                listaActual = -1;
            }

        }
    }

    // Metodo para construir la lista de servidores
    public void insertaListaServidores(String[] parServidores, int lista) {
        servidores[lista] = new String[parServidores.length];

        for (int i = 0; i < parServidores.length; i++) {
            if (parServidores[i].indexOf("://") != -1) { // mirar si viene o no con el protocolo

                servidores[lista][i] = parServidores[i];
            } else { // si no viene con protocolo, elegir uno por defecto
                servidores[lista][i] = protocolo + parServidores[i] + ruta;
            }
        }
        numServidores[lista] = servidores[lista].length;
    }

    public String getServidor() {
        return servidores[listaActual][servidorActual];
    }

    public void setRutaServlet(String parRuta) {
        ruta = parRuta;
    }

    public String getRutaServlet() {
        return ruta;
    }

    /**
     * Método que genera los datos del POST proporcionando los datos de la sesión.
     *
     * @param sesion con la información de la sesión
     * @return cadena con datos del POST formateados y codificados.
     */
    private String generaDatosPeticion(PAUSesion sesion) {
        StringBuilder res = new StringBuilder();
        StringBuilder mensajeHMAC = new StringBuilder();

        String tempHMAC = null;

        try {
            mensajeHMAC.append(sesion.getAplic());
            res.append(URLEncoder.encode("aplicacion", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getAplic(), "UTF-8"));

            mensajeHMAC.append(sesion.getCanal());
            res.append("&").append(URLEncoder.encode("canal", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getCanal(), "UTF-8"));

            mensajeHMAC.append(sesion.getIdSesion());
            res.append("&").append(URLEncoder.encode("idSesion", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getIdSesion(), "UTF-8"));

            mensajeHMAC.append(sesion.getOper());
            res.append("&").append(URLEncoder.encode("operacion", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getOper(), "UTF-8"));

            mensajeHMAC.append(sesion.getSiguientePaso());
            res.append("&").append(URLEncoder.encode("paso", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getSiguientePaso(), "UTF-8"));

            mensajeHMAC.append(sesion.getSec());
            res.append("&").append(URLEncoder.encode("secuencia", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getSec(), "UTF-8"));

            mensajeHMAC.append(sesion.getUser());
            res.append("&").append(URLEncoder.encode("usuario", "UTF-8")).append("=").append(URLEncoder.encode(sesion.getUser(), "UTF-8"));

            mensajeHMAC.append(sesion.getAutSimple());
            res.append("&").append(URLEncoder.encode("autSimple", "UTF-8")).append("=").append(URLEncoder.encode(Boolean.toString(sesion.getAutSimple()), "UTF-8"));

            Hashtable aux = sesion.getDatosAdicionales(); // creamos un "hash" con los datos adicionales

            Enumeration iterador = aux.keys(); // construimos un iterador sobre el hash de atributos definidos en la sesión

            int indice = 0;
            String auxClave;
            String auxValor;

            while (iterador.hasMoreElements()) {

                // recorremos todos los datos adicionales

                auxClave = (String) iterador.nextElement();
                auxValor = (String) aux.get(auxClave);

                mensajeHMAC.append(auxClave);
                mensajeHMAC.append(auxValor);

                res.append("&").append(URLEncoder.encode("keyParamForm" + indice, "UTF-8")).append("=").append(URLEncoder.encode(auxClave, "UTF-8"));
                res.append("&").append(URLEncoder.encode("valParamForm" + indice, "UTF-8")).append("=").append(URLEncoder.encode(auxValor, "UTF-8"));

                indice++; // incrementamos en cada iteración
            }

            Base64.Encoder b64e = Base64.getEncoder();

            if (certificadoActivado) {
                // hay que adjuntar el certificado
                res.append("&").append(URLEncoder.encode("certificado", "UTF-8")).append("=").append(URLEncoder.encode(b64e.encodeToString(cert), "UTF-8"));
            }

            if (contrasenaHabilitada) {
                // el certificado debe ir acompañado de la contraseña

                res.append("&").append(URLEncoder.encode("contrasena", "UTF-8")).append("=").append(URLEncoder.encode(contrasenaTx, "UTF-8"));
            }

            if (HMAChabilitado) {
                // hay que adjuntar el hash del mensaje generado con el algoritmo por defecto
                // utilizando el secreto compartido
                tempHMAC = AuxiliarCifrado.calculateHmac(mensajeHMAC.toString(), secretoCompartido.getBytes());

                res.append("&").append(URLEncoder.encode("HMAC", "UTF-8")).append("=").append(URLEncoder.encode(tempHMAC, "UTF-8"));
            }

        } catch (UnsupportedEncodingException uee) {
            PAUCliente.debugga("Error de codificación de los datos para su envío. Se enviará un mensaje incompleto. Razón [" + uee.getMessage() + "]");
        }

        return res.toString();
    }

    /**
     * Método que genera y escribe las cookies de la sesión en la cabecera HTTP
     * @param sesion con las cookies de la sesión.
     * @param conn conexión en la que se fija la cabecera Cookie.
     */
    private void generaCookies(PAUSesion sesion, URLConnection conn) {

        StringBuilder res = new StringBuilder();

        Hashtable cookiesAux = sesion.getCookies();
        Enumeration cookiesIter = cookiesAux.keys();

        String auxClave;
        String auxValor;

        int numCookies = cookiesAux.size();
        int actualCookie = 1;

        //Cookies
        while (cookiesIter.hasMoreElements()) { // recorremos todos las cookies

            auxClave = (String) cookiesIter.nextElement();
            auxValor = (String) cookiesAux.get(auxClave);

            res.append(auxClave).append("=").append(auxValor);
            if (numCookies != actualCookie) {
                // si no es la última cookie, separarla
                res.append("; ");
            }

            actualCookie++; // incrementamos en cada iteración
        }
        if (numCookies > 0) {
            // hay que adjuntar las cookies
            conn.setRequestProperty("Cookie", res.toString());
        }

    }

    private PAUSesion actualizaSesion(PAUSesion sesion, URLConnection conn) throws IOException {
        String line = null;
        BufferedReader datosEntrada = null; // variable para representar el
        // stream de entrada
        try {

            // Leer los datos de las cookies
            PAUCliente.debugga("Inicio de recogida de cookies del servidor HTTP.");

            Map headers = conn.getHeaderFields();

            if ((headers != null) && (!headers.isEmpty())) {
                Set claves = headers.keySet();

                if ((claves != null) && (!claves.isEmpty())) {
                    Iterator iterClaves = claves.iterator();

                    while (iterClaves.hasNext()) {
                        String claveActual = (String) iterClaves.next();

                        if ((claveActual != null) && (claveActual.equalsIgnoreCase("Set-Cookie"))) {
                            List valorCookie = (List) headers.get(claveActual);

                            Iterator iterCookies = valorCookie.iterator();

                            while (iterCookies.hasNext()) {
                                String cookieEnteraActual = (String) iterCookies.next();

                                String[] componentesCookie = cookieEnteraActual.split(";");

                                if ((componentesCookie != null) && (componentesCookie.length > 0)) {

                                    String[] parClaveValor = componentesCookie[0].split("=");

                                    if ((parClaveValor != null) && (parClaveValor.length == 2)) {
                                        PAUCliente.debugga("Recogida la cookie [" + parClaveValor[0] + "].");

                                        sesion.setCookie(parClaveValor[0], parClaveValor[1]);
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Leer los datos de la sesión
            PAUCliente.debugga("Inicio de recogida de información del servidor PAU.");

            datosEntrada = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String[] datos;
            int auxSep;
            Vector auxPasos = new Vector();

            while ((line = datosEntrada.readLine()) != null) {
                // generamos un array de dos posiciones
                datos = new String[2];

                // comprobamos si hay separador de clave valor = " = "
                auxSep = line.indexOf(" = ");

                if ((auxSep < 0) || (auxSep > line.length())) {
                    // formato de línea incorrecto --> clave : unica cadena
                    // valor : cadena vacía

                    datos[0] = line;
                    datos[1] = "";
                } else {
                    // incluye el separador --> clave : desde el inicio hasta el separador
                    // valor : desde el separador hasta el final

                    datos[0] = line.substring(0, auxSep);

                    // el " = " tiene 3 caracteres
                    datos[1] = line.substring(auxSep + 3);
                }

                if ((datos[0] != null) && (datos[0].equals("rc"))) {
                    // campo rc
                    sesion.setRc(datos[1]);
                } else if ((datos[0] != null) && (datos[0].equals("estado"))) {
                    // campo estado
                    sesion.setEstado(datos[1]);
                } else if ((datos[0] != null) && (datos[0].equals("rcExt"))) {
                    // campo rcExt
                    sesion.setRcExt(datos[1]);
                } else if ((datos[0] != null) && (datos[0].equals("siguientePaso"))) {
                    // campo siguientePaso
                    sesion.setSiguientePaso(datos[1]);
                } else if ((datos[0] != null) && (datos[0].equals("idSesion"))) {
                    // campo idSesion
                    sesion.setIdSesion(datos[1]);
                } else if ((datos[0] != null) && (datos[0].regionMatches(0, "PARAM", 0, 5))) {
                    // campo datoAdicional
                    sesion.setDatoAdicional(datos[0], datos[1]);
                } else if ((datos[0] != null) && (datos[0].regionMatches(0, "pasoAdicional", 0, "pasoAdicional".length()))) {
                    // campo pasoAdicional
                    auxPasos.add(datos[1]);
                }
            }

            // guardar los pasos válidos
            sesion.setPasosValidos(auxPasos);

        } catch (IOException comExp) {
            PAUCliente.debugga("Error en las comunicaciones mientras se leía la respuesta del servidor. Razón [" + comExp.getMessage() + "]");
            throw comExp;
        } finally {
            if (datosEntrada != null) {
                try {
                    datosEntrada.close();
                } catch (IOException IOe) { /* problema al cerrar */ }
            }
        }

        return sesion;
    }

    void _setSocketFactory(SocketFactory parSF) {
        factoriaComs = parSF;
    }

    public void obtenerListaServidores(String parAplic, String parCanal, String parOp, String parSecuencia) {
        int numListasValidacion = 0;
        // Se utiliza para guardar las operaciones.
        String[] operaciones = null;
        boolean nuevaLista = false;
        if (validacionesMultipais) {
            numListasValidacion = validaciones.length;
            for (int i = 0; i < numListasValidacion; i++) {
                // lista sin validaciones definidas
                if (validaciones[i] == null) {
                    continue;
                }
                //descomponemos cada lista de validaciones.
                operaciones = validaciones[i].split(";");
                for (int j = 0; j < operaciones.length; j++) {
                    //separamos por '#' para descomponer cada operacion.
                    if (operaciones[j].split("#")[0].equals(parAplic)
                            && operaciones[j].split("#")[1].equals(parOp)
                            && operaciones[j].split("#")[2].equals(parCanal)
                            && operaciones[j].split("#")[3].equals(parSecuencia)) {
                        PAUCliente.debugga("La aplicación [" + parAplic + "], Operación [" + parOp + "], Canal [" + parCanal + "] y Secuencia [" + parSecuencia + "] se encuentra en la lista de validaciones [" + (i + 1) + "]");
                        nuevaLista = true;
                        listaActual = i + 1;
                    }
                }
            }
            if (!nuevaLista) {
                listaActual = 0;
            }
        } else {
            listaActual = 0;
        }
    }
}
