/*
 * Builds the AMI direct-image dither form as one labelled row holding the image dither positions
 * field.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiDirectDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirissAmiDirectDitherFormBuilder extends JwstFormBuilder<NirissAmiDirectDither> {

    public NirissAmiDirectDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissAmiDirectDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column at least 55dlu wide, a 5dlu gap and one fill column for the
        // editor.
        return "right:max(55dlu;pref),5dlu,fill:pref";
    }

    public void appendEditors() {
        setLeadingColumnOffset(0);
        appendFieldRow(NirissDither.IMAGE_DITHER_POSITIONS, -1000);
    }

}
