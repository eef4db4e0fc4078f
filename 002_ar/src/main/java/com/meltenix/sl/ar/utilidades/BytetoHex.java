package com.meltenix.sl.ar.utilidades;

import java.io.ByteArrayInputStream;

public class BytetoHex
{
	// Recibe un array de bytes y devuelve un String con el codigo Hexa;
	public String toHexadecimal (byte[] datos)
	{
		String resultado 		= "";

         ByteArrayInputStream input 	= new ByteArrayInputStream(datos);
         int leido = input.read();
        while (leido != -1)
        {
        	String cadAux = Integer.toHexString(leido);
            // read() returns 0 to 255, so values under 16 give one digit: 10 gives "a", padded to
            // "0a".
            if (cadAux.length() < 2)
            	resultado += "0";
            resultado += cadAux;
            leido = input.read();
         }
		return resultado; // byte arry en hexa
	}
	
	
}
