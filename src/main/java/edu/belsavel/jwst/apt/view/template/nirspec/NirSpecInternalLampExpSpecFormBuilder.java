package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecInternalLampExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecInternalLampExpSpec> {

    public NirSpecInternalLampExpSpecFormBuilder() {
        super();

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecInternalLampExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Grating", 1);
        // The field name comes from this specification's own exposure type rather than a fixed
        // one. Both rows sit above the editors added by super.
        appendFieldRow(getFormModel().getExposureType().getNumberOfExposuresFieldName(), 1);
        super.appendEditors();
    }

}
