/*
 * Lays out the masking form as a grid with a Primary and a Filler column. It has a header row,
 * then one row each for the mask, the no-gaps, no-red-cutoff and no-blue-cutoff settings and the
 * available shutters, and a final row of export buttons. The import and export buttons get their
 * actions from the form model each time the editors are appended, so a model must be set by then.
 * The form is rebuilt only when the model exists and reports both available-shutter values.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.mptui.model.MaskingModel;
import edu.belsavel.tina.form.TinaFormBuilder;

import javax.swing.JButton;

public class MaskingModelFormBuilder extends TinaFormBuilder<MaskingModel> {

    private final JButton fImportMaskButton = new JButton();

    private final JButton fExportPrimaryMaskButton = new JButton();
    private final JButton fExportFillerMaskButton = new JButton();

    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {

        // The header row uses an offset of 2 and is reset to 0 for the data rows; the export row
        // at the end sets it back to 2.
        setLeadingColumnOffset(2);
        appendFieldLabel("Primary", 1);
        appendFieldLabel("Filler", 1);
        nextLine();
        setLeadingColumnOffset(0);

        appendFieldLabel("Mask");
        appendFieldEditor("Primary", 1);
        appendFieldEditor("Filler", 1);
        fImportMaskButton.setAction(getFormModel().getImportMaskAction());
        append(fImportMaskButton, 1);
        nextLine();

        appendFieldLabel("No Gaps");
        // Editor names join the row name with the column, e.g. "No Gaps" + "Primary" gives "No
        // GapsPrimary".
        appendFieldEditor("No GapsPrimary", 1);
        appendFieldEditor("No GapsFiller", 1);
        appendExplanatoryText("Spectrum must not extend into or through the detector gap", -1000);
        nextLine();

        appendFieldLabel("No Red Cutoff");
        appendFieldEditor("No Red CutoffPrimary", 1);
        appendFieldEditor("No Red CutoffFiller", 1);
        appendExplanatoryText("Red end of spectrum must not extend beyond the right edge of the NRS2 detector", -1000);
        nextLine();

        appendFieldLabel("No Blue Cutoff");
        appendFieldEditor("No Blue CutoffPrimary", 1);
        appendFieldEditor("No Blue CutoffFiller", 1);
        appendExplanatoryText("Blue end of spectrum must not extend beyond the left edge of the NRS1 detector", -1000);
        nextLine();

        appendFieldLabel("Available Shutters");
        appendFieldEditor("Available Primary Shutters", 1);
        appendFieldEditor("Available Filler Shutters", 1);
        nextLine();

        setLeadingColumnOffset(2);
        fExportPrimaryMaskButton.setAction(getFormModel().getExportPrimaryMaskAction());
        fExportFillerMaskButton.setAction(getFormModel().getExportFillerMaskAction());
        append(fExportPrimaryMaskButton, 1);
        append(fExportFillerMaskButton, 1);
        nextLine();

    }

    @Override
    protected boolean shouldRebuildForm() {
        // The null check comes first so the shutter getters are never called on a missing model.
        return getFormModel() != null
                && getFormModel().getAvailablePrimaryShutters() != null
                && getFormModel().getAvailableFillerShutters() != null;
    }

}
