/*
 * Builds the editor form for a NIRISS focus template: an exposure-duration sub-form, an
 * explanatory label, a "Use Default Focus Scan" row and an editable table of relative focus
 * positions. The table controls are kept in a field so that a CoSI constraint method can hide the
 * add and insert buttons once the template holds 20 relative positions. Before the table exists,
 * that method does nothing.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

public class NirissFocusTemplateFormBuilder<T extends NirissFocusTemplate> extends JwstFormBuilder<NirissFocusTemplate> {
    
    public NirissFocusTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissFocusTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column at least 85dlu wide and a 5dlu gap, then five content columns separated
        // by 3dlu, with the last growing.
        return "right:max(85dlu;pref), "+ 
                "5dlu,fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow" ;
    }

    @Override
    public void appendEditors() {
        appendSeparator("Exposure Duration");
        appendForm(getFormModel().getExposure(), -1000);

        appendSeparator("Relative Positions");
        appendRelativePositionsTable();
    }

    /**
     * Stays null until appendRelativePositionsTable runs and is replaced on each rebuild, which is
     * why the constraint checks it for null.
     */
    DocumentElementTableControls fControls = null;
    void appendRelativePositionsTable() {
        
        // A single data column, the delta, follows the diagnostics and row-number columns; there
        // is no ETC column here.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new String[] {
                NirissTemplateFieldFactory.DELTA });

        // Of the limits this text gives, this builder acts only on the upper one of 20 positions,
        // through updateDocumentElementTableControls.
        append(new JLabel("<html><i>There are 3 options:" +
                "<ul>" +
                "<li>Use the default scan (returns to original Focus)" +
                "<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)" +
                "<li>Reset the Focus by specifying only 1 position" +
                "</i></html>"), -1000);
        nextLine(1);
        appendFieldRow("Use Default Focus Scan", 1);
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), NirissFocusDelta.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        fControls = new DocumentElementTableControls(table, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext());
        fControls.setTablePreferredSize(600, 200);
        fControls.setShowOrderingButtons(true);
        fControls.setShowRemoveButton(true);
        // Duplicating is switched off, so new positions can only come from add or insert, which
        // the constraint hides at the limit.
        fControls.setShowDuplicateButton(false);

        appendFieldLabel("Relative Positions");
        addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
        append(fControls, -1000);
        nextLine(1);
        
    }

    private boolean allowedToAddMoreRows() {
        // With no model there is no count to check, so adding stays allowed.
        if (getFormModel() == null) return true;
        
        // For example, 19 positions gives true and 20 gives false; using >= also covers counts
        // above 20.
        if (getFormModel().getRelativePositions().size() >= 20) return false;
        else return true;
    }

    /**
     * Marked for CoSI as a constraint. It shows or hides the add and insert buttons together,
     * while the remove button stays visible so the count can be brought back under 20.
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
