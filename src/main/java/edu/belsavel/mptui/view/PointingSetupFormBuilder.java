/*
 * Builds the pointing setup form, whose rows depend on the model's current mode. When nodding, it
 * shows a nod count editor; otherwise it shows a single-exposure note. It then adds either a
 * fixed-dither pattern table or a fixed pointings table, each followed by minimum-completion rows
 * for primaries and fillers. appendEditors reads the mode flags from the PointingSetup model and
 * calls the private table builders. Each table builder wraps a document-element row model in table
 * controls and appends it to the form. The leading column offset is raised for the
 * partial-completion rows and set back to 0 afterwards.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.mptui.model.PointingSetup;
import edu.belsavel.mptui.model.ShutterOffsetTde;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

public class PointingSetupFormBuilder extends TinaFormBuilder<PointingSetup> {
 
    /**
     * Shown as the label of the minimum rows in fixed-dither mode. Fixed pointings mode shows
     * MINIMUM_POINTINGS instead, yet both modes bind the same "Minimum Dither Points" editors.
     */
    private static final String MINIMUM_DITHER_POINTS = "Minimum Dither Points";
    private static final String MINIMUM_POINTINGS = "Minimum Pointings";
    
    @Override
    protected String getColumnSpec() {
        // Eleven columns: six content columns separated by fixed gaps, with only the last growing.
        return
                "right:max(85dlu;pref), 5dlu," +
                "fill:max(80dlu;pref), 3dlu, " +
                "left:max(30dlu;pref), 3dlu, " +
                "fill:max(30dlu;pref), 3dlu, " +
                "fill:max(80dlu;pref), 3dlu, " +
                "left:max(80dlu;pref):grow";
    }
    
    @Override
    protected boolean shouldRebuildForm() {
        // The getter results are discarded; the answer depends only on whether a model is set, so
        // any present model leads to a rebuild.
        if (getFormModel() != null) {
            getFormModel().doesNod();
            getFormModel().isFixedDither();
            getFormModel().isPartiallyCompletedPrimaries();
            getFormModel().getFixedDitherOffsets();
            getFormModel().getPointingMode();
            return true;
        }
        return false;
    }
    
    @Override
    protected void appendEditors() {
    	appendFieldRow("Pointing Mode", 1);    
        // Nods
        appendEditorAndLabel("Nod in slitlet", 1);
        if(getFormModel().doesNod()) {
            appendFieldEditor("Number of Nods", 1);
            MSA_SLITLET msa_slitlet = getFormModel().getSlitSetup().getSlitlet();
            // Plural only for a slitlet of more than one: a size of 3 gives "exposures", while a
            // null slitlet or a size of 1 gives "exposure".
            String s = msa_slitlet != null && msa_slitlet.size() > 1 ? "exposures" : "exposure";
            // This label follows the Number of Nods editor, so the row reads as that count of
            // exposures per configuration.
            append(new JLabel(String.format("<html><font color=#404040>%s per configuration.", s)), -1000);
        }
        else {
            appendExplanatoryText("1 exposure per configuration.", -1000);
        }
        // Grid search mode offers the fixed dithers choice; outside it, only fixed pointings mode
        // adds rows below the nod rows.
        if (getFormModel().isGridSearchMode()) {
            // Dither
            appendFieldLabel("Fixed Dithers");
            // TDE Checkbox
            appendFieldEditor("Fixed Dithers", 1);
            appendExplanatoryText(getFormModel().isFixedDither() ? "Short dithers recommended" : "", -1000);
            if (getFormModel().isFixedDither()) {
                appendSlitletsTable();
                nextLine();
                // Indents the checkbox rows below by two columns; the offset stays in effect until
                // it is reset at the end of this block.
                setLeadingColumnOffset(2);
                appendCheckboxWithLabel("Partially Completed Primaries", 3);
                String primaryLabel = MINIMUM_DITHER_POINTS;
                appendFieldLabel(primaryLabel);
                appendFieldEditor("Minimum Dither Points (Primaries)", 1);
                nextLine();
                appendCheckboxWithLabel("Partially Completed Fillers", 3);
                String fillerLabel = MINIMUM_DITHER_POINTS;
                appendFieldLabel(fillerLabel);
                appendFieldEditor("Minimum Dither Points (Fillers)", 1);
                nextLine();
                // Put back to 0 so rows appended after this block start at the first column again.
                setLeadingColumnOffset(0);
            }
        }
        else {
            if (getFormModel().isFixedPointingMode()) { 
                // Insert table here for Fixed Pointings mode
                appendFixedPointingsTable();
                setLeadingColumnOffset(2);
                appendCheckboxWithLabel("Partially Completed Primaries", 3);
                String primaryLabel = MINIMUM_POINTINGS;
                appendFieldLabel(primaryLabel);
                appendFieldEditor("Minimum Dither Points (Primaries)", 1);
                nextLine();
                appendCheckboxWithLabel("Partially Completed Fillers", 3);
                String fillerLabel = MINIMUM_POINTINGS;
                appendFieldLabel(fillerLabel);
                appendFieldEditor("Minimum Dither Points (Fillers)", 1);
                nextLine();
                setLeadingColumnOffset(0);
            }
        }
    } 
    
    /**
     * Builds an editable table whose rows are the FixedPointingTDE children of the model's fixed
     * pointing container. New rows come from that container's factory, and the controls show
     * ordering and remove buttons.
     */
    private void appendFixedPointingsTable() {
        // setup the table model for documentElements
        DocumentElementColumnModel<PointingSetup.FixedPointingTDE> columnModel = makeFixedPointingColumnModel();
        DocumentElementRowModel<PointingSetup.FixedPointingTDE> rowModel = 
                new DocumentElementRowModel<>(getFormModel().getFixedPointingContainer(), PointingSetup.FixedPointingTDE.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        // setup the JTable 
        DocumentElementJTable table = new DocumentElementJTable<>(rowModel);
        final DocumentElementTableControls controls = new DocumentElementTableControls<>(table, getFormModel().getFixedPointingContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(200, 120); 
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        // add items to the DocumentElementForm
        appendFieldLabel("Fixed Pointings");
        // Passes the container to the builder right after the "Fixed Pointings" label has been
        // appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getFixedPointingContainer());

        append(controls, -1000);
        nextLine(1);
    }

    /**
     * @return {@link DocumentElementColumnModel} that defines ways for a {@link PointingSetup} to display column information.
     * e.g. a column with header 'RA' that displays the TDE's RA
     */
    private DocumentElementColumnModel<PointingSetup.FixedPointingTDE> makeFixedPointingColumnModel() {
        // Besides the RA and Dec columns, the table carries the diagnostics and row number special
        // columns.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] {
                        DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
                new String[] {
                        "RA",
                        "Dec",
                }
        );

    }

    /**
     * Append fixed-dither slitlets table, specifying the dithers
     */
    private void appendSlitletsTable() {

        // setup the table model for documentElements
        DocumentElementColumnModel<ShutterOffsetTde> columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] {
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
                },
                new String[] {
                        "Dispersion (shutters)",
                        "Cross-Dispersion (shutters)",
                });
        // Unlike the fixed pointings table, the dither offsets are rows of the PointingSetup model
        // itself, and new rows are made by its fDitherOffsetCreationAction.
        DocumentElementRowModel<ShutterOffsetTde> rowModel = new DocumentElementRowModel<>(getFormModel(), ShutterOffsetTde.class, columnModel);
        rowModel.setTableAllowsEditing(true);
       
        // setup the JTable 
        DocumentElementJTable<ShutterOffsetTde> table = new DocumentElementJTable<>(rowModel);
        final DocumentElementTableControls<ShutterOffsetTde> controls
                = new DocumentElementTableControls<>(table, getFormModel().fDitherOffsetCreationAction, FormFactory.getContext());
        controls.setTablePreferredSize(60, 100);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        // Rows can be added, removed and reordered, but not duplicated.
        controls.setShowDuplicateButton(false);

        nextLine();
        appendFieldLabel("Pattern");
        append(controls, 7);
        nextLine();
        // An empty label takes the first cell of the row, so the summary text starts beside it
        // under the pattern table.
        append(new JLabel());
        // Plural only above one offset: 4 offsets give "4 configurations per target set.", 1 gives
        // "1 configuration per target set.", and 0 gives "0 configuration per target set.".
        String s = getFormModel().getFixedDitherOffsets().size() > 1 ? "configurations" : "configuration";
        appendExplanatoryText(String.format("%s %s per target set.", getFormModel().getFixedDitherOffsets().size(), s), -1000);
 
    }
}
