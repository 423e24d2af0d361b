/*
 * Pairs an open input stream with the byte count reported for it, so one return value carries
 * both.
 */
package edu.belsavel.apt.authentication;

import java.io.InputStream;

/**
 * Convenience class for returning an InputStream and its content length.
 */
public class SizedInputStream
{
    private final InputStream stream;
    /**
     * Callers here pass the server's Content-Length, which is negative when the length is unknown,
     * so a size below zero means unknown rather than empty.
     */
    private final double contentSize;

    public SizedInputStream(InputStream stream, double contentSize)
    {
        this.stream = stream;
        this.contentSize = contentSize;
    }

    public InputStream getInputStream()
    {
        return stream;
    }

    public double getContentSize()
    {
        return contentSize;
    }
}
