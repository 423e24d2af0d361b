/*
 * Unchecked exception the ORB throws for its own failures, optionally wrapping the underlying
 * cause.
 */
package edu.belsavel.cobra;

@SuppressWarnings("unused")
public class CobraException extends RuntimeException {

    public CobraException(String errorDetails) {
        super(errorDetails);
    }

    public CobraException(String errorDetails, Throwable throwable) {
        super(errorDetails, throwable);
    }

}
