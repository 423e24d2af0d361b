package edu.belsavel.util.factory;

/**
 * A factory could not supply an object under the name asked for.
 */
public class FactoryException extends Exception {

    public FactoryException(String message) {
        super(message);
    }

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
