/*
 * Sends the coverage of HST exposures to MAST. doExport writes the selected or all exposure copies
 * to two temporary CSV files, one for coverage and one for the catalog. It uses the helper as an
 * ExposureExtentProvider for orients and shapes, matching the helper type this action declares. If
 * at least one record was written, the coverage file is posted and shown through MastExporter.
 * Otherwise a dialog says nothing was sent and the result is SKIPPED.
 */
package edu.belsavel.hst.apt.io;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Export an HST exposure coverage to MAST.
 */
public class ExposureCoverageToMastExporterAction extends TinaExportAction {

    public ExposureCoverageToMastExporterAction(TinaDocument document, String label) {
        // Both arguments are checked before the superclass sees them; a null label or document
        // throws NullPointerException.
        super(
                Preconditions.checkNotNull(label),
                Preconditions.checkNotNull(document));
    }

    @Override
    public String getType() {
        return "exposure-coverage-mast";
    }

    /**
     * Export the exposure coverage to a temp file and then POST this file to MAST.
     */
    @Override
    public ExportResult doExport(String externalFileName) throws IOException {
        // This action takes no external file name; it chooses its own temporary files.
        assert externalFileName == null;
        ExportStatus status = ExportStatus.SKIPPED;

        // Create the writers.
        File tempExposureCoverage = File.createTempFile("Coverage", ".csv");
        // Temporary files get unique names from the JVM, so repeated exports do not overwrite each
        // other.
        File tempCoverageCatalog = File.createTempFile("Catalog ", ".csv");

        FileOutputStream ecStream = new FileOutputStream(tempExposureCoverage);
        FileOutputStream ccStream = new FileOutputStream(tempCoverageCatalog);

        PrintWriter exposureCoverage = new PrintWriter(ecStream);
        PrintWriter coverageCatalog = new PrintWriter(ccStream);

        // Write the coverage file
        Iterable<ExposureCopy> toExport = HstExposureCoverageExporter.getExposureCopies(getDocument());
        // The result is true only if some exposure copy with a fixed or predefined target produced
        // a coverage line.
        boolean exportSomething = HstExposureCoverageExporter.writeExposureCoverage(exposureCoverage, coverageCatalog, toExport,
                (ExposureExtentProvider) fExportHelper);
        // Flushing moves the buffered lines into the temporary files before the coverage file is
        // posted below.
        exposureCoverage.flush();
        coverageCatalog.flush();

        if (exportSomething) {
            MastExporter.postAndShow(tempExposureCoverage);
            status = ExportStatus.SUCCESS;
        } else {
            TinaOptionPane.showMessageDialog(null,
                    "No external exposure are in the proposal, and therefore nothing was sent to MAST.",
                    "Nothing to send", JOptionPane.ERROR_MESSAGE);
            status = ExportStatus.SKIPPED;
        }

        return new ExportResult(status);
    }

    @Override
    public Class getHelperType() {
        return ExposureExtentProvider.class;
    }

}
