/*
 * A checked exception for failed PCG calls. It carries a message and, when another exception
 * caused the failure, that cause.
 */
package edu.belsavel.pcg;

/**
 * A call to the Proposal Constraint Generator failed: it could not be reached, it is off line, or
 * it answered with an error.
 */
public class PcgException extends Exception {

    private static final long serialVersionUID = 1L;

    public PcgException(String message) {
        super(message);
    }

    public PcgException(String message, Throwable cause) {
        super(message, cause);
    }
}
