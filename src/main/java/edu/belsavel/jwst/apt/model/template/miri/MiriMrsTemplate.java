/*
 * Models a MIRI MRS observation template. It adds primary-channel, simultaneous-imaging,
 * imager-subarray and grating-wheel-direction fields to the inherited target-acquisition fields,
 * and holds child containers of exposures and dithers. The constructor sets defaults, appends the
 * new fields to the inherited property list, registers the containers, diagnostic constraints and
 * help tags, and finishes with Cosi initialization. The @CosiConstraint methods hold the
 * template's derived logic: detector and subarray requirement, dither optimization values,
 * exposure ordering and diagnostics. cosiWavelengthGrouping fills fWavelengthsOutOfOrder, which
 * cosiWavelengthGroupsDiagnostic then reads, so that set is state shared between the two
 * constraints.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification.OptimizedFor;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriChannel;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelAllowReorder;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriImagingYesNo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class MiriMrsTemplate extends MiriTargetAcqTemplate implements MiriGratingWheelTemplate {

    /**
     * Legal values for the inherited detector field; configureFields switches between exactly
     * these two values depending on simultaneous imaging.
     */
    private static final MiriDetector[] LEGAL_DETECTOR = new MiriDetector[]{MiriDetector.MRS, MiriDetector.ALL};
    /**
     * Legal imager subarrays; the field's value only matters when the detector is not MRS, because
     * getSubarray and getSubarrayAsString report FULL otherwise.
     */
    private static final MiriSubarray[] LEGAL_SUBARRAYS = new MiriSubarray[]{MiriSubarray.FULL, MiriSubarray.BRIGHTSKY, MiriSubarray.SUB256, MiriSubarray.SUB128, MiriSubarray.SUB64, MiriSubarray.SUB128_IP, MiriSubarray.SUB64_IP};

    /**
     * Each field is created by the shared MIRI field factory and bound to this template, so its
     * changes reach this template's constraints.
     */
    private final CosiConstrainedSelection<MiriChannel> fChannel = MiriTemplateFieldFactory.makePrimaryChannelField(this);
    private final CosiConstrainedSelection<MiriImagingYesNo> fSimultaneousImaging = MiriTemplateFieldFactory.makeSimultaneousImagingField(this);
    private final CosiConstrainedSelection<MiriSubarray> fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);
    private final CosiConstrainedSelection<MiriGratingWheelAllowReorder> fGratingWheelADirection = MiriTemplateFieldFactory.makeGratingWheelDirectionField(this);

    /**
     * Creation action that the exposure container uses to build new children; each new exposure is
     * constructed with a reference to this template.
     */
    private final CreationAction<MiriMrsExposureSpecification> fFactory
            = new CreationAction<MiriMrsExposureSpecification>(MiriMrsExposureSpecification.class, "New MIRI MRS Exposure", null, "MrsExp") {
        @Override
        public MiriMrsExposureSpecification makeInstance() {
            return new MiriMrsExposureSpecification(MiriMrsTemplate.this);
        }
    };
    /**
     * Creation action for the dither container; unlike exposures, a new dither is built without
     * any link to this template.
     */
    private final CreationAction<MiriMrsDither> fDitherFactory =
            new CreationAction<MiriMrsDither>(MiriMrsDither.class, "New MRS Dither", (Icon) null, "Make Miri MRS Dither") {
                @Override
                public MiriMrsDither makeInstance() {
                    return new MiriMrsDither();
                }
            };

    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fFactory);
    private final IncludedElementContainer fDitherContainer = new IncludedElementContainer("Dithers", fDitherFactory);

    /**
     * Exposures whose wavelength appears in more than one non-adjacent run; written only by
     * cosiWavelengthGrouping and read by cosiWavelengthGroupsDiagnostic.
     */
    private final CosiSet<MiriMrsExposureSpecification> fWavelengthsOutOfOrder = CosiSet.hashSet();

    static {
        // Registered once when the class loads, so every form built for this template class uses
        // the MRS form builder.
        FormFactory.registerFormBuilder(MiriMrsTemplate.class, new MiriMrsTemplateFormBuilder());
    }

    public MiriMrsTemplate(String name) {
        // The superclass constructor must run first, because the inherited property list read
        // below is built there.
        super(name);

        fChannel.setHelpInfo(JwstHelpInfo.MIRI_MRS_CHANNEL);
        fGratingWheelADirection.setHelpInfo(JwstHelpInfo.MIRI_MRS_GRATING_WHEEL);
        // The detector is set to MRS before its legal values are narrowed; both MRS and ALL remain
        // legal, which configureFields relies on.
        detector.set(MiriDetector.MRS);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        fChannel.set(MiriChannel.ALL);
        fSimultaneousImaging.set(MiriImagingYesNo.YES);
        fSubarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        fSubarray.set(MiriSubarray.FULL);

        // The generic stuff gets initialized in the constructor for the superclass.
        TinaField[] superProperties = getProperties();

        TinaField[][] fields = {{
                        fChannel,
                        fSimultaneousImaging,
                        fSubarray,
                        fGratingWheelADirection
                }};
        // The new fields form one extra row appended after the inherited properties, so inherited
        // fields keep their positions.
        setProperties((TinaField[]) ArrayUtils.addArrays(superProperties, fields));

        add(fDitherContainer, true);
        add(fExposureContainer, true);

        // Registered after both containers are added, because the first constraint checks the
        // exposure container's children.
        addDiagnosticConstraints();

        setupHelpTags();

        // Must stay last so that initialization completes only after all fields, containers and
        // constraints are in place.
        Cosi.completeInitialization(this, MiriMrsTemplate.class);
    }

    /**
     * Static so other MIRI templates can reuse it. It raises a warning on the given element when
     * the observation is time-series and has at least one dither. A null observation returns
     * early, leaving any existing diagnostic unchanged rather than clearing it.
     */
    protected static void ensureTimeSeriesNoDitherDiagnostic(
            TinaDocumentElement intendedCulprit,
            JwstObservation obsReq,
            List<? extends MiriDitherSpecification> ditherSpecs) {
        if (obsReq == null) {
            return;
        }

        boolean warn = obsReq.isTimeSeriesObservation() && !ditherSpecs.isEmpty();
        DiagnosticManager.ensureDiagnostic(intendedCulprit, JwstDiagnosticText.TIME_SERIES_NO_DITHER, intendedCulprit, Diagnostic.WARNING, warn);

    }

    @Override
    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    @Override
    public List<MiriMrsExposureSpecification> getExposures() {
        return fExposureContainer.getChildren(MiriMrsExposureSpecification.class);
    }

    public void setDetectorFromString(String fieldString) {
        detector.setValueFromString(fieldString);
    }

    public IncludedElementContainer getDitherContainer() {
        return fDitherContainer;
    }

    public MiriImagingYesNo getSimultaneousImaging() {
        return fSimultaneousImaging.get();
    }

    public void setPrimaryChannelFromString(String fieldString) {
        fChannel.setValueFromString(fieldString);
    }

    public String getPrimaryChannelAsString() {
        return fChannel.getValueAsString();
    }

    public MiriChannel getPrimaryChannel() {
        return fChannel.get();
    }

    public void setGratingWheelADirectionFromString(String fieldString) {
        fGratingWheelADirection.setValueFromString(fieldString);
    }

    public String getGratingWheelADirectionAsString() {
        return fGratingWheelADirection.getValueAsString();
    }

    @Override
    public boolean isGratingWheelAllowReorder() {
        return MiriGratingWheelAllowReorder.ALLOW_REORDER.equals(fGratingWheelADirection.get());
    }

    public void setSimultaneousImagingFromString(String fieldString) {
        fSimultaneousImaging.setValueFromString(fieldString);
    }

    public String getSimultaneousImagingAsString() {
        return fSimultaneousImaging.getValueAsString();
    }

    @Override
    public String getSubarrayAsString() {
        // With an MRS-only detector the stored field value is ignored; for example a field set to
        // SUB64 still reports FULL here.
        if (getDetector() == MiriDetector.MRS) {
            return MiriSubarray.FULL.toString();
        } else {
            return fSubarray.getValueAsString();
        }
    }

    @Override
    public MiriSubarray getAcqSubarray() {
        // Target acquisition always uses the full array for this template, whatever the imager
        // subarray field holds.
        return MiriSubarray.FULL;
    }

    @Override
    public MiriSubarray getSubarray() {
        if (getDetector() == MiriDetector.MRS) {
            return MiriSubarray.FULL;
        }

        return fSubarray.get();
    }

    public void setSubarrayFromString(String fieldString) {
        fSubarray.setValueFromString(fieldString);
    }

    @Override
    public List<MiriMrsDither> getDithers() {
        return fDitherContainer.getChildren(MiriMrsDither.class, TinaDocumentElement.ALL);
    }

    public void addDither(MiriMrsDither dither) {
        fDitherContainer.add(dither, true);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }

    @Override
    public boolean hasDithering() {
        return true;
    }

    public void addExposure(MiriMrsExposureSpecification exposure) {
        fExposureContainer.add(exposure, true);
    }

    @Override
    public PointingExpansion pointingExpansionOrder() {

        // Multiple tiles or targets expand pointings filter first; a single tile and target
        // expands tile first.
        return hasMultipleTilesOrTargets() ? PointingExpansion.FILTER_FIRST : PointingExpansion.TILE_FIRST;
    }

    public boolean hasSimultaneousImaging() {
        return MiriImagingYesNo.YES.equals(getSimultaneousImaging());
    }

    @Override
    public boolean mechanismMotionBetweenExposures(JwstExposureSpecification previousExposure, JwstExposureSpecification nextExposure) {
        return !Objects.equals(((MiriMrsExposureSpecification) previousExposure).getWavelength1_4(),
                ((MiriMrsExposureSpecification) nextExposure).getWavelength1_4())
                || super.mechanismMotionBetweenExposures(previousExposure, nextExposure);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {

        if (fChannel.get() == null) {
            return ImmutableList.of(getDefaultAperture());
        } else {
            switch (fChannel.get()) {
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
                case IMAGER:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        }
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A");
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing pointing) {
        return PrdManager.getInstance().getSiaf().getByName("MIRIM_TAMRS");
    }

    @Override
    public Point2D.Double getAcqOffset() {
        if (getAcqFilter() != null && getPrimaryChannel() != null) {
            SiafEntry mrsAperture = getAperturesInternal().get(0);
            return calculateBoresightCorrection(getAcqAperture(null), mrsAperture, MiriInstrument.MiriFilter.F770W);
        } else {
            return super.getAcqOffset();
        }
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Builds a fresh exposure linked to this template; configureSetupExposure then copies the
        // science settings into it.
        return new MiriMrsExposureSpecification(this);
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification setupExp, @Nonnull JwstExposureSpecification scienceExp) {
        // Does nothing unless both exposures are MRS exposures. It copies the filter and
        // wavelength from the science exposure and reduces the setup to one exposure with one
        // group each for the imager, long and short detectors.
        if (setupExp instanceof MiriMrsExposureSpecification setup
                && scienceExp instanceof MiriMrsExposureSpecification science) {
            setup.setPrimaryFilter(science.getPrimaryFilter());
            setup.setWavelengthFromString(science.getWavelengthAsString());
            setup.setNumberOfExposures(1);
            setup.setNumberOfGroupsImager(1);
            setup.setNumberOfGroupsLong(1);
            setup.setNumberOfGroupsShort(1);
        }
    }

    @Override
    public boolean hasMixedReadoutPatterns() {
        // Collects the union of every exposure's readout patterns. The result is true only when
        // SLOW is mixed with some other pattern: a set holding only SLOW gives false, and no
        // exposures gives false.
        Set<MiriReadoutPattern> readoutPatterns = new HashSet<>();
        getExposures().forEach(exp -> readoutPatterns.addAll(exp.getReadoutPatterns()));

        return readoutPatterns.contains(MiriReadoutPattern.SLOW) && readoutPatterns.size() > 1;
    }

    public boolean hasMixedMiriImagerReadoutPatterns() {
        // Same rule as hasMixedReadoutPatterns, but each exposure contributes only the single
        // readout pattern of its imager exposure.
        Set<MiriReadoutPattern> readoutPatterns = new HashSet<>();
        getExposures().forEach(exp -> readoutPatterns.add(exp.getImagerExposure().getReadoutPattern()));
        return readoutPatterns.contains(MiriReadoutPattern.SLOW) && (readoutPatterns.size() > 1);
    }

    @Override
    public int getSetupExposureTime() {
        // Sums OSS compilation time, the first exposure duration and the initial mechanism move
        // time; it is 0 when there is no setup exposure.
        return getSetupExposure()
                .map(s -> getOssCompilationTime() + s.getFirstExposureDurationAsInteger()+ s.getInitialMechMoveTime())
                .orElse(0);
    }

    @Override
    public int getMovingTargetShadowEvastToScience() {
        // Time from the setup exposure to the first science exposure: the science exposure's
        // compilation time, its mechanism move from the setup exposure and its setup time. It is 0
        // if either exposure is missing.
        Optional<JwstExposureSpecification> setupExposure = getSetupExposure();
        Optional<JwstExposureSpecification> sciExposure = getFirstScienceExposure();

        if (setupExposure.isPresent() && sciExposure.isPresent()) {
            JwstExposureSpecification sci = sciExposure.get();

            return sci.getOssCompilationTime()
                    + sci.getMechMoveTime(setupExposure.get())
                    + sci.getExposureSetupTime(true);
        }
        return 0;
    }

    protected void setupHelpTags() {
        // acqTargetChooser and fAcqExposure are inherited, so this must run after the superclass
        // constructor, as it does from this constructor.
        acqTargetChooser.setHelpInfo(JwstHelpInfo.MIRI_MRS_ACQ);
        fAcqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_MRS_ACQ_TIME);
        fSimultaneousImaging.setHelpInfo(JwstHelpInfo.MIRI_MRS_SIMULT);
        fSubarray.setHelpInfo(JwstHelpInfo.MIRI_MRS_SUBARRAY);
    }

    @CosiConstraint
    private void cosiWavelengthGrouping() {
        Set<List<MiriMrsExposureSpecification>> groupsOutOfOrder = new HashSet<>();

        Map<MiriWavelength, List<MiriMrsExposureSpecification>> wavelengthToExposures = new HashMap<>();

        MiriMrsExposureSpecification previousExposure = null;

        for (MiriMrsExposureSpecification exposure : getExposures()) {
            MiriWavelength wavelength = exposure.getWavelength();
            //noinspection ConstantConditions
            List<MiriMrsExposureSpecification> exposuresForWavelength = wavelengthToExposures.computeIfAbsent(wavelength, w -> new ArrayList<>());
            exposuresForWavelength.add(exposure);

            if (previousExposure != null) {
                if (wavelength != previousExposure.getWavelength() && exposuresForWavelength.size() > 1) {
                    // The bucket list object itself is stored, so exposures added to the same
                    // bucket later are flagged too. Exposures with a null wavelength share one
                    // bucket, since HashMap accepts a null key.
                    groupsOutOfOrder.add(exposuresForWavelength);
                }
            }

            previousExposure = exposure;
        }

        Set<MiriMrsExposureSpecification> exposuresOutOfOrder = groupsOutOfOrder.stream()
                .flatMap(List::stream)
                .collect(Collectors.toSet());
        // Replaces the previous contents entirely, so exposures that are back in order lose their
        // flag on the next evaluation.
        fWavelengthsOutOfOrder.clearAndAddAll(exposuresOutOfOrder);
    }

    @CosiConstraint
    private void cosiWavelengthGroupsDiagnostic() {
        for (MiriMrsExposureSpecification exp : getExposures()) {
            DiagnosticManager.ensureDiagnostic(
                    exp.fMrsLongExposure,
                    JwstDiagnosticText.MIRI_MRS_WAVELENGTH_GROUPS,
                    this,
                    Severity.ERROR,
                    fWavelengthsOutOfOrder.contains(exp));
        }
    }

    /**
     * When simultaneous imaging is selected, a subarray field must be selected from the dropdown.
     * <p>
     * When no simultaneous imaging is performed, the detector should be MRS.
     */
    @CosiConstraint(priority = 40)
    protected void configureFields() {
        // Any value other than YES, including null, takes the else branch: the subarray is not
        // required and the detector is MRS.
        if (MiriImagingYesNo.YES.equals(getSimultaneousImaging())) {

            fSubarray.setRequired(true);
            setDetector(MiriDetector.ALL);

        } else {

            fSubarray.setRequired(false);
            setDetector(MiriDetector.MRS);

        }
    }

    @CosiConstraint
    protected void setOptimizedForLegalValues() {
        // Legal values are recomputed for every dither each time this runs, so a change of primary
        // channel or dither type updates them.
        getDithers().stream().forEach(dither -> dither.fOptimizedFor.setLegalValues(getLegalOptimizedFor(dither.getDitherType())));
    }

    private List<OptimizedFor> getLegalOptimizedFor(MiriMrsDither.MiriMrsDitherType ditherType) {
        // Scan-calibration dithers keep the default choices regardless of channel. Other dithers
        // are limited to background-only with the IMAGER channel and allow all values otherwise.
        if (ditherType == MiriMrsDither.MiriMrsDitherType.MIRI_SCAN_CAL) {
            return OptimizedFor.DEFAULT_LEGAL_VALUES;
        }
        return getPrimaryChannel() == MiriChannel.IMAGER ? OptimizedFor.BACKGROUND_ONLY : OptimizedFor.ALL_VALUES;
    }

    @CosiConstraint(priority = 40)
    protected void setOptimizedForDefault() {
        // Runs only once the template has a parent, since the target comes from there.
        // Scan-calibration dithers are forced to point source, and 2- or 4-point dithers on the
        // IMAGER channel are forced to background.
        if (getParent() != null) {
            final Target target = getParent().getTarget();
            getDithers().forEach(dither -> {
                MiriMrsDither.MiriMrsDitherType ditherType = dither.getDitherType();
                if (ditherType == MiriMrsDither.MiriMrsDitherType.MIRI_SCAN_CAL) {
                    dither.setOptimizedFor(OptimizedFor.POINT_SOURCE);
                } else if (getPrimaryChannel()==MiriChannel.IMAGER&&(ditherType == MiriMrsDither.MiriMrsDitherType.MIRI_2_POINT || ditherType == MiriMrsDither.MiriMrsDitherType.MIRI_4_POINT)) {
                    dither.setOptimizedFor(OptimizedFor.BACKGROUND);
                }

                // Only a still-empty value gets a default: extended source when the target's
                // extended flag is exactly "YES", otherwise point source, including when there is
                // no target.
                if (StringUtils.isNullOrEmpty(dither.getOptimizedForAsString())) {
                    OptimizedFor defaultMiriOptimizedForValue = (target != null && "YES".equals(target.getExtended())) ? OptimizedFor.EXTENDED_SOURCE : OptimizedFor.POINT_SOURCE;
                    dither.setOptimizedFor(defaultMiriOptimizedForValue);
                }
            });
        }
    }

    /**
     * When target acquisition is enabled and simultaneous imaging is YES, subarray must be FULL. Otherwise,
     * a diagnostic which defaults to warning, will be present.
     */
    @CosiConstraint(priority = 20)
    private void checkImagerSubarray() {
        // Subarray FULL is required only when acquisition and simultaneous imaging are both on.
        // Because getSubarray reports FULL for an MRS detector, the stored field matters only when
        // configureFields has set the detector to ALL.
        boolean warn = hasTargetAcqEnabled() && hasSimultaneousImaging() && (getSubarray() != MiriSubarray.FULL);

        DiagnosticManager.ensureDiagnostic(
                fSubarray,
                JwstDiagnosticText.MIRI_MRS_IMAGER_NOT_FULL_WARNING,
                fSubarray,
                Diagnostic.WARNING,
                warn
        );
    }

    @CosiConstraint(priority = 20)
    private void ensureTimeSeriesSimultaneousImagingDiag() {
        if (getObservation() == null) {
            return;
        }

        // Raised at error severity on the simultaneous-imaging field when it is YES in a
        // time-series observation; with no observation, nothing is changed.
        boolean warn = hasSimultaneousImaging() && getObservation().getRequirements().isTimeSeriesObservation();

        DiagnosticManager.ensureDiagnostic(
                fSimultaneousImaging,
                JwstDiagnosticText.MIRI_MRS_TIME_SERIES_NO_SIMULTANEOUS_IMG,
                fSimultaneousImaging,
                Diagnostic.ERROR,
                warn
        );
    }

    @CosiConstraint(priority = 20)
    private void ensureTimeSeriesNoDither() {
        // The dither container is the culprit, so the warning appears on the dithers list rather
        // than on an individual dither.
        ensureTimeSeriesNoDitherDiagnostic(fDitherContainer, getObservation(), getDithers());
    }

    @CosiConstraint(priority = 40)
    private void cosiGratingWheelDirectionEditable() {
        // Editability follows the access check only when a LAP manager exists; without one, the
        // field's editable state is left as it is.
        Optional.ofNullable(this.getLapManager())
                .map(l -> l.isAccessAllowed(MiriMrsTemplate.class, "Grating Wheel Direction"))
                .ifPresent(fGratingWheelADirection::setEditable);
    }

    /**
     * If grating wheel reorder is specified, the order of the exposures must be reconciled to match.
     */
    @CosiConstraint
    private void cosiApplyPlannedGratingWheelDirection() {
        // Reordering happens only when reorder is allowed, and the exposures are sorted to match
        // the planned grating wheel direction.
        if (getAllowGratingWheelReorder()) {
            sortExposures(getPlannedGratingWheelADirection());
        }
    }

    protected void addDiagnosticConstraints() {
        // Requires at least one exposure; the message arguments give the minimum of 1 and the
        // element label.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposures().isEmpty();
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_MRS_BACKGROUND_IMAGER_SIM_IMG_REQUIRED, fSimultaneousImaging) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // The diagnostic applies only when all of these hold: the target requires or is a
                // background target, this observation is in a sequenced or grouped
                // non-interruptible set, the primary channel is IMAGER and simultaneous imaging is
                // off.
                final JwstObservation observation = getObservation();
                if (observation == null) {
                    return false;
                }
                return (observation.getTarget() instanceof JwstTarget target
                        && (target.requiresBackgroundTarget() || target.isBackgroundTarget())
                        && (observation.getSeqNonIntObservations().contains(observation) || observation.getGroupNonIntObservations().contains(observation))
                        && getPrimaryChannel().equals(MiriChannel.IMAGER)
                        && !hasSimultaneousImaging());
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_MRS_BACKGROUND_SIM_IMAGING_INCONSISTENT, fSimultaneousImaging) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // Warns when a background-requiring MRS observation has similar linked backgrounds
                // on all its exposures but some background observation differs in its
                // simultaneous-imaging setting. Each background observation's template is cast to
                // MiriMrsTemplate.
                return (getObservation() != null
                        && getObservation().getTemplate() != null
                        && getObservation().getTemplate() instanceof MiriMrsTemplate
                        && getObservation().getTarget() instanceof JwstTarget target
                        && (target.requiresBackgroundTarget()
                        && getObservation().allExposuresHaveSimilarLinkedBackground()
                        && !getObservation().getBackgroundObservations().stream()
                        .allMatch(observation -> (((MiriMrsTemplate) observation.getTemplate()).hasSimultaneousImaging() == ((MiriMrsTemplate) getObservation().getTemplate()).hasSimultaneousImaging()))));
            }

            public Severity getSeverity() {
                // Overridden so this inconsistency is reported as a warning rather than at the
                // constraint's default severity.
                return Diagnostic.WARNING;
            }
        });
    }
}
