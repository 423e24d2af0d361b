/*
 * Defines the exposure specification created for NirSpecImagingTemplate and bound to it in the
 * constructor. It registers six inherited fields as its properties in a fixed order: filter,
 * readout pattern, groups, integrations, calculated duration and photon time. It then completes
 * CoSI initialization, and its form builder is registered once when the class loads.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecImagingExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class NirSpecImagingExpSpec extends NirSpecExposureSpecification<NirSpecImagingTemplate> {

    static {
        // Register NirSpec imaging exposure form builder
        FormFactory.registerFormBuilder(NirSpecImagingExpSpec.class, new NirSpecImagingExpSpecFormBuilder());}

    public NirSpecImagingExpSpec(NirSpecImagingTemplate imagingTemplate) {
        super(imagingTemplate);
        // Only these six inherited fields are listed; the inherited grating field used by other
        // NIRSpec exposure types is left out.
        this.setProperties(new TinaField[]{
                this.filter,
                this.readoutPatternField,
                this.numberOfGroupsField,
                this.numberOfIntegrationsField,
                this.calculatedExpDurField,
                this.photonTimeField});
        Cosi.completeInitialization(this, NirSpecImagingExpSpec.class);
    }
}
