/*
 * Shared base for NIRCam imaging templates: it holds a subarray field and a dither, and limits the
 * module field to A, B or ALL. Almost every dither accessor forwards to the abstract getDither, so
 * subclasses decide which dither object answers. The class also decides whether visits should be
 * sequenced, from the distinct filters used across the observation's visits, and whether the
 * template counts as dithered. An optional diagnostic flags an exposure container with no
 * exposures.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.IntrascaDitherSize;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base class for NIRCam imaging templates, holding the dither, module and
 * subarray settings they share.
 */
public abstract class NirCamAbstractImagingTemplate extends NirCamTemplate {

    /**
     * Allowed module values; setupFields installs them as the module field's legal values.
     */
    final static NirCamModule[] LEGAL_MODULES = { NirCamModule.A, NirCamModule.B, NirCamModule.ALL };

    final NirCamDither fDither;

    final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    /**
     * setupFields runs before the dither is stored and before the module and subarray fields are
     * registered as properties, so the module field already holds its legal values when it is
     * registered.
     */
    NirCamAbstractImagingTemplate(String initialKeyword, NirCamDither dither) {
        super(initialKeyword);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_SUBARRAY);
        setupFields();

        this.fDither = dither;

        setProperties(fModule, fSubarray);

        Cosi.completeInitialization(this, NirCamAbstractImagingTemplate.class);

    }

    @Override
    CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
        return fSubarray;
    }

    @Override
    public NirCamSubarray getSubarray() {
        return fSubarray.get();
    }

    public void setSubarray(NirCamSubarray subarray) {
        fSubarray.setValue(subarray);
    }
    
    @Override
    public boolean shouldSequenceVisits() {
        
        JwstObservation observation = getObservation();
        // A template not yet attached to an observation never requests sequencing.
        if (observation == null) {
            return false;
        }
        
        List<JwstVisit> visitList = observation.getVisits();
        
        // An empty list or a single visit has nothing to sequence.
        if (visitList.size() <= 1) {
            return false;
        }
        
        // Filters are gathered across all visits and duplicates removed; for example, visits using
        // {F1, F2} and {F2, F3} give three distinct filters.
        List<?> usedFilters = 
                visitList.stream()
                .flatMap(visit -> visit.getAllFiltersUsed().stream())
                .distinct()
                .collect(Collectors.toList());
        
        // Sequencing is requested only for more than two distinct filters, so the three-filter
        // example returns true and two filters return false.
        if (usedFilters.size() > 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasDithering() {
        // A null dither type means no dithering. Type NONE counts as dithered only with more than
        // one subpixel position: NONE with 4 positions gives true, NONE with 1 or null gives
        // false.
        return getPrimaryDitherType() != null
                && ( getPrimaryDitherType() != NirCamImagingDitherType.NONE
                        || (getSubpixelPositions() != null && getSubpixelPositions() > 1));
    }

    /**
     * Almost every dither accessor below delegates through this method rather than fDither, so
     * each one reflects whatever dither a subclass returns.
     */
    public abstract NirCamDither getDither();

    public NirCamDither.NirCamImagingDitherType getPrimaryDitherType() {
        return getDither().getPrimaryDitherType();
    }

    public String getPrimaryDitherTypeAsString() {
        return getDither().getPrimaryDitherTypeAsString();
    }

    public void setPrimaryDitherType(NirCamImagingDitherType ditherType) {
        getDither().setPrimaryDitherType(ditherType);
    }

    public void setPrimaryDitherTypeFromString(String primaryDitherType) {
        getDither().setPrimaryDitherTypeFromString(primaryDitherType);
    }

    public Integer getPrimaryDithers(){
        return getDither().getPrimaryDithers();
    }

    public String getPrimaryDithersAsString(){
        return getDither().getPrimaryDithersAsString();
    }

    public void setPrimaryDithersFromString(String number){
        getDither().setPrimaryDithersFromString(number);
    }

    public IntrascaDitherSize getDitherSize() {
        return getDither().getDitherSize();
    }

    public String getDitherSizeAsString() {
        return getDither().getDitherSizeAsString();
    }

    public void setDitherSize(IntrascaDitherSize ditherSize) {
        getDither().setDitherSize(ditherSize);
    }

    public void setDitherSizeFromString(String ditherSize) {
        getDither().setDitherSizeFromString(ditherSize);
    }

    public Integer getSubpixelPositions() {
        return getDither().getNumSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return getDither().getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(Integer subpixelPositions) {
        getDither().setSubpixelPositions(subpixelPositions);
    }

    public void setSubpixelPositionsFromString(String subpixelPositions) {
        getDither().setSubpixelPositionsFromString(subpixelPositions);
    }

    abstract public IncludedElementContainer getExposureContainer();

    @Override
    public abstract List<NirCamExposureSpecification> getExposures();

    public boolean allowsTargetPlacement() {
        return false;
    }

    /**
     * Protected and called from the constructor, so an override runs before this class finishes
     * its own setup.
     */
    protected void setupFields() {
        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
    }

    public boolean isDitherActive() {
        return getDither().isActive();
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }
    
    void addDiagnosticConstraints() {
        // Attaches a diagnostic to the exposure container that is raised only while getExposures()
        // is empty. Its message arguments are the minimum count 1 and the label "Filters".
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
    
            public Object[] getDiagStringArgs() {
                return new Object[]{ 1, "Filters" };
            }
    
            @Override
            public boolean isDiagNeeded() {
                return getExposures().size() < 1;
            }
        });
    }
}
