package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

import java.util.EventListener;

/**
 * Listener told when the context switches to a different current document.
 */
public interface TinaCurrentDocumentListener extends EventListener {

    /**
     * Current document has been changed. Classes that wish to track the current
     * document need to keep track of updates.
     * 
     * @param iOldDocument
     *            old current doc
     * @param iNewDocument
     *            new current doc
     */
    public void currentDocumentChanged(TinaDocument iOldDocument, TinaDocument iNewDocument);

}
