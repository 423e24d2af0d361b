/*
 * Writes every MSA catalog in the proposal to its own CSV file inside one directory. The browse
 * step picks a directory instead of a file. doExport ignores the chosen name and exports straight
 * into the default directory. exportFile then loops over the document's MsaCatalog children and
 * writes each one's CSV text to a file named after that catalog.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceExporter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ExportMsaCatalogs extends MsaExportFileAction {

    private static final String EXPORT_MSA_CATALOGS = "msacatalogs";
    private static final String EXTENSION = "csv";

    public ExportMsaCatalogs(JwstProposalSpecification document) {
        super("Export MSA Catalogs [." + EXTENSION + "]...", document);
    }

    @Override
    public File browseForFilename() {
        return browseForDirectory();
    }

    /**
     * The filename argument is not used; output always goes to getDefaultDirectory().
     */
    @Override
    public ExportResult doExport(String filename) throws Exception {
        // Exports into the default directory.
        return exportFile(getDefaultDirectory());
    }

    @Override
    public ExportFileResult exportFile(File outputDirectory) throws IOException {
        JwstProposalSpecification doc = getDocument();
        List<MsaCatalog> catalogs = doc.getChildren(MsaCatalog.class);
        // With no catalogs, nothing is written and a message result is returned instead of a
        // success.
        if (catalogs.isEmpty()) {
            return new ExportFileResult(doc + " contains no MSA Catalogs");
        }

        for (MsaCatalog catalog : catalogs) {
            // A catalog named "deep" becomes "deep.csv". Two catalogs with the same name map to
            // the same path, and FileWriter truncates, so the later one replaces the earlier.
            String basename = String.format("%s.%s", catalog.getName(), EXTENSION);
            // Each writer is closed before the next catalog starts. An IOException ends the loop,
            // leaving files already written in place.
            try (FileWriter fileWriter = new FileWriter(new File(outputDirectory, basename))) {
                fileWriter.write(MsaSourceExporter.exportToCsv(catalog, false));
            }
        }

        return new ExportFileResult(outputDirectory, ExportStatus.SUCCESS);

    }


    @Override
    public String getType() {
        return EXPORT_MSA_CATALOGS;
    }

}
