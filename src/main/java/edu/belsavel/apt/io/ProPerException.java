/*
 * A checked exception that carries ProPer communication failures, either as a message or as a
 * wrapped cause.
 */
package edu.belsavel.apt.io;

public class ProPerException extends Exception
    {
    public ProPerException(String message)
        {
        super(message);
        }

    public ProPerException(Throwable cause)
        {
        super(cause);
        }
    }
