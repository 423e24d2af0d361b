/*
 * Builds the focus-template form: an MSA File row, an exposure-duration sub-form, and an editable
 * table of relative focus positions. The table controls are kept in fControls so that the CoSI
 * constraint updateDocumentElementTableControls can hide the add and insert buttons once 20
 * positions exist. The constraint can run before the table is built, so it checks fControls for
 * null.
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
import javax.swing.JLabel;

public class NirSpecFocusTemplateFormBuilder<T extends NirSpecFocusTemplate> extends JwstFormBuilder<NirSpecFocusTemplate> {

    /**
     * Stays null until appendRelativePositionsTable creates the controls, and the constraint
     * method checks for that.
     */
    DocumentElementTableControls fControls = null;

    public NirSpecFocusTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFocusTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        append(Box.createVerticalStrut(5), -1000);

        appendFieldRow("MSA File", -1000);

        append(Box.createVerticalStrut(5), -1000);

        appendSeparator("Exposure Duration");
        appendExpTime();
        nextLine(1);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();

    }

    void appendRelativePositionsTable() {
        // The table has one data column, plus the diagnostics and row-number special columns. The
        // header text shows the allowed step range.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{"Relative Position (-18400 steps to 18400 steps)"});
        append(new JLabel("<html><i>There are 2 options:<ul><li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)" +
                "<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), NirSpecFocusDelta.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable deltaTable = new DocumentElementJTable(rowModel);
        fControls = new DocumentElementTableControls(deltaTable, getFormModel().getDeltaContainer().getFactory(), FormFactory
                .getContext());

        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        // The duplicate button is turned off, so rows come only through the add and insert
        // buttons, which are capped below.
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addElementToCurrentFieldAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);
    }

    protected void appendExpTime() {
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        // Attaches the exposure object to the current separator so its diagnostics appear there.
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }

    /**
     * With no form model it allows adding. Otherwise it counts getRelativePositions(): 19 entries
     * gives true, while 20 or more gives false. This matches the limit of 20 positions stated in
     * the table's help label.
     */
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }

        // remove the new Button if the table length reaches 20 rows
        if (getFormModel().getRelativePositions().size() >= 20) {
            return false;
        }

        return true;
    }

    /**
     * Shows or hides the add and insert buttons together, based on the row cap. The remove button
     * stays visible, so the count can drop below 20 again.
     */
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean allowedToAddMoreRows = allowedToAddMoreRows();

        if (fControls != null) {
            fControls.setShowAddButton(allowedToAddMoreRows);
            fControls.setShowInsertButton(allowedToAddMoreRows);
        }
    }

}
