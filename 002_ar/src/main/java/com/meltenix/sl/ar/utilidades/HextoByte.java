package com.meltenix.sl.ar.utilidades;

public class HextoByte
{
	// Recibe un String con el codigo Hexa y devuelve el array de bytes que representa
	public byte[] asHexString (String hexa)
	{
		byte[] resultado = new byte[hexa.length() / 2];

		for (int i = 0; i < resultado.length; i++)
			resultado[i] = (byte) Integer.parseInt(hexa.substring(2 * i, 2 * i + 2), 16);

		return resultado;
	}
}
