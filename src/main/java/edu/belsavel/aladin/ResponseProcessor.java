package edu.belsavel.aladin;

/**
 * Declares a check for whether a response should be ignored and a notice that one was processed.
 */
public interface ResponseProcessor {

    public boolean shouldIgnoreResponse();
    public void responseProcessed();

}
