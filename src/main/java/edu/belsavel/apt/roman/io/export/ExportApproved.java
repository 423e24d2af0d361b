/*
 * Exports an approved, non-engineering proposal as an SQL file. exportFile refuses unapproved or
 * engineering proposals with a message result and otherwise defers to the inherited export.
 * exportToWriter builds a RomanApprovedSqlExporter for the proposal and lets a RomanSqlWriter
 * write it, with the given header provider, to the supplied stream.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.roman.io.sql.RomanApprovedSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class to export Approved Program SQL file action.
 *
 *
 */
public class ExportApproved extends TinaExportActionImproved<RomanProposalSpecification> {

    /**
     * Constructs a ExportApproved for the specified proposal.
     *
     * @param proposal - the proposal
     * @param headerProvider - The header provider to apply to the file
     */
    public ExportApproved(RomanProposalSpecification proposal, HeaderProvider headerProvider) {
        super("Export Approved SQL file [.approved.sql]...", "approved", headerProvider, proposal);
        // Registers the engineering-mode export hint as soon as the action is built.
        addEngineeringModeExportHint();
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File file) throws IOException {

        // Approval is checked first, so an unapproved engineering proposal reports only that it is
        // not approved. Both refusals return a result carrying a message instead of throwing.
        if (!((RomanProposalSpecification) getDocument()).isApproved()) {
            return new TinaExportFileAction.ExportFileResult(getDocument() + " is not an Approved program");
        }

        if (((RomanProposalSpecification) getDocument()).getProposalInformation().getCategory().isEngineering()) {
            return new TinaExportFileAction.ExportFileResult(getDocument() + " is an engineering proposal and approved SQL export is not supported.");
        }

        return super.exportFile(file);
    }

    @Override
    public void exportToWriter(PrintWriter out, String recordId, HeaderProvider headerProvider) throws IOException {
        try {
            RomanApprovedSqlExporter sqlExporter = new RomanApprovedSqlExporter((RomanProposalSpecification) getDocument());


            RomanSqlWriter writer = new RomanSqlWriter();
            writer.write((RomanProposalSpecification) getDocument(), sqlExporter, headerProvider, out);
        } catch (SqlExportException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String getExtension() {
        // Appends .sql to the export type, so a type of approved gives approved.sql.
        return getType() + ".sql";
    }
}
