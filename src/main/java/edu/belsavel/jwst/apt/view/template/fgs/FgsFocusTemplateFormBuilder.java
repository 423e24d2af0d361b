/*
 * Builds the form for an FGS focus template: a Detector row, the exposure's own form, and an
 * editable table of relative focus positions. appendEditors adds these pieces in order, and
 * appendRelativePositionsTable stores the table's controls in the fControls field. The method
 * marked as a CoSI constraint reads that field and the number of relative positions in the model.
 * It shows the add and insert buttons only while fewer than 20 positions exist. The constructor
 * hands this object to Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.awt.Component;

import javax.swing.JLabel;

public class FgsFocusTemplateFormBuilder extends JwstFormBuilder<FgsFocusTemplate> {

    /**
     * Holds the relative-positions table controls; it stays empty until
     * appendRelativePositionsTable sets it, so every reader must allow for null.
     */
    final CosiObject<DocumentElementTableControls> fControls = new CosiObject<>();

    public FgsFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldLabel("Detector");
        appendFieldEditor("Detector", 1);
        nextLine(1);

        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        nextLine(1);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }

    void appendRelativePositionsTable() {
        // Columns are the diagnostics and row-number special columns followed by a single DELTA
        // column, one row per FgsFocusDelta in the delta container.
        DocumentElementColumnModel model = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{FgsTemplateFieldFactory.DELTA});

        append(new JLabel("<html><i>There are 3 options:<ul><li>Use the default scan (returns to original Focus)<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);
        appendFieldRow("Use Default Focus Scan", 1);
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), FgsFocusDelta.class, model);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // Add and insert buttons are not set here; updateDocumentElementTableControls decides them
        // from the row count, while duplicate stays hidden.
        fControls.set(new DocumentElementTableControls(table, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext()));
        fControls.get().setTablePreferredSize(600, 200);
        fControls.get().setShowOrderingButtons(true);
        fControls.get().setShowRemoveButton(true);
        fControls.get().setShowDuplicateButton(false);
        appendFieldLabel("Relative Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
        append((Component) fControls.get(), -1000);
        nextLine(1);
    }

    private boolean allowedToAddMoreRows() {
        // With no model yet there is nothing to count, so adding is allowed.
        if (getFormModel() == null) return true;
        // The cap of 20 matches the 2-to-20 custom-scan limit in the label above: 19 positions
        // still allow adding, while 20 or more hide the add and insert buttons.
        if (getFormModel().getRelativePositions().size() >= 20) return false;
        return true;
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean allowedToAddMoreRows = allowedToAddMoreRows();

        // The constraint can run before the table exists, in which case it only computes the flag.
        if (fControls.get() != null) {
            fControls.get().setShowAddButton(allowedToAddMoreRows);
            fControls.get().setShowInsertButton(allowedToAddMoreRows);
        }
    }
}
