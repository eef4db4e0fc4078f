/*
 * An X509KeyManager that offers no key material: alias choices return the empty string, alias
 * lists are empty, and key and chain lookups return null for any alias. The keystore and default
 * key manager passed to their setters are only kept for their getters, and the remaining setters
 * ignore their arguments.
 */
package com.meltenix.sl.an.pau.cliente;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.X509KeyManager;

public class NoValidacionKeyManager implements X509KeyManager
{

    /**
     * Held only for getKeyStore; no method here reads it when asked for a key or alias.
     */
    private java.security.KeyStore ks = null;
    private X509KeyManager km =  null;

    public void setCustomProperties(Properties customProps){}

    public void setSSLConfig(Properties config){}

    public void setDefaultX509KeyManager(X509KeyManager defaultX509KeyManager){
        km=defaultX509KeyManager;
    }

    public X509KeyManager getDefaultX509KeyManager(){
        return km;
    }

    public void setKeyStore(java.security.KeyStore keyStore){
        ks = keyStore;
    }

    public java.security.KeyStore
    getKeyStore(){ return ks; }

    public void setKeyStoreServerAlias(String alias){}

    public void setKeyStoreClientAlias(String alias){}

    public void setClientAlias(String alias, int slotnum) throws Exception {}

    public void setServerAlias(String alias, int slotnum) throws Exception {}

    /**
     * The empty string comes back for every key type and issuer list, whatever ks or km hold.
     */
    public String chooseClientAlias(String[] keyType, Principal[] issuers, java.net.Socket socket){
        return "";
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, java.net.Socket socket){
        return "";
    }

    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
        return new String[0];
    }

    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
        return new String[0];
    }

    public PrivateKey getPrivateKey(String alias)
    {
        return null;
    }

    public X509Certificate[] getCertificateChain(String alias)
    {
        return null;
    }

    public X509KeyManager getX509KeyManager(){ return null; }
}
