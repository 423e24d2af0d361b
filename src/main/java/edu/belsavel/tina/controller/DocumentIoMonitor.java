/*
 * Callbacks for a document's lifecycle: closing (returning a boolean), loaded, ready to save, and
 * saved.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

public interface DocumentIoMonitor {

    boolean documentClosing(TinaDocument iDocument, boolean iQuitting);

    void documentLoaded(TinaDocument iDocument);

    void documentReadyToSave(TinaDocument iDocument);

    void documentSaved(TinaDocument iDocument);
}
