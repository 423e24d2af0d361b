/*
 * Exports an approved proposal as a SPAR SQL file. exportFile refuses proposals that are not
 * approved or have no integer ID and returns the reason as its result instead of writing.
 * Otherwise it lets the base action write the file, whose text comes from exportToWriter handing
 * the work to SparSqlExporter.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.io.sql.SparSqlExporter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class ExportSpar extends TinaExportActionImproved<JwstProposalSpecification> {

    public ExportSpar(JwstProposalSpecification document, HeaderProvider headerProvider) {
        super("Export SPAR SQL file [.spar.sql]...", "spar", headerProvider, document);
        addEngineeringModeExportHint();
    }

    @Override
    public ExportFileResult exportFile(File choice) throws IOException {
        JwstProposalSpecification proposal = getDocument();

        // Both checks return a result message rather than throwing, and the base export is never
        // reached for a rejected proposal.
        if (!proposal.isApproved()) {
            return new ExportFileResult(proposal + " is not an Approved program");
        }

        if (proposal.getProposalIDAsInteger() == null) {
            return new ExportFileResult(proposal + " does not have an ID number");
        }

        return super.exportFile(choice);
    }

    @Override
    public void exportToWriter(PrintWriter printWriter, String extension, HeaderProvider headerProvider) {
        new SparSqlExporter().exportToWriter(printWriter, getDocument(), headerProvider);
    }

    @Override
    public String getExtension() {
        return getType() + ".sql";
    }

}
