package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

/**
 * Defines the properties, the constraints and the behavior of the
 * NirissFocusExposureSpecification.
 *
 */
public class NirissFocusExposureSpecification extends NirissExposureSpecification<NirissFocusTemplate> {

    /**
     * The superclass constructor already runs completeInitialization; it runs again here after the
     * property list is replaced.
     */
    public NirissFocusExposureSpecification(NirissFocusTemplate fParentTemplate) {
        super(fParentTemplate);
        // Unlike the base specification, the focus exposure has no grism property.
        this.setProperties(filter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirissFocusExposureSpecification.class);
    }

    static {
        // Focus exposures use their own form, not the template-level form builder.
        FormFactory.registerFormBuilder(NirissFocusExposureSpecification.class, new NirissFocusExpSpecFormBuilder());
    }
}
