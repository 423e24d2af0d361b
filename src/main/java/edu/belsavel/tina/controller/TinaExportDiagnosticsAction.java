package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.tools.DiagnosticSummary;

import java.io.PrintWriter;

/**
 * Writes the diagnostic summary for the current document
 */
public class TinaExportDiagnosticsAction extends TinaExportActionImproved {

    private final TinaContext context;
    private final DiagnosticSummary summary;

    /**
     * Constructor
     *
     * @param iContext Context from which the document can be retrieved
     * @param iSummary Summary from which the text is derived
     * @param iProvider Provides exporters with header information
     */
    public TinaExportDiagnosticsAction(TinaContext iContext, DiagnosticSummary iSummary, HeaderProvider iProvider) {
        // The action name includes the "[.diag]" suffix that TinaExportPane shows as a highlighted
        // extension; "diag" is the file extension handed to the superclass.
        super("Export Diagnostic Summary [.diag]...", "diag", iProvider);
        context = iContext;
        summary = iSummary;
    }

    @Override
    protected TinaDocument getDocument() {
        // The document is looked up on every call, so exports always use the document current at
        // that moment, not at construction.
        return context.getCurrentDocument();
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {
        // The location name is not passed on; null goes to the summary in its place.
        summary.writeSummaryToWriter(iWriter, getDocument(), null, iProvider);
    }
}
