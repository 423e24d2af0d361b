/*
 * Models a NIRISS external calibration template that holds a pointing type, a container of
 * per-filter exposure specifications, an embedded external calibration dither, and a target
 * acquisition mode and subarray. The pointing type decides isPointed and isExternalParallel, which
 * in turn decide slew-only parallel usage, parallel special requirements and the legal dither
 * patterns. The acq mode decides both the acq subarray and the acq aperture. The constructor
 * restricts legal values, adds the children and registers the diagnostic, then calls
 * Cosi.completeInitialization last. The subarray is not held at template level, so getSubarray
 * refuses to answer.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType;
import edu.belsavel.jwst.apt.model.dithers.NirissExternalCalDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.niriss.NirissExternalCalibrationTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * NIRISS external calibration template. Exposures are kept in an included element container
 * and dithering is described by an embedded external calibration dither.
 */
@ExposeOnlyRequirement.ExposeOnlyAllowed
public class NirissExternalCalibrationTemplate extends NirissTargetAcqTemplate {

    /**
     * Acquisition subarray. The constructor narrows its legal values to the two TA subarrays, and
     * updateAcqSubarray sets its value from the acq mode.
     */
    private final CosiConstrainedSelection<NirissSubarray> fAcqSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);
    
    /**
     * Exposure factory handed to fExpContainer. Each new exposure is labelled "New Filter" and is
     * constructed with this template passed in.
     */
    private final CreationAction<NirissExternalCalExposureSpecification> fFactory = new CreationAction<NirissExternalCalExposureSpecification>(NirissExternalCalExposureSpecification.class, "New Filter", null, "ExternalCalExp") {
        @Override
        public NirissExternalCalExposureSpecification makeInstance() {
            return new NirissExternalCalExposureSpecification(NirissExternalCalibrationTemplate.this);
        }
    };

    /**
     * Pointing type selection. The constructor sets it to PRIME, and updatePointingType cuts its
     * legal values down to PRIME alone when the template is coordinated parallel and prime.
     */
    private final CosiConstrainedSelection<CalibrationPointingType> fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true)
            .setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES).build();
    
    private final IncludedElementContainer fExpContainer;
    private final NirissExternalCalDither fDither;

    static {
        // Runs once, when the class is loaded, so the form builder for this template type is
        // registered before any instance is shown.
        FormFactory.registerFormBuilder(NirissExternalCalibrationTemplate.class, new NirissExternalCalibrationTemplateFormBuilder());
    }
    
    public NirissExternalCalibrationTemplate(String name) {
        super(name);
        // Starting at PRIME makes a new template pointed, so slew-only parallel usage starts as
        // DISALLOWED and parallel special requirements start as disallowed.
        fPointingType.setValue(CalibrationPointingType.PRIME);
        fExpContainer = new IncludedElementContainer(fFactory);
        fDither = new NirissExternalCalDither();

        // The four acq modes allowed here are exactly the ones that getAcqAperture and
        // updateAcqSubarray map to SOSS or AMI.
        fAcqMode.setLegalValues(ImmutableList.of(NirissAcqMode.AMIBRIGHT, NirissAcqMode.AMIFAINT, NirissAcqMode.SOSSBRIGHT, NirissAcqMode.SOSSFAINT));
        fAcqSubarray.setLegalValues(ImmutableList.of(NirissSubarray.SUBTASOSS, NirissSubarray.SUBTAAMI));

        add(fExpContainer, true);
        add(fDither, true);
        // The dither is added as a child first and then marked embedded.
        fDither.setEmbedded(true);

        addPropertiesAfter(null, new TinaField[]{fPointingType});

        // Registered before completeInitialization, so the minimum-exposure check exists from the
        // start.
        addDiagnosticConstraints();

        // Called last, so every field, child and constraint created above already exists when
        // initialization completes.
        Cosi.completeInitialization(this, NirissExternalCalibrationTemplate.class);
    }

    public CalibrationPointingType getPointingType() {
        return fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(CalibrationPointingType aType) {
        fPointingType.setValue(aType);
    }

    public void setPointingTypeFromString(String aType){
        this.fPointingType.setValueFromString(aType);
    }
    
    @Override
    public NirissSubarray getAcqSubarray() {
        // This acquisition subarray is the only subarray kept at template level.
        return fAcqSubarray.get();
    }
    

    public void setAcqSubarray(NirissSubarray newSubarray) {
        this.fAcqSubarray.set(newSubarray);
    }
    
    /**
     * Only exposure specifications carry a science subarray, so any caller of this method fails at
     * run time with this message.
     */
    @Override
    public NirissSubarray getSubarray() {
        // Subarray is set on each exposure specification, so it must not be read at the template level.
        throw new UnsupportedOperationException("APT is trying to access subarray at the Template level. NIRISS External Calibration implements subarray at the exposure specification level. " +
                "Update the code to instead use the getSubarray() method on the exposure specification.");
    }        
    
    @Override
    public boolean hasDithering () {
        // Dithering counts as present only when the embedded dither reports that a dither is
        // specified.
        return fDither.isDitherSpecified();
    }
    
    @Override
    public NirissExternalCalDither getDither () {
        return fDither;
    }
    
    public IncludedElementContainer getExposureContainer() {
        return fExpContainer;
    }

    @Override
    public List<NirissExternalCalExposureSpecification> getExposures() {
        // Returns only the container children of the external calibration exposure type; if the
        // container is empty, the list is empty too.
        return fExpContainer.getChildren(NirissExternalCalExposureSpecification.class);
    }

    public void addExposure(NirissExternalCalExposureSpecification newExp) {
        fExpContainer.add(newExp, true);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    /**
     * Picks the target acq aperture from the acq mode, falling back to the default aperture.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing referenceAperture) {
        // With no acq mode chosen, the template's default aperture is used.
        if ( getAcqMode() == null ) {
            return getDefaultAperture();
        }

        // Apertures are looked up by name in the SIAF held by PrdManager. For example, SOSSFAINT
        // gives NIS_SOSSTA and AMIBRIGHT gives NIS_AMITA.
        switch (this.getAcqMode()) {
          case SOSSBRIGHT:
          case SOSSFAINT:
              return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
          case AMIBRIGHT:
          case AMIFAINT:
              return PrdManager.getInstance().getSiaf().getByName("NIS_AMITA");
           default:
               return getDefaultAperture();
        }
    }
    
    @Override
    public List<SiafEntry> getAperturesInternal() {
        // Each exposure contributes its default aperture, and duplicates are dropped in order of
        // first appearance. For example, three exposures that share one aperture give a
        // one-element list, and no exposures give an empty list.
        return getExposures().stream().map(NirissExternalCalExposureSpecification::getDefaultAperture).distinct().collect(Collectors.toList());
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // PRIME gives DISALLOWED. Any other pointing type, or none at all, gives REQUIRED.
        return isPointed()
                ? JwstSpecialRequirement.Usage.DISALLOWED
                : JwstSpecialRequirement.Usage.REQUIRED;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return this.isPointed() ? true : false;
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
     }

    @Override
    public boolean isPointed() {
        // Guards both the field and its value, so an unset pointing type counts as not pointed
        // instead of failing.
        if (this.fPointingType == null || this.fPointingType.get() == null) {
            return false;
        } else {
            return this.fPointingType.get() == CalibrationPointingType.PRIME;
        }        
    }

    @Override
    public boolean isExternalParallel() {
        // With the same guard, an unset pointing type is neither pointed nor external parallel.
        if (this.fPointingType == null || this.fPointingType.get() == null) {
            return false;
        } else {
            return this.fPointingType.get() == CalibrationPointingType.PARALLEL;
        }    
    }

    @Override
    public boolean isParallelSrExpected() {
        // A parallel special requirement is expected exactly when the pointing type is PARALLEL.
        return isExternalParallel();
    }
    
    /**
     * Replaces the legal pointing types outright. The next run of updatePointingType may set them
     * again.
     */
    public void setPointngTypeValues(List<CalibrationPointingType> theValues) {
        this.fPointingType.setLegalValues(theValues);
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
      // Off-axis susceptibility follows the NIRISS_SUSCEPTIBILITY feature flag, not anything set
      // on the template.
      return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    protected void addDiagnosticConstraints(){
        // Attaches a MIN_NUM_ELEMENTS diagnostic to the exposure container, with the arguments 1
        // and "Filters". It is raised while the template has no exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposures().isEmpty();
            }

        });
    }

    @CosiConstraint
    private void updateAcqSubarray () {
        // Subarray is determined by the acq mode
        NirissAcqMode theAcqMode = this.getAcqMode();        
        // A null acq mode, or any mode outside the four cases, leaves the acq subarray unchanged.
        if (theAcqMode != null) {
            switch(theAcqMode) {
                case SOSSBRIGHT:
                case SOSSFAINT:
                    this.setAcqSubarray(NirissSubarray.SUBTASOSS);
                    break;
                case AMIBRIGHT:
                case AMIFAINT:
                    this.setAcqSubarray(NirissSubarray.SUBTAAMI);
                    break;
            }
        }        
    }
    
    @CosiConstraint
    private void updatePointingType(){
        Boolean coordinated = isCoordinatedParallelAndPrime();        
        // When coordinated, only PRIME is legal. Otherwise the full
        // JwstInstrument.LEGAL_POINTING_TYPES list is used.
        fPointingType.setLegalValues(coordinated ? Arrays.asList(CalibrationPointingType.PRIME) : JwstInstrument.LEGAL_POINTING_TYPES);
    }
    
    @CosiConstraint(priority = 40)
    private void updatePatternTypeLegalValues(){                
        // PARALLEL pointing allows only the NONE dither pattern. PRIME, or an unset pointing type,
        // allows every pattern except PARALLEL.
        if(CalibrationPointingType.PARALLEL.equals(this.getPointingType())){
            getDither().setPatternTypeLegalalues(Arrays.asList(NirissDitherSpecification.NirissDitherPatternType.NONE));
        } else {
            List<NirissDitherSpecification.NirissDitherPatternType> legalDitherValuesList = new ArrayList<NirissDitherSpecification.NirissDitherPatternType>();
            // Walks the enum in declaration order, so the legal list keeps that order with
            // PARALLEL left out.
            for (NirissDitherPatternType ditherPattern : NirissDitherPatternType.values()) {
                if (!ditherPattern.equals(NirissDitherPatternType.PARALLEL)){
                    legalDitherValuesList.add(ditherPattern);
                }
            }
            getDither().setPatternTypeLegalalues(legalDitherValuesList);
        }
    }

}
