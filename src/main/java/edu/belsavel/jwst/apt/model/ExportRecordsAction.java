/*
 * Writes the proposal's records JSON. A JwstSqlExporter built from the document gathers the data,
 * and a JwstRecordsWriter writes it to the given writer. getExtension returns records.json, so
 * saved files carry that two-part suffix.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.export.JwstRecordsWriter;
import edu.belsavel.jwst.apt.io.sql.JwstSqlExporter;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Export action for the 'records' JSON file.
 */
public class ExportRecordsAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_TYPE = "records";
    private static final String FILE_EXTENSION = "records.json";

    public ExportRecordsAction(JwstProposalSpecification aDocument, HeaderProvider aHeaderProvider) {
        super("Export records.json file [.records.json]...", EXPORT_TYPE, aHeaderProvider, aDocument);
    }

    @Override
    public void exportToWriter(PrintWriter aWriter, String aExportLocation, HeaderProvider aHeaderProvider) throws IOException {
       // Builds a new writer and exporter on each export, so nothing carries over between exports.
       // The location and header provider go unused.
       new JwstRecordsWriter().write(new JwstSqlExporter(getDocument()), aWriter);
    }

    @Override
    protected String getExtension() {
        return FILE_EXTENSION;
    }
}
