package com.meltenix.sl.ar.rutinas;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Arrays;

/**
 * 
 * Rutina Para Inicializar el Hsm
 * para uso de las rutinas criptograficas
 * 
 *
 */
public class InitHsm  {

    /**
     * Provider name passed to every KeyStore.getInstance call, so keystores never come from the
     * default provider.
     */
    String idprovider = new String();
    /**
     * Set only by initKeyStore. obtenerClave dereferences it, so initKeyStore must run first or a
     * NullPointerException follows.
     */
    KeyStore tokenKeyStore;
    /**
     * Holds the last key returned by either obtenerClave.
     */
    Key key;
    Certificate certificado;
    String idpassword = new String();

	
    /**
     * 
     * Inicializa el Modo Cifrado mediante un
     * provider distinto del predeterminado.
     * 
     * @param provider(Provider del Modo Cifrado)
     */    
    public InitHsm(String provider){
        idprovider=provider;    	
    }    

    

    /**
     * 
     * Inicializa el KeyStore de datos del usuario 
     * 
     * 
     * @param tipoks(Tipo de KeyStore)
     * @param pass(Password)
     * @throws KeyStoreException 
     * @throws NoSuchProviderException 
     * @throws CertificateException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     */
    public void initKeyStore(String tipoks,String pass) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException{
	        // Throws NoSuchProviderException if the provider is not registered, and
	        // KeyStoreException if it lacks this keystore type.
	        tokenKeyStore = KeyStore.getInstance(tipoks, idprovider);
	        // The load stream holds the provider name's bytes in the platform default charset, not
	        // a file.
	        ByteArrayInputStream bais = new ByteArrayInputStream(idprovider.getBytes());
	        tokenKeyStore.load(bais, pass.toCharArray());
    } 
    
    
    /**
     * 
     * Inicializa el KeyStore de datos del usuario desde archivo
     * 
     * 
     * @param tipoks
     * @param pass(Password)
     * @param keypath(Ubicacion del KeyStore)
     * @throws CertificateException
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */    
    protected void initKeyStore(String tipoks,String pass,String keypath) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, NoSuchProviderException{
    	   // The file is opened first, so a bad path fails with an IOException before any provider
    	   // lookup. It is closed on leaving the try.
    	   try (FileInputStream fis = new FileInputStream(keypath)) {
               tokenKeyStore = KeyStore.getInstance(tipoks, idprovider);
               tokenKeyStore.load(fis, pass.toCharArray());
    	   }
    }

    
    
    /**
     * 
     * Obtiene la clave mediante el KeyStore
     * 
     * @param etiqueta(Alias)
     * @return Key
     * @throws UnrecoverableKeyException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyStoreException 
     */
    protected Key obtenerClave(String etiqueta) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException{
        // Asks for the key with a null password. Returns null when the alias is absent.
        key = tokenKeyStore.getKey(etiqueta, null);    
        return key;
    }

    
    /**
     * 
     * Obtiene la clave mediante el KeyStore
     * 
     * 
     * @param etiqueta(Alias)
     * @param password
     * @return Key
     * @throws UnrecoverableKeyException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyStoreException 
     */
    protected Key obtenerClave(String etiqueta,String password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException{
            // A null password throws a NullPointerException here, before the key is looked up.
            key = tokenKeyStore.getKey(etiqueta, password.toCharArray());
            Arrays.fill(password.toCharArray(),'\0');
            return key;
    } 	
}
