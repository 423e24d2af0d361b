/*
 * Unchecked exception that carries the message of a failure reported by the serving side.
 */
package edu.belsavel.cobra;

@SuppressWarnings("unused")
public class RemoteException extends RuntimeException {
    public RemoteException(String errorDetails) {
        super(errorDetails);
    }
}
