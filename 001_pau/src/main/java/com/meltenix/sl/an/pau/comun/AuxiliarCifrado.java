package com.meltenix.sl.an.pau.comun;

import com.meltenix.sl.an.pau.comun.webservices.DatosComunicacionMensaje;
import com.meltenix.sl.an.pau.comun.webservices.DatosPeticionMensaje;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AuxiliarCifrado  {
  public static String descifraPassword (String mensaje, byte[] secreto){
    if(!mensaje.startsWith("{3DES}")) {
      //La clave no está cifrada
      return mensaje;
    }
    // Eliminamos el propio indicador del 3DES
    mensaje=mensaje.substring(6,mensaje.length());
    Key clave=null;
    try {
      SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
      clave = skf.generateSecret(new DESedeKeySpec(secreto));
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
    }
  
    return AuxiliarCifrado.decrypt3DES(mensaje,clave);
  }

  public static String cifraPassword (String mensaje, byte[] secreto) {
    Key clave=null;
    try {
      SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
      clave = skf.generateSecret(new DESedeKeySpec(secreto));
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
    }
    return new StringBuffer("{3DES}").append(encrypt3DES(mensaje, clave)).toString();
  }
  
  private static String encrypt3DES(String clearText, Key key) {
    Cipher cipher;
    String cipherTextB64=null;
    try {
      cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] cipherText = cipher.doFinal(clearText.getBytes());
      Base64.Encoder base64encoder = Base64.getEncoder();
      cipherTextB64 = base64encoder.encodeToString(cipherText);
    } catch (NoSuchAlgorithmException nsae) {
    nsae.printStackTrace();
    } catch (InvalidKeyException ike) {
      ike.printStackTrace();
    } catch (NoSuchPaddingException nspe) {
      nspe.printStackTrace();
    } catch (IllegalBlockSizeException ibse) {
      ibse.printStackTrace();
    } catch (BadPaddingException bpe) {
      bpe.printStackTrace();
    }
    if (cipherTextB64 == null) {
      // clave nula o incorrecta (secreto de menos de 24 bytes): no se devuelve un cifrado vacío
      throw new IllegalArgumentException("No se ha podido cifrar la contraseña.");
    }
    return cipherTextB64;
  }
  
  private static String decrypt3DES(String cipherTextB64, Key key) {
    Cipher cipher;
    String clearText = null;
    try {
      cipher = Cipher.getInstance("DESede");
      Base64.Decoder base64decoder = Base64.getDecoder();
      byte[] cipherText = base64decoder.decode(cipherTextB64);
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] bclearText = cipher.doFinal(cipherText);
      clearText = new String(bclearText);
    } catch (NoSuchAlgorithmException nsae) {
      nsae.printStackTrace();
    } catch (NoSuchPaddingException nspe) {
      nspe.printStackTrace();
    } catch (InvalidKeyException ike) {
      ike.printStackTrace();
    } catch (IllegalBlockSizeException ibse) {
      ibse.printStackTrace();
    } catch (BadPaddingException bpe) {
      bpe.printStackTrace();
    } catch (IllegalArgumentException iae) {
      iae.printStackTrace();
    }
    if (clearText == null) {
      // valor dañado o secreto incorrecto: no se devuelve una contraseña vacía
      throw new IllegalArgumentException("No se ha podido descifrar la contraseña.");
    }
    return clearText;
  }
  
  public static String HexaString(byte [] hash) {
    char [] hexadigits = new char[hash.length*2];
    for (int i=0;i<hash.length;i++) {
      for (int j=0; j<2; j++) {
        int value=((hash[i]>>(4-(4*j)))&0xf);
        char base=(value<10? '0':'7');
        hexadigits[i*2 + j] = (char)( base+ value);
      }
    }
    return new String(hexadigits);
  }

  public static String calculateHmac(String message, byte [] key) {
    MessageDigest sha256=null;
    try {
      sha256 = MessageDigest.getInstance("SHA-256");
    } catch (Exception e) {
      //No se ha encontrado el hash por lo que no hacemos nada
      return null;
    }
    
    // Keys longer than the block size are hashed first
    if (key.length > 64){
      sha256.update(key);
      key =sha256.digest();
      sha256.reset();
    }

    //Variables
    byte [] hmacPad = new byte[64]; 
    byte [] hash;

    //Pad key to 64 bytes 
    for (int i = 0; i <key.length; i++)
      hmacPad[i] = key[i];
    for (int i = key.length;  i < hmacPad.length; i++)
      hmacPad[i] = 0;

    //XOR key with ipad value
    for (int i = 0; i < 64; i++) 
      hmacPad[i] ^= 0x36;

    //Perform inner digest
    sha256.update(hmacPad);
    try {
      sha256.update(message.getBytes("UTF-8"));
    } catch (Exception e) { return null; }

    hash = sha256.digest();

    sha256.reset();

    //Undo pad to key and set to opad value
    for (int i = 0; i < 64; i++ )
      hmacPad[i] ^= 0x6a;

    //Perform outer digest
    sha256.update(hmacPad);
    sha256.update(hash);

    hash = sha256.digest();

    return HexaString(hash);
  }

  public static String calculateSHA256(String info) {
    // Si se trata de una contraseña que ya está cifrada,
    // salimos sin hacer el calculo
    if(info.startsWith("{SHA}")) {
      //La clave está cifrada
      return info.substring(5,info.length());
    }
      MessageDigest sha256=null;
      try {
        sha256 = MessageDigest.getInstance("SHA-256");
      } catch (Exception e) {
        //No se ha encontrado el hash por lo que no hacemos nada
        return null;
      }

      sha256.update(info.getBytes());
      byte [] hash = sha256.digest();

      return HexaString(hash);
  }
  /**
   * Concatena los campos de los datos de una petici&oacute;n en una cadena.
   * @param parDatosPM Datos de la petici&oacute;n
   * @return Cadena con los campos concatenados, vac&iacute;a si no hay datos.
   */
	public static String camposACadena (DatosPeticionMensaje parDatosPM) {
		StringBuffer res=new StringBuffer();
		
		if (parDatosPM!=null){
			res.append(parDatosPM.getAplicacion());
			res.append(parDatosPM.getCanal());
			res.append(parDatosPM.getIdSesion());
			res.append(parDatosPM.getOperacion());
			res.append(parDatosPM.getPaso());
			res.append(parDatosPM.getSecuencia());
			res.append(parDatosPM.getUsuario());
			
			String clavesTemp[], valoresTemp[];
			
			clavesTemp=parDatosPM.getClavesAut();
			valoresTemp=parDatosPM.getValoresAut();
			if (clavesTemp!=null && valoresTemp!=null && (clavesTemp.length==valoresTemp.length)){
				for (int i=0;i<clavesTemp.length;i++){
					res.append(clavesTemp[i]);
					res.append(valoresTemp[i]);
				}
			}
		}
		
		return res.toString();
	}
	
 /**
   * Convierte los datos de comunicaci&oacute;n de un mensaje en una cadena.
   * @param parDatosComM Datos de comunicaci&oacute;n del mensaje.
   * @return Siempre una cadena vac&iacute;a.
   */
	public static String camposACadena (DatosComunicacionMensaje parDatosComM) {
		String res="";
		
		
		return res;
	}
	

}
