package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

/**
 * An exposure spec whose exposure count is owned by its parent MIMF template.
 */
public class NirSpecMimfExpSpec extends NirSpecExposureSpecification<NirSpecMimfTemplate> {

    static {
        FormFactory.registerFormBuilder(NirSpecMimfExpSpec.class, new NirSpecMimfExpSpecFormBuilder());
    }

    /**
     * Package-private constructor for NirSpecMimfExpSpec. This is invoked only by a parent NirSpecMimfTemplate.
     *
     * @param parent the parent NirSpecMimfTemplate.
     */
    NirSpecMimfExpSpec(final NirSpecMimfTemplate parent) {
        super(parent);

        // Number of exposures is not editable; the parent template sets it.
        numExps.setEditable(false);

        // numExps is listed so it shows on the form, but only the parent's constraint writes it.
        setProperties(numExps, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirSpecMimfExpSpec.class);
    }
}
