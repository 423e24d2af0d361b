/*
 * Models a MIRI external flat calibration template, holding pointing type, detector, dither, lamp
 * use, subarray and grating wheel direction fields plus a container of exposure specifications
 * made through a creation action. The constructor builds these fields, limits their legal values,
 * registers them and their diagnostics with the Cosi constraint system, and must end with
 * Cosi.completeInitialization once everything exists. A derived lamp-on-time field walks the
 * observation's science pointings in order, adding exposure durations and mechanism and slew times
 * while the lamp is on. A constraint compares that sum with a single-lamp or dual-lamp limit.
 * Other methods map detector, subarray and MRS dither channel to SIAF apertures, set mosaic
 * default overlaps for small subarrays, and add detector-dependent timing overheads.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument.CalibrationPointingType;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriChannel;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelAllowReorder;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement.ExposeOnlyAllowed;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement.Usage;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriExternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * JwstTemplate subclass for the MIRI External Flat Template.  It is mainly a container for exposure specifications.
 */
@ExposeOnlyAllowed
public class MiriExternalFlatTemplate extends MiriTemplate implements MiriGratingWheelTemplate {

    static {
        // Runs once when the class is loaded, so the form builder is registered before any
        // instance of this template exists.
        FormFactory.registerFormBuilder(MiriExternalFlatTemplate.class, new MiriExternalFlatTemplateFormBuilder<>());
    }

    /**
     * Applied to the inherited detector field in the constructor; ALL means both the imager and
     * MRS paths are charged in timing and lamp calculations.
     */
    private static final List<MiriDetector> LEGAL_DETECTORS = ImmutableList.of(MiriDetector.IMAGER, MiriDetector.MRS, MiriDetector.ALL);
    /**
     * Applied to fSubarray in the constructor; only consulted for IMAGER or ALL, since getSubarray
     * reports FULL for MRS whatever this field holds.
     */
    private static final List<MiriSubarray> LEGAL_IMAGER_SUBARRAYS = List.of(MiriSubarray.FULL, MiriSubarray.BRIGHTSKY, MiriSubarray.SUB256, MiriSubarray.SUB128, MiriSubarray.SUB64, MiriSubarray.SUB128_IP, MiriSubarray.SUB64_IP, MiriSubarray.SLITLESSPRISM, MiriSubarray.MASK1065, MiriSubarray.MASK1140, MiriSubarray.MASK1550, MiriSubarray.MASKLYOT, MiriSubarray.SLITLESSPRISM_IP, MiriSubarray.SLITLESSPRISM_IPS, MiriSubarray.SUBSLIT);
    public static final List<MiriLampUse> LEGAL_LAMPUSE = ImmutableList.of(MiriLampUse.OFF_THEN_ON, MiriLampUse.ON_ONLY, MiriLampUse.OFF_ONLY);

    // Maximum ON time for one or two lamps.
    private static final int SINGLE_LAMP_MAX_ON_TIME = sPrd.getCurrentMiriSingleLampMaximumOnTime();
    /**
     * Chosen by maxLampOnTimeConstraint only when the detector is ALL; every other detector is
     * checked against SINGLE_LAMP_MAX_ON_TIME.
     */
    private static final int DUAL_LAMP_MAX_ON_TIME = sPrd.getCurrentMiriDualLampMaximumOnTime();
    /**
     * Label given to the derived fLampOnTime field when it is created.
     */
    public static String LAMP_ON_TIME_FIELD = "Lamp On Time";

    /**
     * Starts with dithering off because the constructor sets it to false; toggleDitherFields keeps
     * fDither's active state in step with this value.
     */
    private final CosiBooleanField fUseDither = new CosiBooleanField(this, "Dither", true);
    /**
     * Limited to the shared legal pointing types; the constructor sets PRIME, which drives
     * isPointed, the slew-only parallel usage and the parallel special-requirement rules.
     */
    private final CosiConstrainedSelection<CalibrationPointingType> fPointingType = CosiConstrainedSelection.<CalibrationPointingType>builder(this, "Pointing Type", true).setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES).build();
    /**
     * Always built, but getDither and getDithers hide it unless fUseDither is true.
     */
    private final MiriExternalFlatDither fDither;
    private final CosiConstrainedSelection<MiriLampUse> fLampUse;
    private final CosiConstrainedSelection<MiriSubarray> fSubarray;
    private final CosiConstrainedSelection<MiriGratingWheelAllowReorder> fGratingWheelADirection;
    /**
     * Creates primary exposures bound to this template; fExpContainer uses it to make new
     * children.
     */
    private final CreationAction<MiriExternalFlatPrimaryExposureSpecification> fFactory;
    /**
     * Holds both primary and shadow exposures; getExposures and getPrimaryExposures pick them
     * apart by class.
     */
    private final IncludedElementContainer fExpContainer;
    /**
     * Recomputed by its supplier from the current pointings, not set directly;
     * maxLampOnTimeConstraint reads it.
     */
    private final TinaCosiDerivedField<Integer> fLampOnTime;

    // Constructor

    public MiriExternalFlatTemplate(final String name) {
        super(name);
        // New templates start as PRIME, so isPointingTypePrime is true until the user changes it.
        fPointingType.setValue(CalibrationPointingType.PRIME);
        fDither = new MiriExternalFlatDither();
        fLampUse = MiriTemplateFieldFactory.makeLampUseField(this);
        fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);
        fSubarray.setHelpInfo(JwstHelpInfo.MIRI_SUBARRAY);
        fGratingWheelADirection = MiriTemplateFieldFactory.makeGratingWheelDirectionField(this);
        fGratingWheelADirection.setHelpInfo(JwstHelpInfo.MIRI_MRS_GRATING_WHEEL);

        // Anonymous subclass so makeInstance can pass the enclosing template to each new exposure.
        fFactory = new CreationAction<MiriExternalFlatPrimaryExposureSpecification>(MiriExternalFlatPrimaryExposureSpecification.class, "New Miri External Flat Exposure", null, "ExternalFlatExp") {
            @Override
            public MiriExternalFlatPrimaryExposureSpecification makeInstance() {
                return new MiriExternalFlatPrimaryExposureSpecification(MiriExternalFlatTemplate.this);
            }
        };
        // The container gets the factory so exposures created through it are primary exposures of
        // this template.
        fExpContainer = new IncludedElementContainer(fFactory);

        // Supplier of the derived lamp-on time; a template not yet attached to an observation
        // reports 0.
        fLampOnTime = new TinaCosiDerivedField<>(this, LAMP_ON_TIME_FIELD, 0, () -> {
            if (getObservation() == null) {
                return 0;
            }

            // ALL sets both flags, so an ALL template is charged both filter moves and grating
            // moves at each dither start.
            boolean hasImager = (getDetector() == MiriDetector.ALL || getDetector() == MiriDetector.IMAGER);
            boolean hasMrs = (getDetector() == MiriDetector.ALL || getDetector() == MiriDetector.MRS);

            // Carry the previous pointing and exposure across iterations; both stay null for the
            // first pointing, and they are always set together, so checking previousPointing also
            // guards previousExposure.
            MiriExternalFlatExposureSpecification previousExposure = null;
            JwstPointing previousPointing = null;
            int lampTime = 0;
            // Pointing order matters: filter and grating move times are derived from the
            // difference between this exposure and the one before it.
            for (JwstPointing pointing : getObservation().getPointings(JwstVisit::getSciencePointingsWithoutParallels)
            ) {
                // The cast requires every science pointing's exposure to be an external flat
                // exposure specification.
                MiriExternalFlatExposureSpecification exposure = (MiriExternalFlatExposureSpecification) pointing.getExposure();
                // Lamp-off pointings add nothing but still become the previous pointing below.
                if (exposure.isLampOn()) {
                    // The duration depends on whether this pointing starts an exposure sequence.
                    lampTime += exposure.getExposureDurationAsInteger(pointing.isExposureSequenceStartPoint());

                    // if this is the start of a dither pattern, add extra time.
                    if (pointing.getDitherIndexNumber() == 1 && !pointing.isImplicit()) {
                        // Extra time is charged once per explicit dither pattern start (index 1),
                        // not for every dither position.
                        lampTime += getOssCompilationTime();
                        if (hasImager && exposure.getPrimaryFilter() != null) {
                            // With no previous pointing, or no previous filter, a distance of 9 is
                            // used: ceil(23.4*9+11) = ceil(221.6) = 222. The same filter gives
                            // distance 0, which uses the PRD zero-move duration instead.
                            lampTime += getFilterMoveTimeForLamps(previousPointing == null || previousExposure.getPrimaryFilter() == null ? 9 : previousExposure.getPrimaryFilter().distanceTo(exposure.getPrimaryFilter()));
                        }
                        if (hasMrs) {
                            // Each wavelength setting that differs from the previous exposure
                            // costs 40, an unchanged one costs the PRD zero-grating duration; on
                            // the first pointing both count as changed, giving 80.
                            boolean wavelength14Changed = previousPointing == null || previousExposure.getWavelength1_4() != exposure.getWavelength1_4();
                            boolean wavelength23Changed = previousPointing == null || previousExposure.getWavelength2_3() != exposure.getWavelength2_3();
                            lampTime += getGratingMoveTimeForLamps(wavelength14Changed) + getGratingMoveTimeForLamps(wavelength23Changed);
                        }
                    }

                    // Slew time counts only when the previous exposure also had the lamp on and
                    // the move exceeds the SAM threshold; the SAM time is rounded to a whole
                    // number.
                    if ((previousPointing != null && previousExposure.isLampOn() && previousPointing.getPointingDistance(pointing).isGreaterThan(SAMModel.SAM_THRESHOLD))) {
                        lampTime += (int) Math.round(SAMModel.samTimeBetweenPointings(previousPointing, pointing));
                    }
                }
                // Updated for every pointing, including lamp-off ones, so the next comparison is
                // always against the immediately preceding pointing.
                previousPointing = pointing;
                previousExposure = exposure;
            }
            return lampTime;
        });

        // The detector field is inherited; only IMAGER, MRS and ALL are allowed here.
        detector.setLegalValues(LEGAL_DETECTORS);
        fSubarray.setLegalValues(LEGAL_IMAGER_SUBARRAYS);

        add(fDither, true);
        add(fExpContainer, true);

        // Overrides the field's construction-time value so a new template starts without
        // dithering.
        fUseDither.set(false);
        setProperties(fPointingType, detector, fUseDither, fLampUse, fLampOnTime, fSubarray, fGratingWheelADirection);

        // Diagnostics are added before completeInitialization so they take part in the initial
        // propagation.
        addDiagnosticConstraints();

        // Must come last: it needs every field, child and constraint above to exist.
        Cosi.completeInitialization(this, MiriExternalFlatTemplate.class);
    }

    public CalibrationPointingType getPointingType() {
        return fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(CalibrationPointingType pointingType) {
        this.fPointingType.setValue(pointingType);
    }

    public void setPointingTypeFromString(String pointingTypeString) {
        this.fPointingType.setValueFromString(pointingTypeString);
    }

    public MiriLampUse getLampUse() {
        return (MiriLampUse) fLampUse.getValue();
    }

    public String getLampUseAsString() {
        return fLampUse.getValueAsString();
    }

    public String getUseDitherAsString() {
        return fUseDither.getValueAsString();
    }

    @Override
    public MiriSubarray getSubarray() {
        // MRS always uses FULL; the field value is kept so it reappears when the detector changes
        // back to IMAGER or ALL.
        if (getDetector() == MiriDetector.MRS) {
            // MRS always uses FULL; the field value is left unchanged so it returns when the detector changes back to IMAGER or ALL
            return MiriSubarray.FULL;
        } else {
            return (MiriSubarray) fSubarray.getValue();
        }
    }

    @Override
    public String getSubarrayAsString() {
        if (getDetector() == MiriDetector.MRS) {
            // MRS always uses FULL; the field value is left unchanged so it returns when the detector changes back to IMAGER or ALL
            return MiriSubarray.FULL.toString();
        } else {
            return fSubarray.getValueAsString();
        }
    }

    @Override
    public IncludedElementContainer getExposureContainer() {
        return this.fExpContainer;
    }

    /**
     * Overriding the JwstTemplate getExposures() method so that any query for the exposures works.
     *
     * @return the primary exposures, followed by the shadow exposures when the lamp use is OFF_THEN_ON
     */
    @Override
    public List<MiriExternalFlatExposureSpecification> getExposures() {
        List<MiriExternalFlatExposureSpecification> exposures = new ArrayList<>();
        exposures.addAll(getPrimaryExposures());
        // Shadow exposures are only reported for OFF_THEN_ON; for ON_ONLY and OFF_ONLY the list
        // holds primary exposures only, even if shadow children exist.
        if (fLampUse.get() == MiriLampUse.OFF_THEN_ON) {
            exposures.addAll(fExpContainer.getChildren(MiriExternalFlatShadowExposureSpecification.class, TinaDocumentElement.ALL));
        }
        return exposures;
    }

    public List<MiriExternalFlatPrimaryExposureSpecification> getPrimaryExposures() {
        return fExpContainer.getChildren(MiriExternalFlatPrimaryExposureSpecification.class, TinaDocumentElement.ALL);
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        // Copied into a new list because a List of external flat specifications cannot be returned
        // as a List of JwstExposureSpecification.
        List<JwstExposureSpecification> exposures = new ArrayList<>();
        exposures.addAll(getExposures());
        return exposures;
    }

    public Boolean getUseDither() {
        return fUseDither.getValue();
    }

    public MiriExternalFlatDither getDither() {
        // A null dither flag counts as false, so callers get null rather than an inactive dither.
        if ((getUseDither() != null) && (getUseDither())) {
            return fDither;
        } else {
            return null;
        }
    }

    @Override
    public List<? extends DitherSpecification> getDithers() {
        // Returns a one-element list with the active dither or an empty list, never a list holding
        // null.
        return hasDithering() ? ImmutableList.of(getDither()) : Collections.emptyList();
    }

    @Override
    public boolean hasDithering() {
        return ((fUseDither.get() != null) && (fUseDither.get()));
    }

    public void setDetectorFromString(String detectorString) {
        this.detector.setValueFromString(detectorString);
    }

    public void setSubarrayFromString(String subarrayString) {
        this.fSubarray.setValueFromString(subarrayString);
    }

    public void setLampUseFromString(String lampUseString) {
        this.fLampUse.setValueFromString(lampUseString);
    }

    public void setLampUse(MiriLampUse lampUse) {
        this.fLampUse.setValue(lampUse);
    }

    public void setLampUseLegalValues(List<MiriLampUse> lampUseList) {
        this.fLampUse.setLegalValues(lampUseList);
    }

    public void setUseDitherFromString(String useDitherString) {
        this.fUseDither.setValueFromString(useDitherString);
    }

    public void setUseDither(Boolean use) {
        this.fUseDither.setValue(use);
    }

    public void setUseDitherEditable(Boolean state) {
        this.fUseDither.setEditable(state);
    }

    public void setGratingWheelADirectionFromString(String gratingWheelADirectionString) {
        this.fGratingWheelADirection.setValueFromString(gratingWheelADirectionString);
    }

    public String getGratingWheelADirectionAsString() {
        return this.fGratingWheelADirection.getValueAsString();
    }

    @Override
    public boolean isGratingWheelAllowReorder() {
        // Calling equals on the constant makes a null field value give false instead of failing.
        return MiriGratingWheelAllowReorder.ALLOW_REORDER.equals(fGratingWheelADirection.get());
    }

    @Override
    public boolean usesGratingWheel() {
        // Matches the detectors that include the MRS, the same ones that trigger grating move time
        // in the lamp-on calculation.
        return getDetector() == MiriDetector.MRS || getDetector() == MiriDetector.ALL;
    }

    /**
     * Distance 0 uses the PRD value; otherwise time grows linearly, e.g. distance 1 gives
     * ceil(34.4) = 35 and distance 3 gives ceil(81.2) = 82.
     */
    private int getFilterMoveTimeForLamps(int indexDistance) {
        if (indexDistance == 0) {
            return PrdManager.getInstance().getMiriZeroFilterMoveDuration();
        }
        return (int) Math.ceil(23.4 * indexDistance + 11);
    }

    private int getGratingMoveTimeForLamps(boolean isDifferent) {
        if (isDifferent) {
            return 40;
        }
        return PrdManager.getInstance().getMiriZeroGratingMoveDuration();
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        // The lamp on and off overhead is added only for lamp-on modes in an attached observation
        // without an expose-only requirement; OFF_ONLY adds nothing.
        int onOffTime = (getLampUse() == MiriLampUse.ON_ONLY || getLampUse() == MiriLampUse.OFF_THEN_ON) && (getObservation() != null) && (!getObservation().getRequirements().hasExposeOnly()) ? LAMP_ON_TIME + LAMP_OFF_TIME : 0;
        // ALL doubles the lamp overhead, e.g. LAMP_ON_TIME + LAMP_OFF_TIME counted twice.
        if (getDetector() == MiriDetector.ALL) {
            onOffTime *= 2;
        }
        return super.getVisitPostTargetAcqOverheads() + onOffTime;
    }

    @Override
    public int getInitialMechMoveOverhead(JwstPointing pointing) {
        JwstExposureSpecification exposure = pointing.getExposure();
        // A pointing without an exposure has no mechanism move to charge.
        if (exposure == null) {
            return 0;
        }
        final int imgMoveTime = exposure.getInitialMechMoveTime();
        // The MRS part is charged two grating moves.
        final int mrsMoveTime = 2 * MiriMrsExposureSpecification.getGratingDurationWithDiag();
        // ALL pays both the imager mechanism move and the two MRS grating moves.
        if (getDetector() == MiriDetector.ALL) {
            return imgMoveTime + mrsMoveTime;
        } else if (getDetector() == MiriDetector.MRS) {
            return mrsMoveTime;
        } else {
            return imgMoveTime;
        }
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(MiriExternalFlatPrimaryExposureSpecification exposure) {
        this.fExpContainer.add(exposure, true);
    }

    @Override
    public Usage getSlewOnlyParallelUsage() {
        // Prime templates may not use slew-only parallels; any other pointing type requires them.
        return isPointingTypePrime() ? Usage.DISALLOWED : Usage.REQUIRED;
    }

    @Override
    public boolean isPointed() {
        // A NONE target makes the template unpointed whatever the pointing type; otherwise being
        // pointed follows the pointing type.
        if (getObservation().getTarget() != null) {
            // Not pointed when the target is NONE
            if (getObservation().getTarget() == PredefinedTarget.NONE) {
                return false;
            }
        }
        return isPointingTypePrime();
    }

    public boolean isPointingTypePrime() {
        // A null field or null value counts as not prime.
        if (fPointingType != null && fPointingType.get() != null) {
            return (fPointingType.get() == CalibrationPointingType.PRIME);
        }
        return false;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return isPointingTypePrime();
    }

    @Override
    public boolean isNoParallelAttachmentsSrDisallowed() {
        return !isPointingTypePrime();
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Without a detector or subarray the default aperture is used.
        if (getSubarray() == null || getDetector() == null) {
            return ImmutableList.of(getDefaultAperture());
        } else if (getDetector() == MiriDetector.IMAGER) {
            // Each imager subarray maps to the MIRIM aperture of the same name, except FULL, which
            // maps to MIRIM_ILLUM.
            switch (getSubarray()) {
                case FULL:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
                case BRIGHTSKY:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
                case SUB256:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
                case SUB128:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
                case SUB64:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
                case SUB128_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
                case SUB64_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
                case MASKLYOT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
                case MASK1065:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
                case MASK1140:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
                case MASK1550:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
                case SLITLESSPRISM:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
                case SLITLESSPRISM_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
                case SUBSLIT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        } else /* getDetector() == MRS || getDetector() == ALL */ {
            // MRS and ALL use channel 1A unless dithering is on, in which case the dither's
            // primary channel decides.
            if (getUseDither() == null || !getUseDither()) {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
            } else {
                // Null, ALL, CHANNEL1 and any other channel fall back to 1A; channels 2 to 4 map
                // to their own A aperture.
                MiriChannel primaryChannel = getDither().getMrsDither().getPrimaryChannel();
                if (primaryChannel == null) {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                }
                switch (primaryChannel) {
                    case ALL:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                    case CHANNEL1:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                    case CHANNEL2:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2A"));
                    case CHANNEL3:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3A"));
                    case CHANNEL4:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4A"));
                    default:
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                }
            }
        }
    }

    @Override
    public List<? extends MiriMrsExpSpec> getMrsExposures() {
        // All exposures, shadows included for OFF_THEN_ON, are reported as MRS exposures.
        return getExposures();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return CalibrationPointingType.PRIME.equals(getPointingType());
    }

    public boolean isMiriSubarray() {
        // True only when the parent observation's template is of this class and its subarray is
        // SUB64 or SUB128; a missing parent, another template type or a null subarray gives false.
        return Optional.ofNullable(getParent())
                .map(JwstObservation::getTemplate)
                .filter(MiriExternalFlatTemplate.class::isInstance)
                .map(JwstTemplate::getSubarray)
                .map((subarray -> subarray.equals(MiriSubarray.SUB64) || subarray.equals(MiriSubarray.SUB128)))
                .orElse(false);
    }

    @CosiConstraint
    private void warningMiriDefaultOverlap() {
        if (getObservation() != null && getObservation().getMosaic() != null) {
            final JwstMosaic mosaic = getObservation().getMosaic();
            // The warning applies only to SUB64 and SUB128, and only when the overlap is below the
            // default that setMiriDefaultOverlap chose.
            final boolean colOverlapBelow = isMiriSubarray() && mosaic.getColOverlap() < mosaic.getDefaultColOverlap();
            final boolean rowOverlapBelow = isMiriSubarray() && mosaic.getRowOverlap() < mosaic.getDefaultRowOverlap();

            // ensureDiagnostic is given the condition, so the warning is raised when it holds and
            // cleared when it stops holding.
            DiagnosticManager.ensureDiagnostic(mosaic.getfRowOverlapPct(), JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING, rowOverlapBelow);
            DiagnosticManager.ensureDiagnostic(mosaic.getfColOverlapPct(), JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING, colOverlapBelow);
        }
    }

    @CosiConstraint
    final private void setMiriDefaultOverlap() {
        if (getObservation() != null && getObservation().getMosaic() != null) {
            final JwstMosaic mosaic = getObservation().getMosaic();
            // SUB64 and SUB128 get a default overlap of 20 in rows and columns; every other
            // subarray gets 10.
            if (isMiriSubarray()) {
                mosaic.setDefaultRowOverlap(20.0);
                mosaic.setDefaultColOverlap(20.0);
            } else {
                mosaic.setDefaultRowOverlap(10.0);
                mosaic.setDefaultColOverlap(10.0);
            }
        }
    }

    /**
     * Convenience method for adding template diagnostics.
     */
    protected void addDiagnosticConstraints() {
        // Errors when the template has no exposures; the label says "On" only for ON_ONLY, so
        // OFF_THEN_ON and OFF_ONLY both read "Lamp Off Exposures".
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, String.format("Lamp %s Exposures", getLampUse() == MiriLampUse.ON_ONLY ? "On" : "Off")};
            }

            public boolean isDiagNeeded() {
                return getExposures().isEmpty();
            }
        });
        // Error when a lamp-on observation has more than one visit
        final String templateName = this.getName();
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_TEMPLATE_CANNOT_HAVE_MULTIPLE_VISITS, this, Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[]{templateName};
            }

            @Override
            public boolean isDiagNeeded() {
                // Only lamp-on modes are limited to one visit; with no observation the check is
                // false.
                return ((getLampUse() == MiriLampUse.ON_ONLY) || (getLampUse() == MiriLampUse.OFF_THEN_ON)) && Optional.ofNullable(getObservation())
                        .map(JwstObservation::getVisits)
                        .map((list) -> list.size() > 1).orElse(false);
            }
        });
    }

    @CosiConstraint
    private void toggleSubbarrayField() {
        // The subarray is required only when the imager is involved, since MRS always reports
        // FULL.
        if (getDetector() == MiriDetector.IMAGER || getDetector() == MiriDetector.ALL) {
            fSubarray.setRequired(true);
        } else {
            fSubarray.setRequired(false);
        }
    }

    @CosiConstraint
    private void toggleDitherFields() {
        if (fDither != null) {
            // The dither is active only when the flag is true; null counts as false.
            fDither.setActive((getUseDither() != null) && getUseDither());
        }
    }

    @CosiConstraint(priority = 40)
    protected void setOptimizedForDefault() {
        if (getParent() != null) {
            final Target target = getParent().getTarget();
            final MiriExternalFlatDither dither = getDither();

            // Skipped when dithering is off (getDither returns null), with no target or subarray,
            // for SUB64, and for slitless prism subarrays.
            if (dither != null && target != null && getSubarray() != null && !MiriSubarray.SUB64.equals(getSubarray()) && !getSubarray().isSlitlessPrism()) {
                // Only an unset value is filled in, so a value the user chose is never replaced.
                if (dither.getOptimizedFor() == null) {
                    // A target whose extended value is exactly "YES" gets EXTENDED_SOURCE; any
                    // other value, null included, gets POINT_SOURCE.
                    dither.setOptimizedFor("YES".equals(target.getExtended()) ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE : MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
                }
            }
        }
    }

    @CosiConstraint
    private void maxLampOnTimeConstraint() {
        // ALL is checked against the dual-lamp limit, e.g. an MRS template compares fLampOnTime
        // with SINGLE_LAMP_MAX_ON_TIME and raises the error only when it is strictly greater.
        int maxOnTime = getDetector() == MiriDetector.ALL ? DUAL_LAMP_MAX_ON_TIME : SINGLE_LAMP_MAX_ON_TIME;
        DiagnosticManager.ensureDiagnostic(fLampOnTime,
                JwstDiagnosticText.MIRI_LAMP_ON_TIME_GT_MAX, "",
                Severity.ERROR, fLampOnTime.get() > maxOnTime,
                fLampOnTime.get(), maxOnTime);
    }

    @CosiConstraint
    private void cosiApplyPlannedGratingWheelDirection() {
        // Exposures are sorted into the planned grating wheel direction only when reordering is
        // allowed; otherwise their order is left as entered.
        if (getAllowGratingWheelReorder()) {
            sortExposures(getPlannedGratingWheelADirection());
        }
    }
}
