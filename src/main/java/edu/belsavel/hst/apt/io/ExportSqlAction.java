/*
 * Runs the SQL export of an HST proposal only if no diagnostic in the document or its children has
 * the text of the two-digit visit number diagnostic. Both the menu action and exportFile perform
 * this check. The menu action shows a dialog, and exportFile returns a result that carries the
 * message. When the check passes, writing is delegated to the document's exportSqlFile.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstDiagnosticText;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ExportSqlAction extends TinaExportFileAction<HstProposalSpecification> {

    /**
     * The text is built with no arguments, and documentHasTwoDigitDiagnostic matches diagnostics
     * by exact equality with it. A diagnostic whose text differs in any way does not block the
     * export.
     */
    private static final String fTwoDigitDiagText = HstDiagnosticText.VISIT_ID_MUST_BE_TWO_DIGITS.getText(new Object[0]);
    private static final String INVALID_VISIT_ID_MESSAGE = "Invalid visit number diagnostics must be fixed before exporting SQL. \n" + fTwoDigitDiagText;

    public static final String EXPORT_SQL = "sql";

    public ExportSqlAction(HstProposalSpecification doc) {
        this(doc, "Export " + EXPORT_SQL.toUpperCase() + " file [." + EXPORT_SQL + "]...");
    }

    public ExportSqlAction(HstProposalSpecification doc, String title) {
        super(title, doc);
    }

    /**
     * Don't export - show error message - when two-digit visit-number diagnostic exists.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (documentHasTwoDigitDiagnostic()) {
            TinaOptionPane.showMessageDialog(null, INVALID_VISIT_ID_MESSAGE, "Export Result", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            super.actionPerformed(e);
        }
    }

    /**
     * Export an SQL file.
     */
    @Override
    public ExportFileResult exportFile(File file) throws IOException {
        if (documentHasTwoDigitDiagnostic()) {
            // No file is written; the result carries the same message shown by the dialog.
            return new ExportFileResult(INVALID_VISIT_ID_MESSAGE);
        }
        return getDocument().exportSqlFile(file);
    }

    private boolean documentHasTwoDigitDiagnostic() {
        return getDocument().getDiagnosticsIncludingChildren().stream()
                .anyMatch(diagnostic -> diagnostic.getText().equals(fTwoDigitDiagText));
    }

    @Override
    public String getType() {
        return EXPORT_SQL;
    }

}
