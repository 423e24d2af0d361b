/*
 * Lays out the pattern form on a 13-column grid: the common fields first, then a fixed spacer row,
 * then the ellipse width and height on one line and the overlap below.
 */
package edu.belsavel.apt.view.pattern;

import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.pattern.AptERPattern;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

import javax.swing.JLabel;

/**
 * Form builder for AptERPattern: the common pattern rows, then the ellipse size and overlap.
 */
public class AptERPatternFormBuilder<T extends AptERPattern> extends DocumentModelFormBuilder<T> {

    public AptERPatternFormBuilder() {
        Cosi.completeInitialization(this, AptERPatternFormBuilder.class);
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
        // Width and height share one line with a plain JLabel naming the height between them,
        // built the same way as the Render All Tiles line with Max Tiles.
        appendFieldRow(AptERPattern.ELLIPSE_WIDTH, 3, new JLabel(AptERPattern.ELLIPSE_HEIGHT), 1, AptERPattern.ELLIPSE_HEIGHT, -1000);
        appendFieldRow(AptERPattern.OVERLAP, 3);
    }
}
