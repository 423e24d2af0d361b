/*
 * Lays out the NirSpec bright object time series exposure form, placing the Grating/Filter and
 * number-of-exposures rows ahead of whatever the parent exposure-specification builder appends.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecBrightObjectTimeSeriesExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecBrightObjectTimeSeriesExpSpec> {
	
	public NirSpecBrightObjectTimeSeriesExpSpecFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesExpSpecFormBuilder.class);
    }

	@Override
	public void appendEditors() {
		appendFieldRow("Grating/Filter", 1);
		appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
		// Calling the parent last puts its inherited editors below the two rows added here.
		super.appendEditors();
	}
}
