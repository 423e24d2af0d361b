/*
 * Fixed dither form for NIRISS WFSS: a header row of centered labels for image dither positions
 * and pattern size, with a "Dither" label and the two matching editors below it. Unlike the
 * coordinated parallel builder, the layout does not depend on model state.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class NirissWfssDitherFormBuilder extends JwstFormBuilder<NirissWfssDither> {

    public NirissWfssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(60dlu;pref), 5dlu,fill:pref, 5dlu, fill:pref";
    }




    /*
        @see edu.belsavel.jwst.apt.model.dithers.NirissWfssDither
     */
    @Override
    public void appendEditors() {

        // Headers start at offset 2, while the editor row resets to 0 so "Dither" sits in the
        // label column.
        setLeadingColumnOffset(2);
        append(new JLabel(NirissWfssDither.IMAGE_DITHER_POSITIONS, JLabel.CENTER), 1);
        append(new JLabel("Pattern Size", JLabel.CENTER), 1);

        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(NirissWfssDither.IMAGE_DITHER_POSITIONS, 1);
        appendFieldEditor("Pattern Size", 1);
    }
}
