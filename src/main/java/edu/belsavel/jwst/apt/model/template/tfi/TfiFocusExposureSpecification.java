/*
 * Exposure specification embedded in a TFI focus template. It exposes only the readout pattern,
 * groups, integrations and actual exposure time.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class TfiFocusExposureSpecification extends TfiExposureSpecification<TfiFocusTemplate> {

    static {
        // Registered once for the class, with labels for the mono image, wavelength and filter
        // entries.
        FormFactory.registerFormBuilder(TfiFocusExposureSpecification.class,
                new JwstExposureSpecificationFormBuilder("Monochromatic Image?", "Wavelength (1.5-5.0micro-m)", "Filter"

                ));

    }

    public TfiFocusExposureSpecification(TfiFocusTemplate iTemplate) {
        // The parent constructor also registers wavelength, filter and mono image, and the
        // setProperties call below replaces that list with four fields.
        super(iTemplate);

        // Register properties and complete cosi initialization
        setProperties(
                new TinaField[] {readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, actualExpTimeField});
        Cosi.completeInitialization(this, TfiFocusExposureSpecification.class);
    }

}
