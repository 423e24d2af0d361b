/*
 * Checked exception carrying a message for each form layout or parameter error.
 */
package edu.belsavel.hst.rps2.lispforms;

/**
 * Lisp form exception
 */
public class Rps2LispFormException extends Exception {
   public Rps2LispFormException(String message) {
      super(message);
   }
}
