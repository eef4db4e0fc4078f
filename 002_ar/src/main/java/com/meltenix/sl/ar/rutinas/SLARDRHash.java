/*
 * Computes message digests of text for an application id configured in SLARDRConfiguracion,
 * optionally followed by the encoded bytes of a key loaded through InitHsm, and wraps the hex or
 * Base64 result in a HashDatos with a numeric code and message. The generaHash methods look up the
 * settings, load the key (validarDatos, instanciarClaves), create the digest (instanciarHash) and
 * feed it (genHash_hex, genHash_bin); the verificaHash methods regenerate the digest and compare.
 * An indicador splits one digest across calls: 0 starts, 1 adds data, 2 finishes, and 3 does
 * everything at once. md, clave and hash are instance fields, so a split sequence must stay on one
 * instance and in that order.
 */
package com.meltenix.sl.ar.rutinas;

import com.meltenix.sl.ar.bean.HashDatos;
import com.meltenix.sl.ar.bean.HashObj;
import com.meltenix.sl.ar.config.SLARDRConfiguracion;
import com.meltenix.sl.ar.excepciones.ConfNoCargadaException;
import com.meltenix.sl.ar.utilidades.BytetoHex;
import com.meltenix.sl.ar.utilidades.Ofuscacion;
import com.meltenix.sl.ar.utilidades.SLARbase64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public class SLARDRHash {
    /**
     * Settings of the application named in the latest generate call. Every generaHash and
     * generaHash_B64 call reads them again, and validarDatos, instanciarClaves and instanciarHash
     * use them.
     */
    HashObj hashData = null;
    String alternativo = new String();
    /**
     * Key whose getEncoded() bytes are fed after the data when a digest is finished; null means
     * the digest covers the data alone. Only validarDatos sets it, so steps 1 and 2 reuse the key
     * left by the earlier start call.
     */
    Key clave;
    /**
     * Digest in progress, created by instanciarHash and kept between calls so that steps 1 and 2
     * keep adding to the state begun by step 0.
     */
    MessageDigest md;
    /**
     * Last binary digest. genHash_bin and the finishing branches of genHash_hex set it, and
     * genHash_bin sets it to null when no digest is taken.
     */
    byte[] hash;
    String hash_hex;
    Document document;
    Attr attr;
    String datos;
    String entorno;
    /**
     * Code of the latest operation: 0 on success, negative on failure. Each public operation
     * resets or overwrites it, and getMensaje turns it into text.
     */
    int retorno = 0;
    /**
     * Indicador for a complete operation, start and finish in one call. Like 0, it triggers
     * validarDatos and instanciarHash. The overloads without an indicador use this mode.
     */
    static int indicador_total = 3;
    private static org.apache.log4j.Logger log = Logger.getLogger(SLARDRHash.class);

    /**
     * Reads the ENTORNO system property and bumps the shared counter in SLARDRConfiguracion; its
     * value prefixes every log line. The configuration is left as it already stands.
     */
    public SLARDRHash() {
        entorno = System.getProperty("ENTORNO");
        SLARDRConfiguracion.incrementarSLARDRcontador();
    }

   /**
     * Constructor con parametros
     * @param configuracion
     */
    public SLARDRHash(Properties configuracion) {
        // Same steps as the no-argument constructor, then installs the given configuration.
        entorno = System.getProperty("ENTORNO");
        SLARDRConfiguracion.incrementarSLARDRcontador();
        // The call goes to the class, not to this object, so the configuration is not held by this
        // instance.
        SLARDRConfiguracion.setConfiguracion(configuracion);
    }

    /**
     * Builds a hex digest for one step of a split operation and returns it with a code. It never
     * throws, because every exception becomes a negative code. Only steps 2 and 3 yield a digest
     * string; 0 and 1 only feed data and return a null hash. Example: calls with 0 on "ab", 1 on
     * "cd" and 2 on "ef" give the same hex as one call with 3 on "abcdef", because successive
     * update calls concatenate their input.
     */
    public HashDatos generaHash(String idAplicacion, String password,
                                        String datos, int indicador) {
        // This local string hides the byte[] field hash, which still receives the binary digest
        // from genHash_hex. It stays "" when the id is unknown or an exception occurs.
        String hash = "";
        retorno = 0;
        try {
            // Looked up on every call, even in the middle of a sequence, so an unknown id returns
            // -10 at any step without touching md.
            hashData =  SLARDRConfiguracion.getHashObj(idAplicacion);
            if (hashData == null) {
                retorno = -10;
                log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Retorno -10: idAplicacion no encontrada: " +
                        idAplicacion);
            } else {
                log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Llamada a generaHash. <" +
                        idAplicacion + "><********><" + datos + ">");

                // Only starting steps reset the key and create a fresh digest; steps 1 and 2 reuse
                // what the start left in md and clave. If no start ran on this instance, md is
                // null, the update throws NullPointerException and the generic catch yields -9.
                if (indicador == 0 || indicador == indicador_total) {
                    validarDatos(password);
                    this.instanciarHash();

                }
                // Returns null for steps 0 and 1 and for values outside 0 to 3.
                hash = genHash_hex(datos, indicador);
                log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Fin llamada a generaHash.");
            }
        } catch (InvalidKeyException ike) {
            // Specific exceptions are caught before Exception, each mapped to its own code. These
            // numbers must match the cases in getMensaje.
            retorno = -2;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -2:" + ike.getMessage());
        } catch (NoSuchAlgorithmException e) {
            retorno = -3;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -3:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            retorno = -4;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -4:" + e.getMessage());
        } catch (KeyStoreException e) {
            retorno = -5;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -5:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            retorno = -6;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -6:" + e.getMessage());
        } catch (IOException e) {
            retorno = -7;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -7:" + e.getMessage());
        } catch (CertificateException e) {
            retorno = -8;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -8:" + e.getMessage());
        } catch (ConfNoCargadaException e) {
            retorno = -11;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -11: " + e.getMessage());
        } catch (Exception e) {
            retorno = -9;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -9:" + e.getMessage());
        }
        // Callers should check getRetorno() for 0 before using getDatoHash(), since the hash is
        // empty or null on failure and on non-finishing steps.
        return new HashDatos(retorno, getMensaje(retorno), hash);
    }

    /**
     * Feeds the data's bytes in the platform default charset, so a digest repeats across machines
     * only if they share that default. Cases 0 and 1 only update and return null. Cases 2 and 3
     * also add the key bytes, take the digest and hex-encode it. Any other value changes nothing
     * and returns null. hash_hex is cleared first so a value from an earlier call is never
     * returned.
     */
    public String genHash_hex(String datos, int indicador) throws InvalidKeyException {
        hash_hex=null;
        switch (indicador) {
        case 0:
            md.update(datos.getBytes());
            break;
        case 1:
            md.update(datos.getBytes());
            break;
        case 2:
            md.update(datos.getBytes());
            // The key bytes go after the data, so the digest covers data followed by key; changing
            // the order changes every result.
            if(clave!=null)
            {
                md.update(clave.getEncoded());
            }
            // digest() completes the hash and resets md to empty, so later steps without a new
            // start build a new digest over fresh data only.
            hash = md.digest();
            BytetoHex conversor = new BytetoHex();
            hash_hex = conversor.toHexadecimal(hash);
            break;
        case 3:
            md.update(datos.getBytes());
            if(clave!=null)
            {
                md.update(clave.getEncoded());
            }
            hash = md.digest();
            BytetoHex conversor2 = new BytetoHex();
            hash_hex = conversor2.toHexadecimal(hash);
            break;
        default:
            break;
        }
        return hash_hex;
    }

    /**
     * Complete operation in one call, returned as hex: it always restarts key and digest, as the
     * indicador version does with 3.
     */
    public HashDatos generaHash(String idAplicacion, String password, String datos) {
        String hash = "";
        retorno = 0;
        try {
            hashData =  SLARDRConfiguracion.getHashObj(idAplicacion);
            if (hashData == null) {
                retorno = -10;
                log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Retorno -10: idAplicacion no encontrada: " +
                        idAplicacion);
            } else {
                log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Llamada a generaHash. <" +
                        idAplicacion + "><********><" + datos + ">");

                // The key is resolved before the digest is created, so a key failure stops the
                // call before md is replaced.
                validarDatos(password);
                this.instanciarHash();
                // Goes through the one-argument overload, which uses indicador_total.
                hash = genHash_hex(datos);
                log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Fin llamada a generaHash.");
            }
        } catch (InvalidKeyException ike) {
            retorno = -2;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -2:" + ike.getMessage());
        } catch (NoSuchAlgorithmException e) {
            retorno = -3;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -3:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            retorno = -4;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -4:" + e.getMessage());
        } catch (KeyStoreException e) {
            retorno = -5;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -5:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            retorno = -6;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -6:" + e.getMessage());
        } catch (IOException e) {
            retorno = -7;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -7:" + e.getMessage());
        } catch (CertificateException e) {
            retorno = -8;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -8:" + e.getMessage());
        } catch (ConfNoCargadaException e) {
            retorno = -11;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -11: " + e.getMessage());
        } catch (Exception e) {
            retorno = -9;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -9:" + e.getMessage());
        }
        return new HashDatos(retorno, getMensaje(retorno), hash);
    }

    /**
     * Base64 counterpart of the split generaHash. It takes the binary digest from genHash_bin and
     * encodes it only on finishing steps. For steps 0 and 1 the returned hash is "" rather than
     * null, because hash_b64 keeps its initial value.
     */
    public HashDatos generaHash_B64(String idAplicacion, String password,
                                    String datos, int indicador) {
        String hash_b64 = "";
        retorno = 0;
        try {
            SLARbase64 b64 = new SLARbase64();

            hashData =  SLARDRConfiguracion.getHashObj(idAplicacion);
            if (hashData == null) {
                retorno = -10;
                log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Retorno -10: idAplicacion no encontrada: " +
                        idAplicacion);
            } else {
                log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Llamada a generaHash_B64. <" +
                        idAplicacion + "><********><" + datos + ">");

                if (indicador == 0 || indicador == indicador_total) {
                    validarDatos(password);
                    this.instanciarHash();

                }
                // Writes the field hash, not a local; steps 0 and 1 set it to null.
                hash = genHash_bin(datos, indicador);
                // Encoding is skipped on steps without a digest, where hash is null.
                if (indicador == 2 || indicador == indicador_total)
                    hash_b64 = b64.encode(hash);
                log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Fin llamada a generaHash_B64.");
            }
        } catch (InvalidKeyException ike) {
            retorno = -2;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -2:" + ike.getMessage());
        } catch (NoSuchAlgorithmException e) {
            retorno = -3;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -3:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            retorno = -4;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -4:" + e.getMessage());
        } catch (KeyStoreException e) {
            retorno = -5;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -5:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            retorno = -6;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -6:" + e.getMessage());
        } catch (IOException e) {
            retorno = -7;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -7:" + e.getMessage());
        } catch (CertificateException e) {
            retorno = -8;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -8:" + e.getMessage());
        } catch (ConfNoCargadaException e) {
            retorno = -11;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -11: " + e.getMessage());
        } catch (Exception e) {
            retorno = -9;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -9:" + e.getMessage());
        }
        return new HashDatos(retorno, getMensaje(retorno), hash_b64);
    }

    /**
     * Complete Base64 operation in one call, equivalent to the split version with indicador_total.
     */
    public HashDatos generaHash_B64(String idAplicacion, String password, String datos) {
        String hash_b64 = "";
        retorno = 0;
        SLARbase64 b64 = new SLARbase64();
        try {
            hashData =  SLARDRConfiguracion.getHashObj(idAplicacion);
            if (hashData == null) {
                retorno = -10;
                log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Retorno -10: idAplicacion no encontrada: " +
                        idAplicacion);
            } else {
                log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Llamada a generaHash_B64. <" +
                        idAplicacion + "><********><" + datos + ">");

                validarDatos(password);
                this.instanciarHash();
                // Step 3 always takes the digest, so hash is non-null here unless an exception was
                // thrown first.
                hash = genHash_bin(datos, indicador_total);
                hash_b64 = b64.encode(hash);
                log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                        "Fin llamada a generaHash_B64.");
            }
        } catch (InvalidKeyException ike) {
            retorno = -2;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -2:" + ike.getMessage());
        } catch (NoSuchAlgorithmException e) {
            retorno = -3;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -3:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            retorno = -4;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -4:" + e.getMessage());
        } catch (KeyStoreException e) {
            retorno = -5;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -5:" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            retorno = -6;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -6:" + e.getMessage());
        } catch (IOException e) {
            retorno = -7;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -7:" + e.getMessage());
        } catch (CertificateException e) {
            retorno = -8;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -8:" + e.getMessage());
        } catch (ConfNoCargadaException e) {
            retorno = -11;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -11: " + e.getMessage());
        } catch (Exception e) {
            retorno = -9;
            log.error("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                    "Retorno -9:" + e.getMessage());
        }
        return new HashDatos(retorno, getMensaje(retorno), hash_b64);
    }

    public HashDatos verificaHash(String idAplicacion, String password,
                                          String datos, String Hash) {
        log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Llamada a verificaHash.<" + idAplicacion +
                "><" + datos + ">" + Hash);
        // Regenerates the hex digest from the same id, password and data and compares it with
        // Hash. A failure code from generation passes through unchanged; otherwise 0 means equal
        // and -1 means different. equals is case-sensitive, so Hash must use the same letter case
        // as the generated hex.
        HashDatos datosHash = generaHash(idAplicacion, password, datos);
        retorno = -2;
        if (datosHash.getRetorno() != 0)
            retorno = datosHash.getRetorno();
        else if (datosHash.getDatoHash().equals(Hash))
            retorno = 0;
        else
            retorno = -1;
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Fin llamada a verificaHash.");
        return new HashDatos(retorno, getMensaje(retorno), "");
    }

    public HashDatos verificaHash(String idAplicacion, String password,
                                  String datos, String Hash, int indicador) {
        log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Llamada a verificaHash.<" + idAplicacion +
                "><" + datos + ">" + Hash);
        // For steps 0 and 1 no digest exists yet, so 0 only means the data was fed, and Hash is
        // ignored. Only steps 2 and 3 compare, and Hash must then describe all the data sent since
        // the start step, followed by the key.
        HashDatos datosHash = generaHash(idAplicacion, password, datos, indicador);
        retorno = -2;
        if (datosHash.getRetorno() != 0)
            retorno = datosHash.getRetorno();
        else if (indicador == 0 || indicador == 1)
            retorno = 0;
        else {
            if (datosHash.getDatoHash().equals(Hash))
                retorno = 0;
            else
                retorno = -1;
        }
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Fin llamada a verificaHash.");
        return new HashDatos(retorno, getMensaje(retorno), "");
    }

    public HashDatos verificaHash_B64(String idAplicacion, String password,
                                      String datos, String Hash) {
        log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Llamada a verificaHash_B64.<" + idAplicacion +
                "><" + datos + ">" + Hash);
        // Same check as the hex version, against the Base64 string of a complete operation. The
        // text must match character for character, padding included.
        HashDatos datosHash = generaHash_B64(idAplicacion, password, datos);
        retorno = -2;
        if (datosHash.getRetorno() != 0)
            retorno = datosHash.getRetorno();
        else if (datosHash.getDatoHash().equals(Hash))
            retorno = 0;
        else
            retorno = -1;
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Fin llamada a verificaHash_B64.");
        return new HashDatos(retorno, getMensaje(retorno), "");
    }

    public HashDatos verificaHash_B64(String idAplicacion, String password,
                                      String datos, String Hash, int indicador) {
        log.info("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Llamada a verificaHash_B64.<" + idAplicacion +
                "><" + datos + ">" + Hash);
        // As in the hex version, steps 0 and 1 return 0 without comparing against the "" they
        // produce.
        HashDatos datosHash = generaHash_B64(idAplicacion, password, datos, indicador);
        retorno = -2;
        if (datosHash.getRetorno() != 0)
            retorno = datosHash.getRetorno();
        else if (indicador == 0 || indicador == 1)
            retorno = 0;
        else {
            if (datosHash.getDatoHash().equals(Hash))
                retorno = 0;
            else
                retorno = -1;
        }
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "Fin llamada a verificaHash_B64.");
        return new HashDatos(retorno, getMensaje(retorno), "");
    }

    /**
     * Maps each code used in this class to its message: 0 is success, -1 a mismatch, and -2 to -11
     * the failures set by the lookup or the catch blocks. A new code needs a case here too, or it
     * gets the default text.
     */
    private String getMensaje(int retorno) {
        String msg = "";
        switch (retorno) {
        case - 11:
            msg = "La configuración de Hashing no se encuentra cargada";
            break;
        case - 10:
            msg = "Id aplicacion no encontrado.";
            break;
        case - 9:
            msg = "Error general.";
            break;
        case - 8:
            msg = "Certificate Exception.";
            break;
        case - 7:
            msg = "Error en carga o lectura de fichero.";
            break;
        case - 6:
            msg = "No se pudo recuperar la clave.";
            break;
        case - 5:
            msg = "Error en el Keystore.";
            break;
        case - 4:
            msg = "Proveedor inexistente.";
            break;
        case - 3:
            msg = "Algoritmo no soportado.";
            break;
        case - 2:
            msg = "Clave incorrecta.";
            break;
        case - 1:
            msg = "Hash incorrecto.";
            break;
        case 0:
            msg = "Operacion correcta.";
            break;
        // Any code without a case, whether positive or below -11.
        default:
            msg = "Error interno.";
        }

        return msg;
    }

    public String genHash_hex(String texto) throws InvalidKeyException {
        // Operacion completa, con la clave si la hay: la misma que con indicador_total.
        return genHash_hex(texto, indicador_total);
    }

    /**
     * Binary twin of genHash_hex, with the same steps for each indicador. Unlike genHash_hex, it
     * clears the field hash first, so steps 0 and 1 and unknown values return null. The array it
     * returns is what generaHash_B64 encodes.
     */
    public byte[] genHash_bin(String datos, int indicador) throws InvalidKeyException {
        hash = null;
        switch (indicador) {
        case 0:
            md.update(datos.getBytes());
            break;
        case 1:
            md.update(datos.getBytes());
            break;
        case 2:
            md.update(datos.getBytes());
            if(clave!=null)
                md.update(clave.getEncoded());
            hash = md.digest();
            break;
        case 3:
            md.update(datos.getBytes());
            if(clave!=null)
                md.update(clave.getEncoded());
            hash = md.digest();
            break;
        default:
            break;
        }
        return hash;
    }

    /**
     * Validacion previa a crear clave
     * @throws InvalidKeyException
     */
    public void validarDatos(String password) throws InvalidKeyException,
            NoSuchProviderException, CertificateException,
            IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Sin etiqueta no hay clave: no se reutiliza la de otra aplicacion.
        clave = null;
        // An empty label means the application has no key configured, so the digest covers the
        // data only.
        if (hashData.getEtiqueta().length() != 0) {
            // Si hay etiqueta de clave configurada, instanciar la clave
            instanciarClaves(password);

            // A configured label whose key cannot be obtained fails hard, reported by the callers
            // as -2, instead of silently producing a keyless digest.
            if (clave == null) {
                throw new InvalidKeyException();
            }
        }
    }

    /**
     * Instanciar clave para medio local o hardware hsm
     * @param password
     */
    public void instanciarClaves(String password) throws NoSuchProviderException,
            CertificateException, IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String pwd = "";
        Ofuscacion ofuscar = new Ofuscacion();
        // The keystore password given to InitHsm is derived from parte1 of the settings and the
        // caller's password, not taken from the caller's password directly.
        pwd = ofuscar.password(hashData.getParte1(), password);
        // The keystore provider comes from the application's settings.
        InitHsm gc = new InitHsm(hashData.getProvider_clave());
        // With no keystore path, the store is opened by type only, with an empty password, and the
        // key is fetched by label alone. With a path, both the store and the key use the derived
        // password.
        if (hashData.getPath_ks().length() == 0) {
            gc.initKeyStore(hashData.getTipo_ks(), "");
            clave = gc.obtenerClave(hashData.getEtiqueta());
        } else {
            gc.initKeyStore(hashData.getTipo_ks(), pwd, hashData.getPath_ks());
            clave = gc.obtenerClave(hashData.getEtiqueta(), pwd);
        }
    }

    /**
     * Creates a new MessageDigest for the configured algorithm and provider, discarding any data
     * fed before. NoSuchAlgorithmException and NoSuchProviderException reach the callers as -3 and
     * -4.
     */
    public void instanciarHash() throws NoSuchAlgorithmException, NoSuchProviderException {
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "algoritmo: " + hashData.getAlgoritmo());
        log.debug("[" + SLARDRConfiguracion.getSLARDRcontador() + "] " +
                "provider algoritmo: " + hashData.getProvider_algoritmo());
        md = MessageDigest.getInstance(hashData.getAlgoritmo(), hashData.getProvider_algoritmo());
    }
}
