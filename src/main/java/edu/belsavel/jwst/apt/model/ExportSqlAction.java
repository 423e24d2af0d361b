/*
 * Writes the proposal as SQL. A new JwstSqlWriter receives the document, a JwstSqlExporter built
 * from it, the export location, the header provider and the output writer. The constructor adds
 * the engineering-mode export hint.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlWriter;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportSqlAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_SQL = "sql";

    public ExportSqlAction(JwstProposalSpecification aDocument, HeaderProvider aHeaderProvider) {
        super("Export sql file [.sql]...", EXPORT_SQL, aHeaderProvider, aDocument);
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter aWriter, String aExportLocation, HeaderProvider aHeaderProvider) throws IOException {
       // Fresh exporter and writer on each call, so nothing is kept between exports.
       new JwstSqlWriter().write(getDocument(), new JwstSqlExporter(getDocument()), aExportLocation, aHeaderProvider, aWriter);
    }

}
