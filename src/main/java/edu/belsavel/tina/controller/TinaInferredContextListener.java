/*
 * Declares one callback that receives the element lists from before and after an inferred-context
 * change.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.List;

public interface TinaInferredContextListener extends EventListener {
    public void inferredContextChanged(List<TinaDocumentElement> iOldElements, List<TinaDocumentElement> iNewElements);
}
