/*
 * Models one detector-specific child exposure of a MIRI multi-detector exposure. The detector is
 * fixed in the constructor and made read-only, and the subarray starts at FULL. Two methods marked
 * as CoSI constraints keep the subarray's legal values and editability matched to the detector,
 * and flag an error when the PRD rejects the subarray and readout pairing. getNumber derives a
 * running number from the enclosing parent exposure's number and this child's place among its
 * siblings. Subclasses supply the wavelength accessors.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.List;

import static edu.belsavel.CoSI.Cosi.completeInitialization;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIRI_ILLEGAL_READOUT_FOR_SUBARRAY;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSLONG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSSHORT;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH1;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH2;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH3;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray.MIRIFU_CH4;
import static edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory.makeExpSubarrayField;
import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static java.util.Optional.ofNullable;

public abstract class MiriMultiDetectorChildExposureSpecification<T extends MiriTemplate> extends MiriExposureSpecification<T> {

	/**
	 * Legal subarrays for each detector: each MRS detector allows FULL plus its own two IFU
	 * channels, and the imager gets an empty list.
	 */
	private static final List<MiriSubarray> MRSSHORT_SUBARRAYS = List.of(FULL, MIRIFU_CH1, MIRIFU_CH2);
	private static final List<MiriSubarray> MRSLONG_SUBARRAYS = List.of(FULL, MIRIFU_CH3, MIRIFU_CH4);
	private static final List<MiriSubarray> DEFAULT_SUBARRAYS = List.of();
	private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();

	// Fields
	final CosiConstrainedSelection<MiriDetector> fDetector = CosiConstrainedSelection.builder(this, "Detector", false).setLegalValues(IMAGER, MRSSHORT, MRSLONG).build();
	final CosiConstrainedSelection<MiriSubarray> fSubarray = makeExpSubarrayField(this);

	// Constructor
	public MiriMultiDetectorChildExposureSpecification(T template, MiriDetector detector) {
		super(template);
		fDetector.set(detector);
		fDetector.setEditable(false);
		fSubarray.set(FULL);
		addPropertiesAfter(null, fDetector, fSubarray);

		// Deferred initialization
		completeInitialization(this, MiriMultiDetectorChildExposureSpecification.class);
	}

	// Getters and setters
	MiriDetector getDetector() {
		// fDetector is still null if this runs from the superclass constructor, before field
		// initializers have run; in that case null is returned instead of throwing.
		return ofNullable(fDetector).map(TinaCosiField::get).orElse(null);
	}

	@Override
	public MiriSubarray getSubarray() {
		// The MRS detectors use this class's own subarray field only when the template allows
		// exposure subarrays, and otherwise force FULL. Any other detector falls back to the
		// superclass value.
		return (getDetector() == MRSSHORT || getDetector() == MRSLONG)
				? getTemplate().isExposureSubarrayAllowed() ? fSubarray.get() : FULL
				: (MiriSubarray) super.getSubarray();
	}

	public String getSubarrayAsString() {
		return fSubarray.getValueAsString();
	}

	public void setSubarrayFromString(String value) {
		fSubarray.setValueFromString(value);
	}

	public abstract MiriWavelength getWavelength1_4();

	public abstract String getWavelength1_4AsString();

	@Override
	public abstract MiriWavelength getWavelength2_3();

	public abstract String getWavelength2_3AsString();

	public abstract void setWavelength1_4(MiriWavelength mrsWavelength);

	public abstract void setWavelength1_4FromString(String value);

	public abstract void setWavelength2_3(MiriWavelength mrsWavelength);

	public abstract void setWavelength2_3FromString(String value);

	@Override
	public Integer getNumberOfScas() {
		// A child exposure always reports a single SCA.
		return 1;
	}

	@Override
	public Integer getNumber() {
		// The factor 3 gives each parent a block of three numbers. For example, a parent numbered
		// 2 whose child sits at index 1 gives 3*(2-1)+1+1 = 5. With no parent of that type, the
		// offset is 0.
		return 3 *  ofNullable(getFirstAncestor(MiriMultiDetectorExposureSpecification.class))
				.map(MiriMultiDetectorExposureSpecification::getNumber)
				.map(n -> n - 1)
				.orElse(0)
		       + getParent().getChildren(MiriMultiDetectorChildExposureSpecification.class).indexOf(this) + 1;
	}

	// Constraints

	@CosiConstraint
	private void cosiConfigureLegalSubarrays() {
		switch (getDetector()) {
			case MRSLONG:
				// Both MRS detectors make the subarray editable within their own list.
				fSubarray.setLegalValues(MRSLONG_SUBARRAYS);
				fSubarray.setEditable(true);
				break;
			case MRSSHORT:
				fSubarray.setLegalValues(MRSSHORT_SUBARRAYS);
				fSubarray.setEditable(true);
				break;
			case IMAGER:
				// For the imager, the field is cleared and locked. getSubarray does not read this
				// field for the imager.
				fSubarray.setLegalValues(DEFAULT_SUBARRAYS);
				fSubarray.setEditable(false);
				fSubarray.set(null);
				break;
		}
	}

	@CosiConstraint
	private void cosiInvalidSubarrayReadoutDiagnostic() {
		MiriSubarray subarray = getSubarray();
		MiriReadoutPattern readoutPattern = getReadoutPattern();
		// The check applies only when both the subarray and the readout pattern are set. The PRD
		// then judges the pairing by name against the current OSS.
		boolean illegal = subarray != null
				&& readoutPattern != null
				&& !PRD.isValidMiriSubarrayReadoutPattern(subarray.name(), readoutPattern.name(), getOss());


		// The flag decides whether this error applies. The readout pattern and the subarray are
		// passed as the message arguments.
		ensureDiagnostic(this, MIRI_ILLEGAL_READOUT_FOR_SUBARRAY, this, ERROR,
				illegal,
				readoutPattern, subarray);
	}

}
