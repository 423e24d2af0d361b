package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecImagingExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecImagingExpSpec> {

    public NirSpecImagingExpSpecFormBuilder() {
        super();

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecImagingExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // Filter is appended first so it sits above the generic exposure editors added by super.
        appendFieldRow("Filter", 1);
        super.appendEditors();
    }
}
