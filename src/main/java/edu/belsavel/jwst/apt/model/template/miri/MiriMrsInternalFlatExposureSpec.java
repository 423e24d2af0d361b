/*
 * Exposure specification for MIRI MRS internal flat templates, in which filter, exposure time,
 * readout pattern and group count are optional, while the number of integrations depends on the
 * template's wavelength: with one set it is editable, required and capped, and without one it is
 * locked and cleared.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.CoSI.Cosi.completeInitialization;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;

public class MiriMrsInternalFlatExposureSpec extends MiriExposureSpecification<MiriMrsInternalFlatTemplate> {
	
	/**
	 * Class constructor.
	 */
	public MiriMrsInternalFlatExposureSpec(MiriMrsInternalFlatTemplate template) {
		
		super(template);
	
		filter.setRequired(false);
		requestedExpTime.setRequired(false);
		readoutPatternField.setRequired(false);
		numberOfGroupsField.setRequired(false);
				
		completeInitialization(this, MiriMrsInternalFlatExposureSpec.class);
	}
	
	/**
	 * Reads the template's wavelength on every call, which may be null.
	 */
	private MiriWavelength getWavelength() {
		return getTemplate().getWavelength();
	}
	
	@Override
	protected void configureEditableFields() {
		
		if (getWavelength() != null) {
			numberOfIntegrationsField.setEditable(true);
			numberOfIntegrationsField.setRequired(true);
		} else {
			numberOfIntegrationsField.setEditable(false);
			numberOfIntegrationsField.setRequired(false);
		}
	}
	
	@SuppressWarnings("unused")
	@CosiConstraint
	private void cosiSetNumberOfIntegrationsLimits() {
		if (getWavelength() != null) {
			// The cap comes from the selected wavelength's maximum integration count.
			numberOfIntegrationsField.setMax(getWavelength().getMaxInts());
		} else {
			// With no wavelength, any earlier integration count is cleared.
			numberOfIntegrationsField.set(null);
		}
	}
}
