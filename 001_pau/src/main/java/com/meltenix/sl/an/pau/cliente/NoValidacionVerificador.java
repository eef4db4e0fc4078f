package com.meltenix.sl.an.pau.cliente;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verificador de nombres de servidor de las conexiones HTTPS sin keystore propio (ValidacionCertsSSL
 * desactivado). Como NoValidacionTrustManager, delega en el de la plataforma: el nombre del
 * servidor debe coincidir con el de su certificado.
 */
public class NoValidacionVerificador implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
