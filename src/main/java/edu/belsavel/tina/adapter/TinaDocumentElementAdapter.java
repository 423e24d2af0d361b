package edu.belsavel.tina.adapter;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * An adapter whose delegate is a TinaDocumentElement.
 */
public interface TinaDocumentElementAdapter<T extends TinaDocumentElement> extends TinaAdapter<T> {
	// This space intentionally left blank
}
