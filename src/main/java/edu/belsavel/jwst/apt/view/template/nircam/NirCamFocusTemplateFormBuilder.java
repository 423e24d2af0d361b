/*
 * Builds the editing form for a NIRCam focus template: a module row, the exposure subform, a
 * three-column grid of starting values for linear actuators 1 to 3, and an editable table of
 * absolute actuator positions. appendEditors lays these out from top to bottom, and
 * appendLAPositionsTable stores the table controls in fControls. The constraint method then reads
 * that field and the model's position count to show or hide the buttons that create rows, so it
 * can act only after the form has been built once.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

public class NirCamFocusTemplateFormBuilder<T extends NirCamFocusTemplate> extends JwstFormBuilder<NirCamFocusTemplate> {

    /**
     * Set by appendLAPositionsTable and null before that; updateDocumentElementTableControls does
     * nothing while it is null.
     */
    DocumentElementTableControls fControls = null;

    public NirCamFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendForm(getFormModel().getExposure(), -1000);
        appendLinearActuators();
        appendLAPositionsTable();
    }

    protected void appendLinearActuators() {
        // An offset of 2 skips the label column and its gap, so these three headers sit over the
        // three editor columns appended below at offset 0.
        setLeadingColumnOffset(2);
        append(new JLabel("Linear Actuator 1"));
        append(new JLabel("Linear Actuator 2"));
        append(new JLabel("Linear Actuator 3"));
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Starting Position in Steps");
        appendFieldEditor("Starting Position in Steps 1", 1);
        appendFieldEditor("Starting Position in Steps 2", 1);
        appendFieldEditor("Starting Position in Steps 3", 1);
        nextLine(1);

        appendFieldLabel("Starting Position in Sensor Units");
        appendFieldEditor("Starting Position in Sensor Units 1", 1);
        appendFieldEditor("Starting Position in Sensor Units 2", 1);
        appendFieldEditor("Starting Position in Sensor Units 3", 1);
        nextLine(1);

        appendFieldLabel("Starting Motor Phase");
        appendFieldEditor("Starting Motor Phase 1", 1);
        appendFieldEditor("Starting Motor Phase 2", 1);
        appendFieldEditor("Starting Motor Phase 3", 1);
        nextLine(1);
    }

    void appendLAPositionsTable() {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{"Absolute Position in Steps 1", "Absolute Position in Steps 2", "Absolute Position in Steps 3"});
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getLaPositionsContainer(), NirCamLinearActuatorPosition.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // Kept in a field rather than a local so the constraint method can toggle the add, insert
        // and duplicate buttons after the form is built.
        fControls = new DocumentElementTableControls(table, getFormModel().getLaPositionsContainer().getFactory(), null, FormFactory.getContext());
        fControls.setTablePreferredSize(600, 120);
        fControls.setShowRemoveButton(true);
        fControls.setShowOrderingButtons(true);
        appendFieldLabel("Linear Actuator Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getLaPositionsContainer());
        append(fControls, -1000);
        nextLine(1);
    }

    // The table holds at most 10 linear actuator positions.
    private boolean allowedToAddMoreRows() {
        // With no model yet, adding is allowed. Once a model exists, 10 or more positions return
        // false and 9 still return true.
        if (getFormModel() == null) {
            return true;
        }
        if (getFormModel().getLAPositions().size() >= 10) {
            return false;
        }
        return true;
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // The limit is computed once and applied to all three buttons that create rows. At 10
        // positions, add, insert and duplicate are hidden, while remove and ordering stay shown.
        boolean allowedToAddMoreRows = allowedToAddMoreRows();
        if (fControls != null) {
            fControls.setShowAddButton(allowedToAddMoreRows);
            fControls.setShowInsertButton(allowedToAddMoreRows);
            fControls.setShowDuplicateButton(allowedToAddMoreRows);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The value is discarded. With a model present this method returns true whatever else
            // holds, unlike the other builders here, which defer to the superclass.
            getFormModel().getLAPositions();
            return true;
        } else {
            return super.shouldRebuildForm();
        }
    }

}
