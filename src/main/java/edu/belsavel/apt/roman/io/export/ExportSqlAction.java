/*
 * Exports the proposal as a SQL file: a RomanSqlExporter is built from the document, and
 * RomanSqlWriter writes that exporter's output, with the header provider, to the given writer.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.io.sql.SqlExportException;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlWriter;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportSqlAction extends TinaExportActionImproved<RomanProposalSpecification> {

    private static final String EXPORT_SQL = "sql";

    public ExportSqlAction(RomanProposalSpecification document, HeaderProvider headerProvider) {
        super("Export " + EXPORT_SQL.toUpperCase() + " file [.sql]...", EXPORT_SQL, headerProvider, document);
        addEngineeringModeExportHint();
    }

//-------------------------------------------------------------------------------------------//
// Export Implementation.
//-------------------------------------------------------------------------------------------//

    @Override
    public void exportToWriter(PrintWriter writer, String filePath, HeaderProvider headerProvider) throws IOException {
        // SqlExportException is wrapped in an IOException, keeping it as the cause, so callers of
        // this method deal with only one failure type.
        try {
            RomanSqlExporter exporter = new RomanSqlExporter(getDocument());
            (new RomanSqlWriter()).write(getDocument(), exporter, headerProvider, writer);
        } catch (SqlExportException e) {
            throw new IOException(e);
        }
    }
}
