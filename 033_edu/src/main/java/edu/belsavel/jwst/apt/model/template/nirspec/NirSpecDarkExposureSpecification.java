/*
 * Dark-exposure settings for a dark template. The field list here uses numExps in place of the
 * parent's combined grating-filter selection, alongside the readout, group, integration and timing
 * fields.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;

public class NirSpecDarkExposureSpecification extends NirSpecExposureSpecification<NirSpecDarkTemplate> {

    public NirSpecDarkExposureSpecification(NirSpecDarkTemplate template) {
        super(template);
        // The exposure count is capped at 50 before the field list is registered and
        // initialization completes.
        numExps.setMax(50);

        setProperties(numExps,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                calculatedExpDurField,
                photonTimeField
        );

        Cosi.completeInitialization(this, NirSpecDarkExposureSpecification.class);

    }

}
