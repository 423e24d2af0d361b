/*
 * A mode that shows the differences between two document elements, with a centred mode-bar label
 * that reports what is shown. While the mode is active, the diagnostic display is narrowed to the
 * range from ADDED to DIFFERENCE. Cancelling the mode clears the computed differences and widens
 * the range back to NONE through MAXSEVERITY.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.differences.DifferenceManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Mode associated with showing the differences between two TinaDocumentElements
 */
public class TinaDiffMode extends TinaMode {

    public TinaDiffMode() {
        fLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fLabel.setIcon(TinaConstants.DIFFERENCEICON);
    }

    protected JLabel fLabel = new JLabel();

    public JComponent getModeBarComponent() {
        return fLabel;
    }

    public void activate() {
        super.activate();
        DiagnosticManager.setMinMaxDisplayed(Diagnostic.ADDED,Diagnostic.DIFFERENCE);
    }

    public void cancelMode() {
        super.cancelMode();
        DifferenceManager.clearDifferences();
        DiagnosticManager.setMinMaxDisplayed(Diagnostic.NONE,Diagnostic.MAXSEVERITY);
    }

    /**
     * Earlier differences are cleared and the display range is reset before anything else. If
     * either element is null, only the prompt text is shown. DifferenceManager.diff runs only when
     * both elements are non-null.
     */
    public void diff(TinaDocumentElement first, TinaDocumentElement second) {
        DifferenceManager.clearDifferences();
        DiagnosticManager.setMinMaxDisplayed(Diagnostic.ADDED,Diagnostic.DIFFERENCE);
        if(first == null || second == null) {
            fLabel.setText("Please select 2 objects and redo differences");
        } else {
            fLabel.setText("Displaying differences between " + first + " and " + second);
            DifferenceManager.diff(first,second);
        }
    }
}
