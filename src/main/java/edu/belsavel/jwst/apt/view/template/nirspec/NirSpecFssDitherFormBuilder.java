/*
 * Lays out the NIRSpec fixed-slit dither subform in two rows: a row of labels for primary
 * positions and subpixel pattern, then a "Dither Parameters" row with the two matching editors in
 * the same order.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirSpecFssDitherFormBuilder extends JwstFormBuilder<NirSpecFssDither> {

    public NirSpecFssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFssDitherFormBuilder.class);

    }

    @Override
    protected String getColumnSpec() {
        // Eight form-layout columns: a right-aligned label column at least 85dlu wide, a 5dlu gap,
        // then three pref-width fill columns, each followed by a 3dlu gap.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        setLeadingColumnOffset(2);
        appendFieldLabel(NirSpecFssDither.PRIMARY_POSITIONS);
        appendFieldLabel(NirSpecFssDither.SUBPIXEL_PATTERN);
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirSpecFssDither.PRIMARY_POSITIONS, 1);
        appendFieldEditor(NirSpecFssDither.SUBPIXEL_PATTERN, 1);

    }

}
