/*
 * Focus-run exposure specification owned by a focus template. Its field list puts the filter
 * selection where the parent uses the combined grating-filter selection, and keeps the readout and
 * timing fields.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecFocusExpSpec extends NirSpecExposureSpecification<NirSpecFocusTemplate> {

    static {
        FormFactory.registerFormBuilder(NirSpecFocusExpSpec.class, new NirSpecFocusExpSpecFormBuilder());
    }

    /**
     * The constructor is package-private, so only code in this package can create focus exposures.
     */
    NirSpecFocusExpSpec(NirSpecFocusTemplate template) {
        super(template);
        setProperties(filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                calculatedExpDurField,
                photonTimeField
        );

        Cosi.completeInitialization(this, NirSpecFocusExpSpec.class);
    }
}
