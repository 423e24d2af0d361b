/*
 * Guards an approved proposal before exporting it as an SQL file, then hands the writing to
 * ApprovedSqlExporter. exportFile returns a message-only result, writing nothing, when the
 * document is not approved, has no integer proposal ID, or is an engineering proposal. Otherwise
 * it defers to the superclass export. exportToWriter supplies the SQL content for the document and
 * header provider.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.io.sql.ApprovedSqlExporter;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This is the ExportApproved class. It creates an action for exporting an approved proposal to an SQL file.
 *
 */
public class ExportApproved extends TinaExportActionImproved<JwstProposalSpecification> {

    public ExportApproved(JwstProposalSpecification document, TinaExportActionImproved.HeaderProvider headerProvider) {
        // "approved" is passed as the export type, and getExtension appends ".sql" to getType().
        // With that type the extension is "approved.sql", matching the menu label.
        super("Export Approved SQL file [.approved.sql]...", "approved", headerProvider, document);
        addEngineeringModeExportHint();
    }

    @Override
    public ExportFileResult exportFile(File outputFile) throws IOException {

        // The checks run in this order and the first that fails decides the message. Because all
        // three return before the superclass call, a rejected proposal never creates or truncates
        // the output file.
        if (!getDocument().isApproved()) {
            return new ExportFileResult(getDocument() + " is not an Approved program");
        }
        if (getDocument().getProposalIDAsInteger() == null) {
            return new ExportFileResult(getDocument() + " does not have an ID number");
        }
        if (getDocument().getProposalInformation().getCategory().isEngineering()) {
            return new ExportFileResult(getDocument() + " is an engineering proposal and approved SQL export is not supported.");
        }

        return super.exportFile(outputFile);
    }



    @Override
    public void exportToWriter(PrintWriter sqlFile, String filename, HeaderProvider headerProvider) {
        new ApprovedSqlExporter().exportToWriter(sqlFile, getDocument(), headerProvider);
    }

    @Override
    public String getExtension() {
        // For a type of "approved" this yields "approved.sql".
        return getType() + ".sql";
    }

}
