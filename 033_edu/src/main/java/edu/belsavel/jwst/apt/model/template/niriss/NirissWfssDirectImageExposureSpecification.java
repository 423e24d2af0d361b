/*
 * Direct-image exposure of a WFSS template: it reports DIRECT_IMAGE as its exposure type and
 * registers only the readout pattern, group, integration and two time fields, with no filter or
 * grism property, unlike the dispersed WFSS exposure.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class NirissWfssDirectImageExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate>
{
    static {
        FormFactory.registerFormBuilder(NirissWfssDirectImageExposureSpecification.class, new JwstExposureSpecificationFormBuilder<NirissWfssDirectImageExposureSpecification>());
    }

    public NirissWfssDirectImageExposureSpecification(final NirissWfssTemplate parent) {
        super(parent);

        setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirissWfssDirectImageExposureSpecification.class);
    }

    @Override
    public ExposureType getExposureType() {
        // The single-argument makeReadoutPatternField reads this value to name the readout field.
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }
}
