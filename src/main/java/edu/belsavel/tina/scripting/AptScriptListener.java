package edu.belsavel.tina.scripting;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Implementations are notified once for each document element created.
 */
public interface AptScriptListener {

    /**
     * Called when an element has been created.
     */
    public void created(TinaDocumentElement element);

}
