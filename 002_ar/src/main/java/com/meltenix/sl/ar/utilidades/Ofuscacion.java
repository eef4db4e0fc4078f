package com.meltenix.sl.ar.utilidades;

public class Ofuscacion
{	
    // Stream de bytes de clave provisoria
    static byte hex3[]	= new byte[8];
    String      salida  = new String();
    
    //-----------------------------------------------------------------------
    // Devuelve la clave provisoria xorizada como String
    //-----------------------------------------------------------------------
    public String password(String parte1, String parte2)
    {
    	HextoByte sth           = new HextoByte();
    	byte[]    hex1          = sth.asHexString(parte1);
    	byte[]    hex2          = sth.asHexString(parte2);
    	
    	// Operacion de Ofuscacion por XOR
		for (int i=0; i < hex1.length; i++)
			hex3[i]=(byte)(hex1[i]^hex2[i]);

        // Converts all 8 bytes with the platform default charset.
        salida = new String(hex3);
        return salida;
    }
}
