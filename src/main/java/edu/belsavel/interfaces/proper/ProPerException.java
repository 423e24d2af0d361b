package edu.belsavel.interfaces.proper;

/**
 * Represents an error received from the ProPER server.
 */
public class ProPerException extends Exception {

    /**
     * Creates a new instance of <code>ProPerException</code> with the given
     * detail message.
     */
    public ProPerException(String msg) {
        super(msg);
    }


    /**
     * Keeps the cause; the message becomes the cause's toString.
     */
    public ProPerException(Throwable throwable) {
        super(throwable);
    }
}
