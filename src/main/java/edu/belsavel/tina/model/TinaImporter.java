package edu.belsavel.tina.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.io.File;

/**
 * Brings the contents of a file of one type into a document.
 */
public interface TinaImporter {

    /**
     * The import type, as named on the command line (-import).
     */
    public String getType();

    /**
     * A null file lets the importer ask the user for one; the hint is importer specific.
     */
    public void importFile(File iFile, TinaActionPerformer iPerformer, Object iImportHint);
}
