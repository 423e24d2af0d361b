/*
 * Declares the read-only accessors that implementations supply: the attributes, the reference
 * parameters and a response type string.
 */
package edu.belsavel.bot.brightobjects;

/**
 * A response table of a detector: the responses (per spectral type) for one response type under
 * the attributes and reference parameters it was measured with.
 */
public interface ResponseTableInterface {

    public ResponseAttributes getAttributes();

    public ReferenceParameters getReferenceParameters();

    public String getResponseType();
}
