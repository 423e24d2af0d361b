/*
 * Dark exposure specification that narrows the inherited property list to readout pattern, groups,
 * integrations, calculated exposure duration and photon time, leaving out filter and grism.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;

public class NirissDarkExposureSpecification extends NirissExposureSpecification<NirissDarkTemplate> {

    public NirissDarkExposureSpecification(NirissDarkTemplate fParentTemplate) {

        super(fParentTemplate);

        this.setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirissDarkExposureSpecification.class);
    }

}
