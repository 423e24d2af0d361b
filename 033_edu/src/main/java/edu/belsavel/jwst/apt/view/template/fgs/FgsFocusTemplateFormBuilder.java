/*
 * Builds the FGS focus template form: a Detector field, the template's exposure form, then an
 * editable table of relative focus positions taken from the template's delta container. The table
 * controls are kept in fControls so that updateDocumentElementTableControls, a CoSI constraint,
 * can show or hide the add and insert buttons depending on how many relative positions the
 * template holds. The holder stays empty until appendEditors has built the table, and the
 * constraint changes nothing before then.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

public class FgsFocusTemplateFormBuilder extends JwstFormBuilder<FgsFocusTemplate> {

    /**
     * Filled only by appendRelativePositionsTable. Until then get() returns null, which is why the
     * constraint checks it first.
     */
    final CosiObject<DocumentElementTableControls> fControls = new CosiObject();

    public FgsFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // JGoodies-style column spec: a right-aligned label column, a 5dlu gap, then five fill
        // columns with 3dlu gaps between them. Only the last column grows to take spare width.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldLabel("Detector");
        appendFieldEditor("Detector", 1);

        nextLine(1);
        // FormFactory builds a separate form for the template's exposure, with this builder as
        // parent. It is placed on its own line below the detector.
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);

        nextLine(1);
        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }

    void appendRelativePositionsTable() {
        final DocumentElementColumnModel relativePositionsColumnSpec = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{"Relative Position (-32.0mm to 32.0mm)"}
        );
        // The three options in this label are carried out by the model. The 20-position ceiling it
        // mentions is enforced here only by hiding the add and insert buttons in the constraint
        // below.
        append(new JLabel("<html><i>There are 3 options:<ul><li>Use the default scan (returns to original Focus)<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
        nextLine(1);

        appendFieldRow("Use Default Focus Scan", 1);

        // Each table row is one FgsFocusDelta from the delta container. The columns are
        // diagnostics, row number and the single relative position field.
        final DocumentElementRowModel relativePositionsRowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), FgsFocusDelta.class, relativePositionsColumnSpec);
        relativePositionsRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable relativePositionsTable = new DocumentElementJTable(relativePositionsRowModel);
        // The controls are stored in the shared holder rather than a local, so the constraint can
        // reach them after layout. New rows are created through the delta container's factory.
        fControls.set(new DocumentElementTableControls(relativePositionsTable, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext()));
        fControls.get().setTablePreferredSize(600, 200);
        // Ordering and remove buttons are shown and duplicate is hidden. The add and insert
        // buttons are not set here because the constraint controls them.
        fControls.get().setShowOrderingButtons(true);
        fControls.get().setShowRemoveButton(true);
        fControls.get().setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addElementToCurrentFieldAndSeparator(getFormModel().getDeltaContainer());
        append(fControls.get(), -1000);
        nextLine(1);
    }

    /**
     * Returns false once the template holds 20 or more relative positions, and true otherwise. It
     * also returns true when no form model is set yet. For example, 19 positions gives true and 20
     * gives false.
     */
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }
        if (getFormModel().getRelativePositions().size() >= 20) {
            return false;
        }
        return true;
    }

    /**
     * Shows the add and insert buttons together only while allowedToAddMoreRows is true. Before
     * the controls exist it evaluates the limit but changes nothing.
     */
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean allowedToAddMoreRows = allowedToAddMoreRows();
        if (fControls.get() != null) {
            fControls.get().setShowAddButton(allowedToAddMoreRows);
            fControls.get().setShowInsertButton(allowedToAddMoreRows);
        }
    }
}
