package com.meltenix.sl.ar.utilidades;

import java.util.Base64;

public class SLARbase64
{
	// Codifica un array de bytes en Base64
	public String encode (byte[] datos)
	{
		return Base64.getEncoder().encodeToString(datos);
	}

	// Decodifica un String en Base64 a su array de bytes
	public byte[] decode (String datos)
	{
		return Base64.getDecoder().decode(datos);
	}
}
