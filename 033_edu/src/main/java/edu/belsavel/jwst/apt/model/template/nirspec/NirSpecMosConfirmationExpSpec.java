/*
 * Defines the confirmation exposure used by the MOS template: it reuses the science exposure
 * fields but pins integrations to one, lists only readout pattern, groups, integrations,
 * calculated duration and photon time as properties, and reports its type as CONFIRMATION so the
 * MOS data volume code can leave it out of the science lists.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecMosConfirmationExpSpec extends NirSpecScienceExposureSpec<NirSpecMosTemplate> {

    static {
        FormFactory.registerFormBuilder(NirSpecMosConfirmationExpSpec.class, new JwstExposureSpecificationFormBuilder<NirSpecMosConfirmationExpSpec>());
    }

    /**
     * Package-private constructor for NirSpec MOS Confirmation Exposure Specification. This is invoked only by a parent NirSpec MOS Template instance.
     *
     * @param parent the parent NirSpecMosTemplate.
     */
    NirSpecMosConfirmationExpSpec(final NirSpecMosTemplate parent) {
        super(parent);

        numberOfIntegrationsField.setEditable(false);
        // Set after editing is disabled, so the value stays at one for every confirmation
        // exposure.
        numberOfIntegrationsField.set(1);

        setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirSpecMosConfirmationExpSpec.class);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.CONFIRMATION;
    }
}
