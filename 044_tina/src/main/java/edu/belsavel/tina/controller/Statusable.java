package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

public interface Statusable {

    /** Returns true if this object was computed based on the specified document. */
    public boolean isUpToDate(TinaDocument doc);

}
