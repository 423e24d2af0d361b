/*
 * Exports a document as SVG by handing the chosen file's path to the panel's saveSvg and reporting
 * success.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.File;
import java.io.IOException;

class SvgExportFileAction extends TinaExportFileAction<TinaDocument> {

    final SvgDocPanel svgDocPanel;

    SvgExportFileAction(final SvgDocPanel svgDocPanel, final String text, final TinaDocument document) {
        super(text, document);
        this.svgDocPanel = svgDocPanel;
    }

    @Override
    public String getType() {
        // The type string reported to the base export action.
        return "svg";
    }

    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File file) throws IOException {
        this.svgDocPanel.saveSvg(file.getPath());
        // Success is reported whenever saveSvg returns; an IOException propagates to the caller
        // instead.
        return new TinaExportFileAction.ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
    }

}
