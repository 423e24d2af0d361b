package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A Tina Tool running the HST Target Confirmation Image Exporter.
 * 
 */
public class ExportTool extends AbstractTinaToolController implements ToolOrderHint, BackgroundTool, Statusable {

    /**
     * The exporter type the tool runs, e.g. "target-confirmation".
     */
    private final String fExportType;

    /**
     * Create the 'Target Confirmation' tool.
     */
    public ExportTool() {
        this("Target Confirmation", "Target Confirmation", "Export fixed target confirmation images", "target-confirmation",
                "/resources/images/ExportTool.png");
    }

    /**
     * A tool that runs the document's exporter of the given type.
     */
    public ExportTool(String iName, String iShortName, String iToolTip, String iExportType, String iIconPath) {
        fToolName = iName;
        fToolShortName = iShortName;
        fToolTipText = iToolTip;
        fExportType = iExportType;
        // A missing icon resource leaves fToolIcon unset instead of failing tool construction.
        try {
            fToolIcon = new ImageIcon(getClass().getResource(iIconPath));
        } catch (Exception e) {
        }
    }

    @Override
    public void activate() {
        TinaDocument lDocument = fContext.getCurrentDocument();
        // With no current document, activation does nothing.
        if (lDocument == null) {
            return;
        }
        runExporter(lDocument);
    }

    /**
     * Run the Exporter
     */
    private void runExporter(TinaDocument iDocument) {
        assert (iDocument != null);
        // The document is saved before exporting, so the exporter works from the saved state.
        super.fController.saveDocument();
        iDocument.executeExporterAsTool(fExportType);
    }

    @Override
    public JComponent getNewView(int iLocation) {
        // This tool has no view; activation only runs the exporter.
        return null;
    }

    public int getOrderHint() {
        return 4;
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypeIn) {
        // Only documents whose type list includes HST get this tool.
        if (iDocumentTypeIn.contains(TinaDocument.ObservatoryName.HST.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Return the status issue reported by the document's target confirmation exporter.
     */
    @Override
    public StatusIssue getStatusIssue(TinaDocument iDocument) {
        // The key must match the exporter name used in runExporter.
        return iDocument.getExporterStatusIssue(fExportType);
    }
}
