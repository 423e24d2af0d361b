/*
 * Builds the form for the NIRSpec focus template: an MSA configuration field with a button that
 * edits it, an embedded exposure-duration subform, and an editable table of relative focus
 * positions bound to the delta container. A CoSI constraint hides that table's add and insert
 * buttons once 20 positions exist and shows them below that count. The constraint acts through
 * fControls, which appendRelativePositionsTable sets, so it does nothing until the table has been
 * built.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class NirSpecFocusTemplateFormBuilder<T extends NirSpecFocusTemplate> extends JwstFormBuilder<NirSpecFocusTemplate> {

    /**
     * Stays null until appendRelativePositionsTable runs; it is kept so the constraint can toggle
     * the add and insert buttons later.
     */
    DocumentElementTableControls fControls = null;

    public NirSpecFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFocusTemplateFormBuilder.class);
    }

    public void appendEditors() {

        append(Box.createVerticalStrut(5), -1000);
        appendFieldLabel("MSA Configuration");
        appendFieldEditor("MSA Configuration", 1);
        // The button's edit action is built around the model's exposure, not the template.
        append(new JButton(new ConfigurationEditorColumn.ConfigurationEditAction(getFormModel().getExposure())));
        nextLine(1);

        append(Box.createVerticalStrut(5), -1000);

        appendSeparator("Exposure Duration");
        appendExpTime();

        nextLine(1);
        appendSeparator("Relative Positions");
        appendRelativePositionsTable();

    }

    void appendRelativePositionsTable() {
        // One data column for the step value, after the diagnostics and row-number columns.
        DocumentElementColumnModel cm = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{"Relative Position (-18400 steps to 18400 steps)"});

        // The allowed range of 1 to 20 positions stated here matches the limit in
        // allowedToAddMoreRows.
        append(new JLabel("<html><i>There are 2 options:<ul><li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);

        DocumentElementRowModel rm = new DocumentElementRowModel(getFormModel().getDeltaContainer(),
                NirSpecFocusDelta.class, cm);
        rm.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rm);
        fControls = new DocumentElementTableControls(table, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext());
        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        // Duplicate stays hidden in every case, while add and insert are left to the constraint.
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);
    }

    protected void appendExpTime() {
        // Embeds the exposure's own form, built with this builder passed in, and then ties the
        // exposure's diagnostics to the current separator.
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }

    /**
     * Returns true when no model is attached, and false once there are 20 or more positions: with
     * 19 rows adding is allowed, with 20 it is not, so 20 is the most the buttons allow.
     */
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }
        else if (getFormModel().getRelativePositions().size() >= 20) {
            return false;
        }
        else {
            return true;
        }
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // Add and insert share one flag so they always show or hide together.
        boolean v = allowedToAddMoreRows();
        // Needed because the constraint can run before the table, and thus fControls, exists.
        if (null != fControls) {
            fControls.setShowAddButton(v);
            fControls.setShowInsertButton(v);
        }
    }

}
