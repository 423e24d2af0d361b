/*
 * Lays out the IFU dither editors in a grid. A header row puts the slitlet-offset and
 * subpixel-offset field labels over the editor columns. A second row holds the "Dither Parameters"
 * label and the two editors beneath those headings.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirSpecIfuDitherFormBuilder extends JwstFormBuilder {

    public NirSpecIfuDitherFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecIfuDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column and a 5dlu gap, then three fill columns, each followed by
        // a 3dlu gap.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // An offset of 2 skips the label column and its gap, so these headings line up above the
        // editors appended in the next row.
        setLeadingColumnOffset(2);
        appendFieldLabel(NirSpecIfuDither.SLITLET_OFFSET);
        appendFieldLabel(NirSpecIfuDither.SUBPIXEL_OFFSET);
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirSpecIfuDither.SLITLET_OFFSET, 1);
        appendFieldEditor(NirSpecIfuDither.SUBPIXEL_OFFSET, 1);
        nextLine(0);
    }

}
