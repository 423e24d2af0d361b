/*
 * Dither form for NIRISS WFSS coordinated parallels: a row of header labels above a row of
 * editors. When the model reports a parallel dither, the "Pattern Size" header and editor are both
 * left out, leaving only image dither positions. shouldRebuildForm reads isParallelDither before
 * delegating, so toggling it adds or removes the pattern-size column.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssCoordinatedParallelDither;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirissWfssCoordinatedParallelDitherFormBuilder extends JwstFormBuilder<NirissWfssCoordinatedParallelDither> {

    public NirissWfssCoordinatedParallelDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssCoordinatedParallelDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 5dlu, fill:pref";
    }




    /*
        @see edu.belsavel.jwst.apt.model.dithers.NirissWfssCoordinatedParallelDither
     */
    @Override
    public void appendEditors() {

        // Headers start at offset 2; the editor row below resets to 0 so its "Dither" label takes
        // the first column.
        setLeadingColumnOffset(2);
        appendFieldLabel(NirissWfssDither.IMAGE_DITHER_POSITIONS, 1);

        // Read once, so the header row and the editor row always agree on whether "Pattern Size"
        // appears.
        boolean parallelDither = getFormModel().isParallelDither();
        if (!parallelDither) {
            appendFieldLabel("Pattern Size", 1);
        }

        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither");
        appendFieldEditor(NirissWfssDither.IMAGE_DITHER_POSITIONS, 1);
        if (!parallelDither) {
            appendFieldEditor("Pattern Size", 1);
        }


    }

    @Override
    protected boolean shouldRebuildForm() {
        NirissWfssCoordinatedParallelDither formModel = getFormModel();
        // The null guard lets the base class decide the result when no model is bound.
        if (formModel != null) {
            // Reading the property makes the form rebuild when it changes
            formModel.isParallelDither();
        }
        return super.shouldRebuildForm();
    }
}
