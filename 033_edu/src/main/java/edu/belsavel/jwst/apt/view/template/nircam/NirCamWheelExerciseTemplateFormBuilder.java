/*
 * Builds the wheel-exercise form: Mechanism Type and No. of Rotations rows, then an editable
 * Wheels table over the template's wheels container. The table controls are kept in a field so
 * updateDocumentElementTableControls can switch the add and insert buttons on or off according to
 * allowedToAddMoreRows. appendWheelsTable calls that method once, right after building the
 * controls, so the buttons start in the matching state.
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
 * Provides NirCamWheelExerciseTemplate global table/form GUI layout
 */

public class NirCamWheelExerciseTemplateFormBuilder<T extends NirCamWheelExerciseTemplate> extends JwstFormBuilder<NirCamWheelExerciseTemplate> {
    /**
     * Null until appendWheelsTable runs; updateDocumentElementTableControls checks for null, so it
     * can run before the table exists.
     */
    DocumentElementTableControls controls = null;

    public NirCamWheelExerciseTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamWheelExerciseTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Same grid as the IPR form: a label column, a 5dlu gap, and four growing fill columns
        // with 3dlu gaps.
        return "right:pref, 5dlu," +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow";
    }

    public void appendEditors() {
        appendFieldRow("Mechanism Type", 1);
        appendFieldRow("No. of Rotations", 1);
        appendWheelsTable();
    }

    private void appendWheelsTable() {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER}, new String[]{"Wheel"});
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getWheelsContainer(),
                NirCamWheelElement.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        controls = new DocumentElementTableControls(table, getFormModel().getWheelsContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        // Duplicate stays hidden, so among these controls new rows come only from add or insert,
        // which the limit below governs.
        controls.setShowDuplicateButton(false);
        // Must follow the assignment of controls: called earlier, the null check would skip it and
        // add and insert would keep their default visibility.
        updateDocumentElementTableControls();
        appendFieldLabel("Wheels");
        addElementToCurrentFieldAndSeparator(getFormModel().getWheelsContainer());
        append(controls, -1000);
        nextLine(1);
    }

    // No more rows once four wheels are listed or any row already covers all wheels.
    private boolean allowedToAddMoreRows() {
        // With no model attached there are no rows to count, so adding stays allowed.
        if (getFormModel() == null) {
            return true;
        }
        List<NirCamWheelElement> wheelElements = getFormModel().getWheelElements();
        // For example, three rows with none set to ALL pass both checks and return true; a fourth
        // row makes the size 4 and returns false.
        if (wheelElements.size() >= 4) {
            return false;
        }
        for (NirCamWheelElement wheelElement : wheelElements) {
            if (NirCamInstrument.NirCamWheel.ALL == wheelElement.getWheel()) {
                return false;
            }
        }
        return true;
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean show = allowedToAddMoreRows();
        if (controls != null) {
            controls.setShowAddButton(show);
            controls.setShowInsertButton(show);
        }
    }
}
