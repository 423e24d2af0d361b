/*
 * Lays out the timing requirements form on a thirteen-column grid: After and Before date rows, a
 * table of Between ranges, an After Observation row, a row of phase headings above the phase
 * editors, and a Sequence row. The Between table reads its rows from the model's between folder
 * and creates new ones with that folder's creation action.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.jwst.apt.model.JwstTimingRequirements;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;

public class JwstTimingRequirementsFormBuilder<T extends JwstTimingRequirements> extends JwstFormBuilder<JwstTimingRequirements> {

    public JwstTimingRequirementsFormBuilder() {
        Cosi.completeInitialization(this, JwstTimingRequirementsFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Thirteen columns alternate between label or editor columns and 3dlu or 5dlu gaps, with
        // the first column right-aligned for field labels.
        return "right:pref, 5dlu," + "fill:pref, 3dlu, " + "right:max(10dlu;pref), 3dlu, " + "fill:pref, 3dlu, " + "right:max(10dlu;pref), 3dlu, "
                + "fill:max(30dlu;pref), 3dlu, " + "fill:max(30dlu;pref)";
    }

    @Override
    protected int[][] getColumnGroups() {
        // Columns 3 and 7 of the spec, the two fill:pref editor columns, are grouped so they share
        // one width.
        return new int[][] { { 3, 7 } };
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("After Date", 11);
        appendFieldRow("Before Date", 11);

        appendBetweenTable();

        appendFieldLabel("After Observation");
        appendFieldEditor("After Observation", 1);
        append(new JLabel("by"));
        appendFieldEditor("By", 1);
        append(new JLabel("to"));
        appendFieldEditor("To", 3);
        // The heading row is shifted two columns to skip the label column and its gap, and its
        // nextColumn(2) steps mirror those in the phase row below, so each heading sits above its
        // editor.
        this.nextLine(1);
        setLeadingColumnOffset(2);
        append(new JLabel("Zero Phase (HJD)"));
        nextColumn(2);
        append(new JLabel("Period"));
        nextColumn(2);
        append(new JLabel("Phase Start"));
        append(new JLabel("Phase End"));
        this.nextLine(1);
        // The offset is reset so the Phase field label lands in the first column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Phase");
        appendFieldEditor("Zero Phase", 1);
        nextColumn(2);
        appendFieldEditor("Period", 1);
        nextColumn(2);
        appendFieldEditor("Phase Start", 1);
        appendFieldEditor("Phase End", 1);
        this.nextLine(1);
        appendFieldRow("Sequence", 1, new JLabel("within"), 1, "Sequence Time", 1);
    }

    /**
     * A JTable to hold Between requirements.
     */
    protected void appendBetweenTable() {
        // The table has a diagnostics column plus After and Before columns, and its rows are the
        // CosiBetween children of the between folder.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS }, new String[] { "After",
                "Before" });
        DocumentElementRowModel<CosiBetween> rowModel = new DocumentElementRowModel<CosiBetween>(getFormModel().getBetweenFolder(), CosiBetween.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls<CosiBetween> tableControls = new DocumentElementTableControls<CosiBetween>(table, this.getFormModel().getBetweenFolder().fBetweenCreationAction, FormFactory.getContext());
        // Resets the offset so the Between label starts in the first column; unlike the
        // special-requirements table, ordering buttons are shown and new rows come from the
        // folder's creation action.
        setLeadingColumnOffset(0);
        tableControls.setTablePreferredSize(400, 100);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);
        appendFieldLabel("Between");
        addElementToCurrentFieldAndSeparator(getFormModel().getBetweenFolder());
        append(tableControls, -1000);
        this.nextLine(1);
    }

}
