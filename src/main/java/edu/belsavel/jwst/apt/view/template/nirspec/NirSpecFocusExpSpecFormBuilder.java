package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * Exposure specification form for focus exposures.
 */
public class NirSpecFocusExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecFocusExpSpec> {

    public NirSpecFocusExpSpecFormBuilder() {
        super();

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFocusExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // Filter is appended first so it sits above the generic exposure editors added by super.
        appendFieldRow("Filter", 1);

        super.appendEditors();
    }

}
