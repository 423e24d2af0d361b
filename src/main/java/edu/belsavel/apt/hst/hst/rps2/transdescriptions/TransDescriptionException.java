/*
 * Checked exception for description failures; it carries only a message.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

public class TransDescriptionException extends Exception {

    public TransDescriptionException( String message ) {
        super( message );
    }

}
