/*
 * Lays out the AMI science dither form as a two-row grid: centered headers for primary dither
 * positions and subpixel positions, then a "Dither" row with the two editors under them.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiScienceDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class NirissAmiScienceDitherFormBuilder extends JwstFormBuilder<NirissAmiScienceDither> {

    public NirissAmiScienceDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissAmiScienceDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column, then two fill columns 5dlu apart, one per dither field.
        return "right:max(55dlu;pref),5dlu,fill:pref, 5dlu, fill:pref";
    }

    public void appendEditors() {

        // An offset of 2 skips the label column and its gap so the headers sit over the editor
        // columns.
        setLeadingColumnOffset(2);
        append(new JLabel(NirissAmiScienceDither.PRIMARY_DITHER_POSITIONS, JLabel.CENTER), 1);
        append(new JLabel(NirissDither.SUBPIXEL_POSITIONS, JLabel.CENTER), 1);
        nextLine(1);

        // Back to offset 0 so "Dither" goes into the label column and the editors follow in header
        // order.
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(NirissAmiScienceDither.PRIMARY_DITHER_POSITIONS, 1);
        appendFieldEditor(NirissDither.SUBPIXEL_POSITIONS, 1);
    }

}
