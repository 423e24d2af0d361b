/*
 * Builds a one-row form for editing the primary dither type of a phasing dither, with a fixed
 * 113dlu label column.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class WfscPhasingDitherFormBuilder extends JwstFormBuilder<WfscPhasingDither> {
    @Override
    protected String getColumnSpec() {
        return "right:113dlu, 5dlu, fill:max(75dlu;pref)";
    }

    public void appendEditors(){
        appendFieldRow("Primary Dither Type", 1);
    }
}
