/*
 * A single call returns a copy made from the given source element.
 */
package edu.belsavel.tina.model;

/**
 * Adapter that copies a document element; registered per element class with the
 * TinaAdapterFactory.
 */
public interface Cloner {

    public TinaDocumentElement cloneElement(TinaDocumentElement iSource);
}
