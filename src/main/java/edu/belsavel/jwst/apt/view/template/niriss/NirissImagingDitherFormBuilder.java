/*
 * Lays out the NIRISS imaging dither form as two rows: centered titles for image dither positions
 * and pattern size, then a "Dither" label with the two matching field editors.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirissImagingDitherFormBuilder extends JwstFormBuilder<NirissImagingDither> {
    public NirissImagingDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissImagingDitherFormBuilder.class);
    }
    
    @Override
    public void appendEditors() {
        // The offset of 2 applies only to the title row and is set back to 0 before the
        // label-and-editor row.
        setLeadingColumnOffset(2);

        append(new JLabel(NirissImagingDither.IMAGE_DITHER_POSITIONS, SwingConstants.CENTER), 1);
        append(new JLabel("Pattern Size", SwingConstants.CENTER), 1);

        nextLine(1);
        setLeadingColumnOffset(0);

        appendFieldLabel("Dither");
        appendFieldEditor(NirissImagingDither.IMAGE_DITHER_POSITIONS, 1);
        appendFieldEditor("Pattern Size", 1);
    }
}
