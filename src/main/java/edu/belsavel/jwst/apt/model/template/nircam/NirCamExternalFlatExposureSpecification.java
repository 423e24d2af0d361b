/*
 * Holds the exposure settings for a NIRCam external flat template and checks them. The constructor
 * narrows the legal short and long pupils and filters and sets the default group count. It picks a
 * default readout pattern from the template's subarray and registers two diagnostics, one for each
 * channel. Each diagnostic rates the current pupil and filter pair as ERROR, WARNING or NONE by
 * looking it up in the constant lists below. A Cosi constraint bounds the group and integration
 * counts by readout pattern and template module. The apertures to draw are found by name in the
 * SIAF from the same module and subarray.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.NONE;
import static edu.belsavel.util.diagnostics.Severity.WARNING;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

public class NirCamExternalFlatExposureSpecification extends NirCamExposureSpecification {

	// Constant elements
	// NIRCAM pupil/filter combination constants
	private static final List<NirCamFilter> SHORT_IPR_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W,
			NirCamFilter.F115W, NirCamFilter.F150W, NirCamFilter.F200W,
			NirCamFilter.F187N, NirCamFilter.F210M, NirCamFilter.F182M,
			NirCamFilter.F140M, NirCamFilter.F150W2					
			);
	private static final List<NirCamFilter> SHORT_MASK_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
			NirCamFilter.F150W, NirCamFilter.WLP4, NirCamFilter.F140M,
			NirCamFilter.F150W2		
			);
	private static final List<NirCamFilter> F164N_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
			NirCamFilter.F200W, NirCamFilter.F140M, NirCamFilter.F182M,
			NirCamFilter.F210M, NirCamFilter.F187N, NirCamFilter.F212N,
			NirCamFilter.WLP4		
			);		
	private static final List<NirCamFilter> F162M_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
			NirCamFilter.F150W, NirCamFilter.F200W, NirCamFilter.F140M,
			NirCamFilter.F182M, NirCamFilter.F210M, NirCamFilter.F187N,
			NirCamFilter.F212N, NirCamFilter.WLP4		
			);			
	private static final List<NirCamFilter> WL_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
			NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W,
			NirCamFilter.F140M, NirCamFilter.F182M, NirCamFilter.F210M		
			);		
	private static final List<NirCamFilter> GDHS_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F115W, NirCamFilter.F150W, NirCamFilter.F200W,
			NirCamFilter.F182M, NirCamFilter.F210M, NirCamFilter.F187N,
			NirCamFilter.F212N		
			);					
	private static final List<NirCamFilter> GDHS_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.WLP4		
			);

	/**
	 * The MASKRND and MASKBAR lists here are read only by the long-channel check; the
	 * short-channel masks use SHORT_MASK_ERROR_COMBINATIONS.
	 */
	private static final List<NirCamFilter> LONG_MASK_RND_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F480M			
			);
	private static final List<NirCamFilter> LONG_MASK_RND_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F277W, NirCamFilter.F250M, NirCamFilter.F322W2		
			);
	private static final List<NirCamFilter> LONG_MASK_BAR_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F322W2		
			);
	private static final List<NirCamFilter> F323N_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F277W, NirCamFilter.F444W, NirCamFilter.F250M,
			NirCamFilter.F300M, NirCamFilter.F360M, NirCamFilter.F410M,
			NirCamFilter.F430M, NirCamFilter.F460M, NirCamFilter.F480M			
			);
	private static final List<NirCamFilter> F323N_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F335M		
			);

	private static final List<NirCamFilter> F405N_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W,
			NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M,
			NirCamFilter.F360M, NirCamFilter.F430M, NirCamFilter.F460M,			
			NirCamFilter.F480M			
			);
	private static final List<NirCamFilter> F405N_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F410M		
			);
	
	private static final List<NirCamFilter> F466N_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W,
			NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M,
			NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M					
			);
	private static final List<NirCamFilter> F466N_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F480M, NirCamFilter.F460M		
			);
	
	private static final List<NirCamFilter> F470N_ERROR_COMBINATIONS = Arrays.asList(
			NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W,
			NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M,
			NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M,
			NirCamFilter.F460M			
			);
	private static final List<NirCamFilter> F470N_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F480M				
			);	
	
	private static final List<NirCamFilter> GRISM_WARNING_COMBINATIONS = Arrays.asList(
			NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M,
			NirCamFilter.F360M,	NirCamFilter.F430M, NirCamFilter.F460M,
			NirCamFilter.F480M			
			);
	
    /**
     * Installed as the short pupil's legal values in the constructor; LEGAL_LONG_PUPIL does the
     * same for the long pupil.
     */
    private static final NirCamPupil[] LEGAL_SHORT_PUPIL = {
            NirCamPupil.CLEAR, 
            NirCamPupil.MASKRND,
            NirCamPupil.MASKBAR,
            NirCamPupil.MASKIPR,
            NirCamPupil.F162M,
            NirCamPupil.F164N,
            NirCamPupil.GDHS0,
            NirCamPupil.GDHS60,
            NirCamPupil.WLP8,
            NirCamPupil.WLM8
    };

    private static final NirCamPupil[] LEGAL_LONG_PUPIL = {
            NirCamPupil.CLEAR, 
            NirCamPupil.MASKRND,
            NirCamPupil.MASKBAR,
            NirCamPupil.MASKIPR,
            NirCamPupil.F323N,
            NirCamPupil.F405N,
            NirCamPupil.F466N,
            NirCamPupil.F470N,
            NirCamPupil.GRISMR,
            NirCamPupil.GRISMC
    };
    
	/**
	 * Installed as the short filter's legal values; LEGAL_LONGS plays the same role for the long
	 * filter.
	 */
	private static final NirCamFilter[] LEGAL_SHORTS = {
		NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W,
		NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W,
		NirCamFilter.F140M, NirCamFilter.F182M, NirCamFilter.F210M,
		NirCamFilter.F187N, NirCamFilter.F212N, NirCamFilter.WLP4
	};

	private static final NirCamFilter[] LEGAL_LONGS = {
		NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W,
		NirCamFilter.F444W, NirCamFilter.F250M, NirCamFilter.F300M,
		NirCamFilter.F335M, NirCamFilter.F360M, NirCamFilter.F410M,
		NirCamFilter.F430M, NirCamFilter.F460M, NirCamFilter.F480M
	};
	
	// Composite elements
	// Elements containing part or all of the Template are final and initialized in the constructor.
	private final NirCamExternalFlatTemplate fTemplate;
		
    /**
     * Fields inherited from NirCamExposureSpecification are configured first, then the template is
     * stored and the diagnostics are registered, with Cosi initialization as the final step.
     */
    public NirCamExternalFlatExposureSpecification( NirCamExternalFlatTemplate aTemplate) {
    	super();
    	
        shortPupil.setLegalValues(Arrays.asList(LEGAL_SHORT_PUPIL));
        longPupil.setLegalValues(Arrays.asList(LEGAL_LONG_PUPIL));
        
        // The default of 10 groups equals the default upper bound that updateMaxLimitsConstraint
        // sets.
        numberOfGroupsField.set(10);
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONGS));
        
        addPropertiesAfter(null, shortPupil, longPupil);
        addPropertiesAfter(numberOfIntegrationsField, totalDithersField);
        
    	// A null template is rejected here, so fTemplate is never null once construction finishes.
    	if (aTemplate == null) {
    		throw new NullPointerException();
    	}
    	
    	fTemplate = aTemplate;
    	
    	// A non-null subarray other than FULL selects SubFull1.MEDIUM2. A null or FULL subarray
    	// selects Full4.MEDIUM2.
    	if (fTemplate != null && fTemplate.getSubarray() != null && fTemplate.getSubarray() != NirCamInstrument.NirCamSubarray.FULL) {
    		readoutPatternField.set(NirCamReadoutPattern.SubFull1.MEDIUM2);
    	} else {
    		readoutPatternField.set(NirCamReadoutPattern.Full4.MEDIUM2);	
    	}

    	addDiagnosticConstraints();

    	// Called only after the template, defaults and diagnostics are in place, so that
    	// initialization sees a complete object.
    	Cosi.completeInitialization(this, NirCamExternalFlatExposureSpecification.class);
    }
    
    @Override
	public NirCamExternalFlatTemplate getTemplate() {
    	return fTemplate;
    }
    
    @Override
	public DitherSpecification getDither() {
    	// The dither belongs to the template, not to this exposure, so it is read through the
    	// template each time.
    	return (getTemplate() != null) ? getTemplate().getDither() : null;
    }
    
    /**
     * Get the list of SIAF entries that can be drawn in the APT GUI.
     * @return the list of SIAF entries.
     */
    @Override
	public List<SiafEntry> getAperturesToDraw() {
    	// The module comes from the template, while the subarray comes from getSubarray on this
    	// specification.
    	NirCamModule guideStarModule = getTemplate().getModule();
    	NirCamSubarray templateSubarray = getSubarray();

    	// With no module or no subarray there is no aperture name to build, so an empty list is
    	// returned.
    	if (guideStarModule == null || templateSubarray == null) {
    		return ImmutableList.of();
    	} else if (guideStarModule == NirCamModule.ALL) {
    		return fFullSiafMap.get(NirCamInstrument.NirCamModule.ALL);
    	} else {
 			// For SUB400P, SUB160P and SUB64P the names are fixed to detectors B1 and B5, whatever
 			// module is chosen. SUB160P, for example, looks up "NRCB1_" and "NRCB5_" each followed
 			// by the subarray's toString.
 			if ((templateSubarray == NirCamInstrument.NirCamSubarray.SUB400P) || (templateSubarray == NirCamInstrument.NirCamSubarray.SUB160P) || (templateSubarray == NirCamInstrument.NirCamSubarray.SUB64P)) {
				return ImmutableList.of(
						PrdManager.getInstance().getSiaf().getByName("NRCB1_" + templateSubarray.toString()),
						PrdManager.getInstance().getSiaf().getByName("NRCB5_" + templateSubarray.toString())
    	
				);
			}
			else {
				// Builds five names, "NRC" plus the module's toString plus a digit from 1 to 5,
				// then "_" and the subarray's toString. Guava's ImmutableList.of throws
				// NullPointerException if any lookup returns null.
				return ImmutableList.of(
						PrdManager.getInstance().getSiaf().getByName("NRC" + guideStarModule.toString() + "1_" + templateSubarray.toString()),
						PrdManager.getInstance().getSiaf().getByName("NRC" + guideStarModule.toString() + "2_" + templateSubarray.toString()),
						PrdManager.getInstance().getSiaf().getByName("NRC" + guideStarModule.toString() + "3_" + templateSubarray.toString()),
						PrdManager.getInstance().getSiaf().getByName("NRC" + guideStarModule.toString() + "4_" + templateSubarray.toString()),
						PrdManager.getInstance().getSiaf().getByName("NRC" + guideStarModule.toString() + "5_" + templateSubarray.toString())
				);
 			} 			
    	}
    }
    
    
    /**
     * Both constraints are created with ERROR and override getSeverity, so the severity they
     * report changes as the pupil and filter change.
     */
    protected void addDiagnosticConstraints() {
    	Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.LONG_FILTER_PUPIL_ADVISORY, this, ERROR) {
    		public  Object[] getDiagStringArgs() {
    			// The third message argument reads "allowed" only for ERROR, and "recommended" for
    			// WARNING.
    			String strErrorSeverity = (getSeverity() == ERROR) ? "allowed" : "recommended";
    			return new Object[] {getLongPupil(), getLongFilter(), strErrorSeverity};
    		}

    		public Severity getSeverity() {
    			// Switching on a null enum throws NullPointerException, which is why isDiagNeeded
    			// checks both values for null before calling this.
    			switch (getLongPupil()) {
    			case CLEAR:
    				return NONE;
    			case F323N:
    				// For example, F323N with F444W gives ERROR, with F335M gives WARNING, and
    				// with F356W gives NONE because it is in neither list.
    				return (F323N_ERROR_COMBINATIONS.contains(getLongFilter())) ? ERROR : (F323N_WARNING_COMBINATIONS.contains(getLongFilter())) ? WARNING : NONE;
    			case F405N:
    				return (F405N_ERROR_COMBINATIONS.contains(getLongFilter())) ? ERROR : (F405N_WARNING_COMBINATIONS.contains(getLongFilter())) ? WARNING : NONE;
    			case F466N:
    				return (F466N_ERROR_COMBINATIONS.contains(getLongFilter())) ? ERROR : (F466N_WARNING_COMBINATIONS.contains(getLongFilter())) ? WARNING : NONE;
    			case F470N:
    				return (F470N_ERROR_COMBINATIONS.contains(getLongFilter())) ? ERROR : (F470N_WARNING_COMBINATIONS.contains(getLongFilter())) ? WARNING : NONE;
    			case GRISMR:
    			case GRISMC:
    				// The two grism pupils can only warn; no filter makes them an error.
    				return GRISM_WARNING_COMBINATIONS.contains(getLongFilter()) ? WARNING : NONE;
    			case MASKBAR:
    				return LONG_MASK_BAR_WARNING_COMBINATIONS.contains(getLongFilter()) ? WARNING : NONE;
    			case MASKIPR:
    				// MASKIPR warns for every long filter without checking any list.
    				return WARNING;
    			case MASKRND:
    				return (LONG_MASK_RND_ERROR_COMBINATIONS.contains(getLongFilter())) ? ERROR : (LONG_MASK_RND_WARNING_COMBINATIONS.contains(getLongFilter())) ? WARNING : NONE;
    			// These pupils give ERROR on the long channel whatever the filter.
    			case GDHS0: 
    			case GDHS60:
    			case F164N:
    			case F162M:
    			case WLP8: 
    			case WLM8:
    			case PINHOLES:
    				return ERROR;
       			// Any pupil not named above breaks out of the switch and reaches the final return,
       			// so it is rated ERROR.
       			default:
       				
       			}
    			return ERROR;
    		}

    		@Override
    		public boolean isDiagNeeded() {
    			// When either value is unset, no diagnostic is shown and getSeverity is never
    			// reached.
    			if (getLongFilter() == null || getLongPupil() == null) return false;
    			return (getSeverity() != NONE);
    		}

    	});

    	Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SHORT_FILTER_PUPIL_ADVISORY, this, ERROR) {
    		public  Object[] getDiagStringArgs() {
    			String strErrorSeverity = (getSeverity() == ERROR) ? "allowed" : "recommended";
    			return new Object[] {getShortPupil(), getShortFilter(), strErrorSeverity};
    		}

    		public Severity getSeverity() {
    			// This mirrors the long-channel check, with the short-side lists and the short
    			// pupil and filter.
    			switch (getShortPupil()) {
    			case CLEAR:
    				return NONE;
    			case F162M:
    				// F162M and F164N can only produce errors. For example, F164N with F150W gives
    				// NONE, because F150W is not in F164N_ERROR_COMBINATIONS.
    				return F162M_ERROR_COMBINATIONS.contains(getShortFilter()) ? ERROR : NONE;
    			case F164N:
    				return F164N_ERROR_COMBINATIONS.contains(getShortFilter()) ? ERROR : NONE;
    			case GDHS0:
    			case GDHS60:
    				// With GDHS0 or GDHS60, F070W gives ERROR, F150W gives WARNING, and F150W2
    				// gives NONE.
    				return (GDHS_ERROR_COMBINATIONS.contains(getShortFilter())) ? ERROR : (GDHS_WARNING_COMBINATIONS.contains(getShortFilter())) ? WARNING : NONE;
    			case F323N:
    			case F405N:
    			case F466N:
    			case F470N:
    			case GRISMR:
    			case GRISMC:
    			case PINHOLES:
      					// The long-channel pupils are always an error when used with a short
      					// filter.
      					return ERROR;
    			case MASKRND: 
    			case MASKBAR:
    				// Both masks share one error-only list, so a filter such as F200W, which is
    				// absent from it, gives NONE.
    				return (SHORT_MASK_ERROR_COMBINATIONS.contains(getShortFilter())) ? ERROR : NONE;
    			case MASKIPR: 
    				return (SHORT_IPR_WARNING_COMBINATIONS.contains(getShortFilter())) ? WARNING : NONE;
    			case WLP8: 
    			case WLM8:
    				// WLP8 and WLM8 can only warn. F187N, F212N and WLP4 are not in the list, so
    				// they give NONE.
    				return (WL_WARNING_COMBINATIONS.contains(getShortFilter())) ? WARNING : NONE;
    			default:

    			}
    			// A short pupil with no case above, for example a null-free value not listed, is
    			// rated ERROR.
    			return ERROR;
    		}

    		@Override
    		public boolean isDiagNeeded() {
    			if (getShortFilter() == null || getShortPupil() == null) return false;
    			return (getSeverity() != NONE);
    		}

    	});
    }
    
    /**
     * Constrains the bounds of the Number Of Groups and Number Of Integrations
     * depending on:
     * 	Module A vs All
     * 	Readout mode
     */
    @CosiConstraint
	private void updateMaxLimitsConstraint() {
    	// Without a template or a readout pattern no bounds are changed, and the previous limits
    	// remain.
    	NirCamExternalFlatTemplate template = getTemplate();
    	NirCamReadoutPattern readoutPattern = readoutPatternField.get();
		
    	if (template == null || readoutPattern == null) {
			return;
		}
		
		NirCamModule module = template.getModule();

		// By default the maximum number of Groups and Integrations is ten
	    numberOfGroupsField.setMin(1);
		// The bounds are reset on every run before the pattern-specific narrowing. This undoes a
		// group minimum of 2 or a maximum of 2 left by an earlier run after the pattern or module
		// changes.
		numberOfGroupsField.setMax(10);
		numberOfIntegrationsField.setMax(10);
		
		// For BRIGHT2 patterns, only module ALL raises the group minimum to 2. With a null module
		// the method returns after the defaults have been applied.
		if (readoutPattern.isBright2()) {
			if (module == null) { return; }
			else if (module == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL) {
				numberOfGroupsField.setMin(2);
			}
		} else if (readoutPattern.isRapid()) {
			if (module == null) { return; }
			else if (module == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL) {
				numberOfGroupsField.setMax(2);
				
				// With 2 groups, integrations are capped at 2. With 1 group, or an unset count,
				// the cap rises to 20, above the default of 10.
				if (getNumberOfGroups() != null && getNumberOfGroups() >= 2) { 
					numberOfIntegrationsField.setMax(2);
				} else {
					numberOfIntegrationsField.setMax(20);
				}
			}
		} else if (readoutPattern.isDeep2() || readoutPattern.isDeep8()) {
			numberOfGroupsField.setMax(20);
		}
    }
}
