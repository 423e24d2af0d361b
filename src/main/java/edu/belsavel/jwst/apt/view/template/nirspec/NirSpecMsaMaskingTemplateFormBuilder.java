package edu.belsavel.jwst.apt.view.template.nirspec;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

/**
 * Generates parameter editor panel for a MSA Masking Template
 */
public class NirSpecMsaMaskingTemplateFormBuilder extends JwstFormBuilder<NirSpecMsaMaskingTemplate> {

    /**
     * Stays null until appendQuadListTable builds the table; updateDocumentElementTableControls
     * checks for that.
     */
    DocumentElementTableControls controls = null;

    public NirSpecMsaMaskingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMsaMaskingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Mask Type", 1);
        // The Q171 and Q365 file forms appear between the Mask Type row and the quadrant table.
        appendForm(getFormModel().getQ171File(), -1000);
        appendForm(getFormModel().getQ365File(), -1000);
        appendQuadListTable();
    }

    private void appendQuadListTable() {
        // Show the diagnostics and row number columns, followed by the quadrant column
        DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[] {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[] { "Quadrant"});

        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getQuadListContainer(), NirSpecQuadrant.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        // Get a TDE table for the TDE-able objects
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // Get the TDE controls panel for this view (this requires the associated TDE-able container and the AptContext)
        controls = new DocumentElementTableControls(table, getFormModel().getQuadListContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);

        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        controls.setShowDuplicateButton(false);
        // Called directly once the controls exist, because any earlier constraint run found
        // controls null and changed nothing.
        updateDocumentElementTableControls();

        // Append the label (used to create the "new TDE" button), the table header, and the table
        appendFieldLabel("Quadrants");
        addTdeToCurrentLabelAndSeparator(getFormModel().getQuadListContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * A null form model counts as allowed. Otherwise the limit is four quadrants; >= also blocks a
     * list that already holds more than four.
     */
    private boolean allowedToAddMoreRows() {
        // If there is no form model yet (ie this panel is shown for the first time) we assume this is ok
        if (getFormModel() == null) {
            return true;
        }
        // Otherwise, allow a maximum of four quadrants
        else if (getFormModel().getQuadrantElements().size() >= 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Marked as a CoSI constraint so the add and insert buttons follow the quadrant count.
     */
    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean allowedToAddMoreRows = allowedToAddMoreRows();
        if (controls != null) {
            controls.setShowAddButton(allowedToAddMoreRows);
            // Add and insert are both hidden at the limit, because either one alone would still
            // allow a fifth row. Remove stays visible so a full list can be trimmed.
            controls.setShowInsertButton(allowedToAddMoreRows);
        }
    }
}
