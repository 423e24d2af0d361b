/*
 * Variant of the FGS exposure settings used by the focus template, with the JWST exposure form
 * builder registered for it.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class FgsFocusExposureSpecification extends FgsExposureSpecification<FgsFocusTemplate> {

	static {
		FormFactory.registerFormBuilder(FgsFocusExposureSpecification.class, new JwstExposureSpecificationFormBuilder());
	}

	public FgsFocusExposureSpecification(FgsFocusTemplate aParent) {
		super(aParent);
        // Replaces the property list set by the superclass constructor, showing total exposure
        // time instead of actual exposure time.
        setProperties(new TinaField[]{readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalExposureTimeField});
        // Repeats initialization for this subclass after the superclass constructor did it for its
        // own class.
        Cosi.completeInitialization(this, FgsFocusExposureSpecification.class);
	}

}
