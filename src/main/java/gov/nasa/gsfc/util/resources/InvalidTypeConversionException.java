/*
 * Checked exception thrown by the typed getters and the converters, with or without a message.
 */
package gov.nasa.gsfc.util.resources;

/**
 * Thrown when a resource value cannot be converted to the type asked for.
 */
public class InvalidTypeConversionException extends Exception {

    public InvalidTypeConversionException() {
        super();
    }

    public InvalidTypeConversionException(String message) {
        super(message);
    }
}
