package com.meltenix.sl.externalizacion;

/**
* Clase: Constantes
* Responsabilidad: Definicion de constantes usadas para la externalizacion de ficheros de configuracion<br/>
*					Esta clase es de uso propietario del paquete de externalizacion de ficheros de configuracion.
*/

public class Constantes {

        /* Fichero de configuracion de propiedades generales */
        public static final String FICH_CONF = "/ExtVarEnt.cfg";

        /* Valores para el delimitador de cadenas que signifiquen el inicio y el fin de una sustitucion en el fichero de configuracion de la aplicacion */
        public static final String CTE_COMUN_INICIO = "&%";
        /**
         * Same string as the start marker, so changeVars looks for the end one character past the
         * start, which skips over the start marker itself.
         */
        public static final String CTE_COMUN_FIN = "&%";

}
