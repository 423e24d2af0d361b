/*
 * Declares one callback that exports a document's target confirmation files into a selected
 * directory.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.tina.model.TinaDocument;

import java.io.File;

public interface TargetConfExportHelper {

    public File exportTargetConfirmationFiles(File selectedDirectory, TinaDocument document, boolean resolverSucceded);

}
