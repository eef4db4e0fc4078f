/*
 * Holds a fixed version string behind a static getter; main prints a banner, then that version, to
 * standard output.
 */
package com.meltenix.sl.ar.utilidades;

public class SLARDRVersion
{
	private static final String _Version = "12.5.1";

    public static final String getVersion ()
    {
        return _Version;
    }

    public static void main (String[] args)
    {
        System.out.println ("---------------- SEGURIDAD LOGICA: SLARDRCrypto ----------------");
        System.out.println ("Version de SLARDRCrypto: " + getVersion ());
    }
}
