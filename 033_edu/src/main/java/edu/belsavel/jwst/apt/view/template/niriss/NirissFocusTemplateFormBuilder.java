/*
 * Builds the NIRISS focus form in two sections: the exposure as an embedded sub-form under
 * Exposure Duration, and, under Relative Positions, an explanatory note, the Use Default Focus
 * Scan row and an editable table over the template's delta container. The controls are kept in
 * fControls so updateDocumentElementTableControls can hide add and insert once
 * allowedToAddMoreRows reports the 20-position limit. Until the table is built, that method
 * changes nothing.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

/**
 * UI for NirissFocus functional template.
 */
@SuppressWarnings("serial")
public class NirissFocusTemplateFormBuilder<T extends NirissFocusTemplate> extends JwstFormBuilder<NirissFocusTemplate> {
    DocumentElementTableControls fControls = null;

    public NirissFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Eleven entries: a right-aligned label column and a 5dlu gap, then five fill columns at
        // preferred width split by 3dlu gaps, where only the last one grows.
        return "right:pref, 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow";
    }

    public void appendEditors() {
        appendSeparator("Exposure Duration");

        appendForm(getFormModel().getExposure(), -1000);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();

    }

    void appendRelativePositionsTable() {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                "Relative Position (-10.54mm to 10.54mm)");

        // The note lists the three ways the table is used; its 2-to-20 figure matches the row
        // limit in allowedToAddMoreRows.
        append(new JLabel("<html><i>There are 3 options:<ul>" +
                "<li>Use the default scan (returns to original Focus)" +
                "<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)" +
                "<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);
        appendFieldRow("Use Default Focus Scan", 1);

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), NirissFocusDelta.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        fControls = new DocumentElementTableControls(table, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext());
        // Height 200, taller than the 120 used for the exposure tables.
        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addElementToCurrentFieldAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);

    }

    // A custom scan holds at most 20 positions.
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }
        // Counts getRelativePositions(), not the delta container directly: with 19 entries adding
        // stays allowed, and at 20 the add and insert buttons are hidden.
        if (getFormModel().getRelativePositions().size() >= 20) {
            return false;
        }
        return true;
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean show = allowedToAddMoreRows();
        if (fControls != null) {
            fControls.setShowAddButton(show);
            fControls.setShowInsertButton(show);
        }
    }
}
