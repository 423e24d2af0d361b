/*
 * Shows a Filter row for the LRS verification exposure, followed by the editors that the base
 * exposure form builder appends.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class MiriLrsVerificationExposureFormBuilder extends JwstExposureSpecificationFormBuilder<MiriLrsTemplate.MiriLrsVerificationExposure> {

    public MiriLrsVerificationExposureFormBuilder() {
        super();
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Filter", 1);
        super.appendEditors();
    }
}
