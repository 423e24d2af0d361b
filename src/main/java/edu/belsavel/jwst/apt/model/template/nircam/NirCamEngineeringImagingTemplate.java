/*
 * A NIRCam engineering imaging template that holds a list of engineering imaging exposures, an
 * embedded engineering dither and a field for the number of detector outputs. Two methods marked
 * as constraints keep the choices consistent. The chosen module sets which subarrays are legal,
 * with superstripe entries removed for OSS before 12.0. The chosen subarray and OSS version then
 * set the legal output counts and their default. Aperture lookup maps the module and subarray pair
 * to a named SIAF entry, falling back to the default aperture when no pair matches.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.*;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamEngineeringImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class NirCamEngineeringImagingTemplate extends NirCamAbstractImagingTemplate {

	static {
		// Runs once when the class loads, so the form builder is registered before any form for
		// this template type is built.
		FormFactory.registerFormBuilder(NirCamEngineeringImagingTemplate.class, new NirCamEngineeringImagingTemplateFormBuilder());
	}

	private static final PrdManager PRD = PrdManager.getInstance();

	/**
	 * Used when module is ALL: only full-frame subarrays appear, so dual-module observations
	 * cannot choose a partial subarray.
	 */
	private static final List<NirCamSubarray> LEGAL_DUAL_MODULE_SUBARRAYS =
			ImmutableList.of(FULL, FULLMS510, FULLMS120, FULLMS024, FULLMS008);
	/**
	 * Module A offers the DHS stripe subarrays and SUB96DHSPILA but none of the FULLP variants.
	 */
	private static final List<NirCamSubarray> LEGAL_MODULE_A_SUBARRAYS =
			ImmutableList.of(FULL, FULLMS510, FULLMS120, FULLMS024, FULLMS008,
					SUB640, SUB320, SUB160, SUB400P, SUB160P, SUB64P, SUB64SP32P, SUB64SP08P, SUB64MS02P,
					SUBGRISM256, SUBGRISM128, SUBGRISM64, SUB96DHSPILA,
					SUB41STRIPE1_DHS, SUB82STRIPE2_DHS, SUB164STRIPE4_DHS, SUB260STRIPE4_DHS);
	/**
	 * Module B adds FULLP and the FULLMS...P variants plus SUB96DHSPILB, but no stripe subarrays.
	 */
	private static final List<NirCamSubarray> LEGAL_MODULE_B_SUBARRAYS =
			ImmutableList.of(FULL, FULLP, FULLMS510, FULLMS120, FULLMS024, FULLMS008,
					FULLMS510P, FULLMS120P, FULLMS024P, FULLMS008P,
					SUB640, SUB320, SUB160, SUB400P, SUB160P, SUB64P, SUB64SP32P, SUB64SP08P, SUB64MS02P,
					SUBGRISM256, SUBGRISM128, SUBGRISM64, SUB96DHSPILB);

	/**
	 * Legal values and default are rewritten by updateNOutputsField from the current subarray and
	 * OSS version.
	 */
	private final CosiConstrainedSelection<Integer> fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);

	/**
	 * Each new exposure is built with this template as its owner, so the exposure can read
	 * template settings such as module and subarray.
	 */
	private final CreationAction<NirCamEngineeringImagingExposureSpecification> fFactory = new CreationAction<NirCamEngineeringImagingExposureSpecification>(
			NirCamEngineeringImagingExposureSpecification.class,
			"New Engineering Imaging Filter",
			null,
			"NirCamEngineeringImagingExposure"
			) {
		@Override
		public NirCamEngineeringImagingExposureSpecification makeInstance() {
			return new NirCamEngineeringImagingExposureSpecification(NirCamEngineeringImagingTemplate.this);
		}
	};
	
	private final IncludedElementContainer fEngineeringImagingExposureContainer = new IncludedElementContainer(fFactory);

	/**
	 * The children and the outputs property are added before Cosi.completeInitialization, which is
	 * called last, after every field and constraint is registered.
	 */
	public NirCamEngineeringImagingTemplate(String name) {
		super(name, new NirCamEngineeringDither());
		
		add(fEngineeringImagingExposureContainer,true);
		add(fDither,true);
		fDither.setEmbedded(true);
		
		addProperty(fNoutputs);
		
		super.addDiagnosticConstraints();
		addDiagnosticConstraints();
		
		Cosi.completeInitialization(this, NirCamEngineeringImagingTemplate.class);
	}

	@Override
	public NirCamEngineeringDither getDither() {
		return (NirCamEngineeringDither) fDither;
	}

	@Override
	public IncludedElementContainer getExposureContainer() {
		return fEngineeringImagingExposureContainer;
	}

	@Override
	public List<NirCamExposureSpecification> getExposures() {
		// Returns only the container children that are NirCamExposureSpecification instances.
		return fEngineeringImagingExposureContainer.getChildren(NirCamExposureSpecification.class);
	}

	public void addExposure(NirCamEngineeringImagingExposureSpecification exp) {
		fEngineeringImagingExposureContainer.add(exp, true);
	}
	
	@Override
	public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
		return JwstSpecialRequirement.Usage.ALLOWED;
	}

	@Override
	public boolean isParallelSrDisallowed() {
		return false;
	}

	@Override
	public Integer getNumberOfDetectorOutputs() {
		return fNoutputs.get();
	}

	public String getNoutputsAsString() {
		return fNoutputs.getValueAsString();
	}

	public void setNoutputs(Integer nOutputs) {
		fNoutputs.setValue(nOutputs);
	}
	
	public void setNoutputsFromString(String nOutputs) {
		fNoutputs.setValueFromString(nOutputs);
	}

	@Override
	public int computeSubarrayConfigOverhead() {
		// Full frame read through one output costs only BASE_SUBARRAY_CONFIG_DUR. A null output
		// count is checked first so the Integer comparison cannot unbox null; null and every other
		// case use the parent's overhead.
		if (getSubarray() == NirCamSubarray.FULL && getNumberOfDetectorOutputs() != null && getNumberOfDetectorOutputs() == 1) {
			return BASE_SUBARRAY_CONFIG_DUR;
		}
		else {
			return super.computeSubarrayConfigOverhead();
		}
	}

	@Override
	public List<SiafEntry> getAperturesInternal() {
		// Without both module and subarray no specific SIAF entry can be picked, so the default
		// aperture is returned.
		if (getModule() == null || fSubarray.get() == null) {
			return ImmutableList.of(getDefaultAperture());
		}

		// Return the ap_ref values for each module and subarray
		if(getModule() == NirCamInstrument.NirCamModule.A) {
			// Full frame and the four FULLMS masks share NRCAS_FULL, and the three SUB64 spot or
			// mask variants share NRCA5_SUB64P. For example, SUB64SP08P gives NRCA5_SUB64P. Grism
			// and stripe subarrays are not listed here and fall to the default aperture.
			switch (fSubarray.get()) {
			case FULLMS510:
			case FULLMS120:
			case FULLMS024:
			case FULLMS008:
			case FULL:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCAS_FULL"));
			case SUB160:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB160"));
			case SUB320:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB320"));
			case SUB640:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB640"));
			case SUB400P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB400P"));
			case SUB160P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB160P"));
			case SUB64P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA4_SUB64P"));
			case SUB64SP32P:
			case SUB64SP08P:
			case SUB64MS02P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA5_SUB64P"));
			case SUB96DHSPILA:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCA3_DHSPIL_SUB96"));
			default:
				return ImmutableList.of(getDefaultAperture());
			}
		}
		// Unlike module A, grism subarrays map to F322W2 entries here, and an unlisted subarray
		// falls back to NRCBS_FULL instead of the default aperture.
		if (getModule() == NirCamInstrument.NirCamModule.B) {
			switch (fSubarray.get()) {
			case FULLMS510:
			case FULLMS120:
			case FULLMS024:
			case FULLMS008:
			case FULL:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCBS_FULL"));
			case SUB160:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB160"));
			case SUB320:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB320"));
			case SUB640:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB640"));
			case SUB400P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB400P"));
			case SUB160P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB160P"));
			case SUB64P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB1_SUB64P"));
			case SUB64SP32P:
			case SUB64SP08P:
			case SUB64MS02P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_SUB64P"));
			case FULLP:
			case FULLMS510P:
			case FULLMS120P:
			case FULLMS024P:
			case FULLMS008P:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_FULLP"));
			case SUB96DHSPILB:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB4_DHSPIL_SUB96"));
			case SUBGRISM256:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM256_F322W2"));
			case SUBGRISM128:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM128_F322W2"));
			case SUBGRISM64:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCB5_GRISM64_F322W2"));
			default:
				return ImmutableList.of(PRD.getSiaf().getByName("NRCBS_FULL"));
			}
		}
		
		// Reached for module ALL or any module other than A or B.
		return ImmutableList.of(getDefaultAperture());
	}
	
	@Override
	public boolean isBackgroundLimitedAllowed() {
		return false;
	}
	
	@CosiConstraint
	private void updateSubarrayLegalValues() {
		// When the module is null the list stays empty, so no subarray is legal until a module is
		// chosen.
		final NirCamModule module = fModule.getValue();
		
		final List<NirCamSubarray> subarrays = new ArrayList<>();
		if (module != null) {
			if (module == NirCamModule.ALL) {
				subarrays.addAll(LEGAL_DUAL_MODULE_SUBARRAYS);
			}
			else if (module == NirCamModule.A) {
				subarrays.addAll(LEGAL_MODULE_A_SUBARRAYS);
			}
			else if (module == NirCamModule.B) {
				subarrays.addAll(LEGAL_MODULE_B_SUBARRAYS);
			}
		}
		
		// Removal runs after the module list is built. For example, module A with an OSS before
		// 12.0 keeps its full and SUB entries but drops any superstripe members.
		if (getOss().before("12.0")) {
			// Superstripe subarrays are not available before OSS 12.0
			subarrays.removeAll(SUPERSTRIPE_SUBARRAYS);
		}
		
		fSubarray.setLegalValues(subarrays);
	}
	
	
	@CosiConstraint
	private void updateNOutputsField() {
		// With no subarray chosen, the outputs field keeps its current legal values and value.
		final NirCamSubarray subarray = getSubarray();
		if (subarray != null) {
			// Legal values are set before the default, so the default is assigned against the new
			// list. Each run resets the value to the default for the current subarray and OSS.
			fNoutputs.setLegalValues(PRD.getLegalNirCamDetectorOutputs(subarray, getOss()));
			fNoutputs.set(PRD.getDefaultNirCamDetectorOutputs(subarray, getOss()));
		}
	}
}
