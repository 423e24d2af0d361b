package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

public interface DocumentIoMonitor {

    /**
     * Invoked when an I/O listener event occurs.
     *
     * @param document The document associated with the event.
     * @param ioEvent One of the DOCUMENT_ constants of this interface.
     */
    public void documentIo(TinaDocument document, int ioEvent);

    /**
     * Codes passed as ioEvent to documentIo.
     */
    public static final int DOCUMENT_LOADED = 0;
    public static final int DOCUMENT_SAVED = 1;
    public static final int DOCUMENT_READY_TO_SAVE = 2;

}
