/*
 * An X509TrustManager that checks chains against the platform's default trust material and
 * remembers the last server chain that passed. Every check builds a fresh default X509TrustManager
 * through trustManagerPlataforma and delegates to it. Only on success does the server check store
 * the chain in certificados, which getAcceptedIssuers returns. isClientTrusted and isServerTrusted
 * turn a thrown CertificateException into false.
 */
package com.meltenix.sl.an.pau.cliente;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NoValidacionTrustManager implements X509TrustManager {

    /**
     * Holds ten null slots until a server chain passes; getAcceptedIssuers hands out this same
     * array.
     */
    X509Certificate[] certificados = new X509Certificate[10];

    public X509Certificate[] getAcceptedIssuers(){
        return certificados;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManagerPlataforma().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManagerPlataforma().checkServerTrusted(chain, authType);
        // Reached only when the platform check did not throw, so a rejected chain keeps the
        // previous value.
        certificados = chain;
    }

    public boolean isClientTrusted(X509Certificate[] chain){
        if ((chain == null) || (chain.length == 0)) {
            return false;
        }
        try {
            // The auth type passed is the leaf key's algorithm, for example "RSA" for an RSA
            // public key.
            checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    public boolean isServerTrusted(X509Certificate[] chain){
        if ((chain == null) || (chain.length == 0)) {
            return false;
        }
        try {
            checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    private static X509TrustManager trustManagerPlataforma() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust material.
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    return (X509TrustManager) tms[i];
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e.getMessage());
        }
        // Reached when the factory returned trust managers but none of them was an
        // X509TrustManager.
        throw new CertificateException("No se ha encontrado un X509TrustManager en la plataforma.");
    }

}
