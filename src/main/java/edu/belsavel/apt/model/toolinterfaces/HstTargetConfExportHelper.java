/*
 * A contract for writing target confirmation files for a document, starting from a given file and
 * returning a File.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.tina.model.TinaDocument;

import java.io.File;

public interface HstTargetConfExportHelper {

    public File exportHstTargetConfirmationFiles(File tcFile, TinaDocument document, boolean stableSort);
}
