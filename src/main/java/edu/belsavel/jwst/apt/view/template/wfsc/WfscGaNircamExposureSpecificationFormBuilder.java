/*
 * Builds the NIRCam exposure form for guide star acquisition: a short filter editor with its
 * label, a long filter row, then the exposure-time parameters added by the superclass.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class WfscGaNircamExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<WfscGaNircamExposureSpecification> {


    @Override
    protected String getColumnSpec() {
        // The label column is fixed at 64dlu and the first editor column at 75dlu; the parent
        // template form's NIRCam section uses the same widths for its own columns.
        return ""
                + "right:64dlu, 5dlu,"
                + "fill:75dlu, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 10dlu, "
                + "fill:pref";
    }

    public WfscGaNircamExposureSpecificationFormBuilder() {
        super();
    }

    @Override
    public void appendEditors() {
        appendEditorAndLabel("Short Filter", 1);
        nextLine();
        appendFieldRow("Long Filter", 1);
        appendExpTimeParameters();

    }


}
