/*
 * Checked exception carrying only a message, raised when form parsing or validation fails.
 */
package edu.belsavel.apt.hst.hst.rps2.lispforms;

public class Rps2LispFormException extends Exception {

    public Rps2LispFormException(String message) {
        super(message);
    }

}
