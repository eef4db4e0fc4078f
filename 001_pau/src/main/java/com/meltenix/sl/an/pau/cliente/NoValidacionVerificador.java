package com.meltenix.sl.an.pau.cliente;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Verificador de nombres de servidor que acepta cualquier nombre. Se usa en las conexiones HTTPS
 * cuando no se validan los certificados (ValidacionCertsSSL desactivado).
 */
public class NoValidacionVerificador implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
