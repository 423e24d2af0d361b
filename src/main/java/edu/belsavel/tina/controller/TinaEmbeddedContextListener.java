/*
 * Declares one callback that receives the element lists from before and after an embedded-context
 * change.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.List;

public interface TinaEmbeddedContextListener extends EventListener {
    public void embeddedContextChanged(List<TinaDocumentElement> iOldElements, List<TinaDocumentElement> iNewElements);
}
