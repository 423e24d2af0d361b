/*
 * Exports the proposal as a .sql file by passing the writer, proposal, description string and
 * header provider to JwstSqlExporter.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.view.TinaOptionPane;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportSqlAction extends TinaExportActionImproved {
    private static final String EXPORT_SQL = "sql";
    private JwstProposalSpecification fProposal = null;

    public ExportSqlAction(JwstProposalSpecification aProposal, HeaderProvider aHeaderProvider) {
        super("Export sql file [." + EXPORT_SQL + "]...", EXPORT_SQL, aHeaderProvider);
        fProposal = aProposal;
    }

    @Override
    protected TinaDocument getDocument() {
        return fProposal;
    }

    @Override
    public void exportToWriter(PrintWriter aWriter, String aWibblyWobblyJunk, HeaderProvider aHeaderProvider) throws IOException {

        final JwstSqlExporter sqlExporter = new JwstSqlExporter(aWriter, fProposal, aWibblyWobblyJunk, aHeaderProvider);

        // Any exception from export is handled here: a message dialog is shown, the stack trace is
        // printed, and a new IOException is thrown with only a fixed message and no cause
        // attached.
        try {
            sqlExporter.export();

        } catch (Exception ex) {
            // The dialog is given a null parent component.
            TinaOptionPane.showMessageDialog(null, "Failure to export SQL file. Blank SQL file written out.");
            ex.printStackTrace();
            throw new IOException("Unable to write SQL file due to exceptions.");
        }
    }

}
