/*
 * Checked exception whose only constructor passes its message to Exception.
 */
package com.meltenix.sl.ar.excepciones;

public class ConfNoCargadaException extends Exception {
        
        public ConfNoCargadaException(String errorMsg) {
           super(errorMsg);
        }

}
