/*
 * Models an FGS external calibration template. It holds a pointing type that starts as PRIME, a
 * target type, an imaging dither, and a container of FGS exposures made by a factory bound to this
 * template. The constructor wires these in as properties and children, registers a diagnostic that
 * requires at least one exposure, and finishes Cosi initialization last. The pointing type drives
 * most behaviour: it decides isPointed and isExternalParallel and which parallel special
 * requirement is disallowed. Through the Cosi constraint methods it also decides whether the
 * dither is active, which properties remain, and whether the observation gets an opposite-detector
 * guide star requirement.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.view.template.fgs.FgsExternalCalibrationTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

import javax.swing.Icon;

public class FgsExternalCalibrationTemplate extends FgsTemplate {

    /**
     * Label passed to the target type field builder.
     */
    public static final String TARGET_TYPE = "Target type";

    /* Dither specification */
    private final FgsImagingDither dither = new FgsImagingDither();

    // TargetType
    private CosiConstrainedSelection<FgsTargetType> fTargetType = CosiConstrainedSelection.builder(this, TARGET_TYPE, true).setLegalValues(FgsTargetType.values()).build();

    // Parallel, prime or none
    private final CosiConstrainedSelection<JwstInstrument.CalibrationPointingType> fPointingType = CosiConstrainedSelection.builder(this, "Pointing Type", true).setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES).build();

    // Exposure configuration
    private final CreationAction<FgsExposureSpecification> fExposureFactory;
    /**
     * Holds the exposures. Its factory creates each new FgsExposureSpecification with this
     * template as owner, so those exposures take their dither from here.
     */
    private final IncludedElementContainer fImagingExposureContainer;

    static {
        FormFactory.registerFormBuilder(FgsExternalCalibrationTemplate.class, new FgsExternalCalibrationTemplateFormBuilder());
    }

    public FgsExternalCalibrationTemplate(String name) {
        super(name);

        // A new template starts as PRIME, so isPointed is true until the pointing type changes.
        fPointingType.setValue(JwstInstrument.CalibrationPointingType.PRIME);
        fExposureFactory = new CreationAction<FgsExposureSpecification>(FgsExposureSpecification.class, "New Exposure", (Icon) null, "Make Exposure") {
            @Override
            public FgsExposureSpecification makeInstance() {
                return new FgsExposureSpecification<>(FgsExternalCalibrationTemplate.this);
            }
        };
        fImagingExposureContainer = new IncludedElementContainer(fExposureFactory);

        // Registers the editable fields. cosiConfigurePointingType later replaces this list with
        // one lacking fPointingType in the coordinated parallel, non-prime case.
        setProperties(fPointingType, fTargetType, detector);
        add(fImagingExposureContainer, true);
        add(dither, true);

        // the dither object does not have it's own form in the external cal template GUI so it needs
        // to be told to do its embedded operations when a diagnostic error appears outside itself.
        dither.setEmbedded(true);

        // Called after the exposure container exists, because the constraint reads that container.
        addDiagnosticConstraints();

        // Runs last so that every field, child and constraint is in place before Cosi
        // initialization.
        Cosi.completeInitialization(this, FgsExternalCalibrationTemplate.class);
    }

    // POINTING TYPE

    public JwstInstrument.CalibrationPointingType getPointingType() {
        return (JwstInstrument.CalibrationPointingType) fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(JwstInstrument.CalibrationPointingType type) {
        fPointingType.setValue(type);
    }

    public void setPointingTypeFromString(String type) {
        fPointingType.setValueFromString(type);
    }

    // TARGET TYPE

    public FgsTargetType getTargetType() {
        return fTargetType.get();
    }

    public String getTargetTypeAsString() {
        return fTargetType.getValueAsString();
    }

    public void setTargetType(FgsTargetType type) {
        fTargetType.set(type);
    }

    public void setTargetTypeFromString(String type) {
        fTargetType.setValueFromString(type);
    }

    // DITHERS

    @Override
    public FgsImagingDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // Both counts must be set and at least one must differ from 1. Primary 1 with subpixel 1
        // gives false, primary 1 with subpixel 4 gives true, and a null count gives false.
        return (getDither().getPrimaryDithers() != null) &&
                (getDither().getSubpixelPositions() != null) &&
                (getDither().getPrimaryDithers() != 1 || getDither().getSubpixelPositions() != 1);
    }

    public Integer getNumberOfDithers() {
        if (getDither() == null) {
            return null;
        } else {
            // The count is the size of the offset list that the dither returns for a null
            // argument.
            return getDither().getOffsets(null).size();
        }
    }

    public int getPrimaryDithers() {
        // Requires a primary dither count to be set, since the dither's value is unboxed to int.
        return dither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return dither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithers(int primaryDithers) {
        dither.setPrimaryDithers(primaryDithers);
    }

    public void setPrimaryDithersFromString(String primaryDithersFromString) {
        dither.setPrimaryDithersFromString(primaryDithersFromString);
    }

    public int getSubpixelPositions() {
        // Like getPrimaryDithers, this requires the subpixel count to be set before it is unboxed.
        return dither.getSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return dither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(int subpixelPositions) {
        dither.setSubpixelPositions(subpixelPositions);
    }

    public void setSubpixelPositionsFromString(String subpixelPositionsFromString) {
        dither.setSubpixelPositionsFromString(subpixelPositionsFromString);
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<FgsExposureSpecification> getExposures() {
        // Returns only the children of the container that are FgsExposureSpecification instances.
        return fImagingExposureContainer.getChildren(FgsExposureSpecification.class);
    }

    public void addExposure(FgsExposureSpecification exposure) {
        // Exposures added here are the ones that getExposures returns and that the
        // minimum-exposure diagnostic counts.
        fImagingExposureContainer.add(exposure, true);
    }

    // OVERHEADS

    @Override
    public int getInitialMechMoveOverhead(JwstPointing firstPointing) {
        return 0;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing currentPointing, JwstPointing previousPointing) {
        return 0;
    }

    @Override
    public boolean canHaveMosaic() {
        // Only IMAGE targets allow a mosaic. DARK, SKYFLAT or an unset type give false.
        return (getTargetType() == FgsTargetType.IMAGE);
    }

    // True if a pointed target is selected
    @Override
    public boolean isPointed() {
        // An unset pointing type counts as neither pointed nor parallel, so isPointed and
        // isExternalParallel both return false for it.
        if (fPointingType != null && fPointingType.get() != null) {
            return fPointingType.get() == JwstInstrument.CalibrationPointingType.PRIME;
        } else {
            // default behavior
            return false;
        }
    }

    // True if this target is coordinated parallel
    @Override
    public boolean isExternalParallel() {
        if (fPointingType != null && fPointingType.get() != null) {
            return fPointingType.get() == JwstInstrument.CalibrationPointingType.PARALLEL;
        } else {
            // default behavior
            return false;
        }
    }

    @Override
    public boolean isParallelSrDisallowed() {
        // A PRIME template disallows the parallel special requirement. Every other case, including
        // an unset type, disallows the no-parallel-attachments one, so exactly one of the two is
        // disallowed at any time.
        return isPointed();
    }

    @Override
    public boolean isNoParallelAttachmentsSrDisallowed() {
        return !isPointed();
    }

    // DIAGNOSTIC CONSTRAINTS

    protected void addDiagnosticConstraints() {
        // require at least one exposure
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
                    // Arguments for the MIN_NUM_ELEMENTS message: a minimum of 1 of "Exposures".
                    public Object[] getDiagStringArgs() {
                        return new Object[]{1, "Exposures"};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        // Raised only while the container holds zero exposures.
                        return getExposures().size() < 1;
                    }
                });
    }

    public enum FgsTargetType {
        IMAGE, DARK, SKYFLAT;
    }

    @CosiConstraint
    private void cosiConfigureDithers() {
        // Deactivates the dither in the coordinated parallel, non-prime case and activates it in
        // every other case.
        dither.setActive(!isCoordinatedParallelAndNonPrime());
    }

    @CosiConstraint
    private void cosiConfigurePointingType() {
        if (isCoordinatedParallelAndNonPrime()) {
            // Replaces the property list so that the pointing type field is no longer among the
            // properties.
            setProperties(fTargetType, detector);
        }
    }

    @CosiConstraint
    private void configureGuiderSR() {
        //Work around to handle the case when the observation hasn't been set yet.
        if (getObservation() == null) {
            // Without an observation there are no special requirements to update.
            return;
        }
        JwstSpecialRequirements specialRequirements = getObservation().getRequirements();

        // The guide star ID requirement is switched on implicitly in the coordinated parallel,
        // non-prime case and switched off otherwise.
        specialRequirements.activateImplicitRequirement(GuideStarIdRequirement.class, isCoordinatedParallelAndNonPrime());

        if (isCoordinatedParallelAndNonPrime()) {
            FgsInstrument.FgsDetector myDetector = getDetector();
            // With no detector chosen yet there is nothing to pair against.
            if (myDetector == null) {
                return;
            }
            GuideStarIdRequirement gsReq = specialRequirements.getGuideStarId();
            // If the guide star requirement names this template's detector or none, it is told to
            // require the opposite detector. A different detector that is already set is left
            // alone.
            if (myDetector == gsReq.getDetector() || gsReq.getDetector() == null) {
                gsReq.requireOppositeDetector(myDetector);
            }
        }
    }

}
