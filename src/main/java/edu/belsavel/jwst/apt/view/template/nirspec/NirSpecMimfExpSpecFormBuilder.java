package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecMimfExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecMimfExpSpec> {

    public NirSpecMimfExpSpecFormBuilder() {
        super();

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecMimfExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // The field name comes from this specification's own exposure type. The row is placed
        // above the generic editors that super adds.
        appendFieldRow(getFormModel().getExposureType().getNumberOfExposuresFieldName(), 1);
        super.appendEditors();
    }
}
