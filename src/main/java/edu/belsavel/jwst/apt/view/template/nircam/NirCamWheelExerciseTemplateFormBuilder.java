/*
 * Builds the wheel-exercise form: rows for mechanism type and number of rotations, then an
 * editable table of wheel elements from the template's wheels container. The table's controls are
 * kept in a field so the add and insert buttons can follow the current wheel list. Both are
 * offered only while fewer than four wheels are listed and none of them is the ALL wheel.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelElement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

/**
 * Form Builder for {@link NirCamWheelExerciseTemplate}
 */

public class NirCamWheelExerciseTemplateFormBuilder<T extends NirCamWheelExerciseTemplate> extends JwstFormBuilder<NirCamWheelExerciseTemplate> {

    /**
     * Stays null until appendWheelsTable creates the controls. The update method checks for that
     * null and does nothing before then.
     */
    DocumentElementTableControls controls = null;

    public NirCamWheelExerciseTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamWheelExerciseTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Mechanism Type", 1);
        appendFieldRow("No. of Rotations", 1);
        appendWheelsTable();
    }

    private void appendWheelsTable() {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{"Wheel"});

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getWheelsContainer(), NirCamWheelElement.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        controls = new DocumentElementTableControls(table, getFormModel().getWheelsContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        controls.setShowDuplicateButton(false);

        // Runs once the controls exist, so the add and insert buttons start out matching the
        // wheels already in the model.
        updateDocumentElementTableControls();

        appendFieldLabel("Wheels");
        addTdeToCurrentLabelAndSeparator(getFormModel().getWheelsContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * With no form model yet, adding is allowed. Otherwise adding is refused at four or more
     * wheels, or when any listed wheel is ALL. For example, three ordinary wheels return true,
     * while two wheels including ALL return false.
     */
    private boolean allowedToAddMoreRows() {

        if (getFormModel() == null) {
            return true;
        } else {
            List<NirCamWheelElement> wheelList = getFormModel().getWheelElements();

            if (wheelList.size() >= 4) {
                return false;
            }

            for (NirCamWheelElement element : wheelList) {
                if (NirCamInstrument.NirCamWheel.ALL == element.getWheel()) {
                    return false;
                }
            }
        }
        // If we still haven't disabled adding more rows - we can add.
        return true;
    }

    // Hides the add and insert buttons once no more wheels may be added.
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        // Add and insert share the same flag. Duplicate stays hidden regardless, because
        // appendWheelsTable turned it off.
        boolean showAddingWheelsButton = allowedToAddMoreRows();

        if (controls != null) {
            controls.setShowAddButton(showAddingWheelsButton);
            controls.setShowInsertButton(showAddingWheelsButton);
        }
    }
}
