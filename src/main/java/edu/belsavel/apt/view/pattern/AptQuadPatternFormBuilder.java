/*
 * Defines the editing form for AptQuadPattern documents, with subclasses accepted through T, by
 * overriding two hooks of DocumentModelFormBuilder. getColumnSpec gives a thirteen-column grid of
 * right-aligned labels, fixed gaps and growable fields. appendEditors adds rows in display order:
 * identity fields, tile rendering options, a spacer, then paired rows for rows/columns, row
 * overlap/shift and column overlap/shift.
 */
package edu.belsavel.apt.view.pattern;

import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.pattern.AptQuadPattern;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.FormCellEditorSource;

import javax.swing.JLabel;

/**
 * Form builder for AptQuadPattern
 */
public class AptQuadPatternFormBuilder<T extends AptQuadPattern> extends DocumentModelFormBuilder<T> {

    /**
     * Both constructors do the same thing: each runs Cosi.completeInitialization on this object.
     */
    public AptQuadPatternFormBuilder() {
        Cosi.completeInitialization(this, AptQuadPatternFormBuilder.class);
    }

    public AptQuadPatternFormBuilder(FormCellEditorSource formCellEditorSource) {
        // Editors come from the provider DocumentModelFormBuilder registers, not from the source.
        Cosi.completeInitialization(this, AptQuadPatternFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,left:max(90dlu;pref), 5dlu,left:max(90dlu;pref), right:3dlu, right:max(65dlu;pref), 5dlu, right:max(65dlu;pref), 5dlu, right:max(65dlu;pref), 3dlu, fill:max(120dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Mosaic Label", -1000);
        appendFieldRow("Tile", 1);
        appendFieldRow("Preview", -1000);
        appendFieldRow("Render All Tiles", 1, new JLabel("Max Tiles"), 1, "Max Tiles", 3);
        // Row to add some vertical space
        appendRowSpec(new RowSpec(new ConstantSize(30, ConstantSize.DIALOG_UNITS_Y)));
        nextLine(1);
        // Each of these calls puts two fields on one line, with the second field's caption passed
        // as a separate JLabel.
        appendFieldRow("Rows", 5, new JLabel("Columns"), 1, "Columns", -1000);

        appendFieldRow("Row Overlap %", 3, new JLabel("Row shift"), 1, "Row shift", -1000);

        appendFieldRow("Column Overlap %", 3, new JLabel("Column shift"), 1, "Column shift", -1000);
    }
}
