/*
 * Lets a document ask its observer to bring a chosen element forward.
 */
package edu.belsavel.tina.model;

/**
 * Told when an element of a document asks to become the lead (shown) element.
 */
public interface TinaDocumentListener {

    public void requestLeadElement(TinaDocumentElement iElement);
}
