/*
 * Exports the proposal as a PDF. It first ends any in-progress table edit and then renders through
 * a RomanPdfViewCreator. The export counts as a success only if a file comes back and exists on
 * disk.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.roman.view.pdf.RomanPdfViewCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.io.File;

public class ExportPdfAction extends TinaExportFileAction<RomanProposalSpecification> {

    private static final String EXPORT_PDF = "pdf";

    public ExportPdfAction(RomanProposalSpecification document) {
        super("Export PDF [.pdf]...", document);
    }

    @Override
    public ExportFileResult exportFile(File file) throws Exception {
        // Stops the field edit in progress, so the PDF is built from the model after that edit has
        // ended.
        TinaFieldEditor.stopCurrentEditing();
        File result = getPdfFile(file, new RomanPdfViewCreator(getDocument(), false), true);
        // Only existence is checked. A null or missing file is reported as a failure with no file
        // attached.
        if (result != null && result.exists()) {
            // TODO check if generated file has size == 0
            return new ExportFileResult(result, TinaExportAction.ExportStatus.SUCCESS);
        } else {
            return new ExportFileResult(null, TinaExportAction.ExportStatus.FAILURE);
        }
    }

    @Override
    public String getType() {
        return EXPORT_PDF;
    }

    private File getPdfFile(File file, PdfViewCreator creator, boolean overwrite) throws Exception {
        // Exceptions from the creator propagate out of exportFile. exportFile always passes true
        // for overwrite.
        return creator.createPdfView(file, overwrite);
    }
}
