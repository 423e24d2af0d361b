/*
 * Models a MIRI coronagraphic imaging template: one science exposure, an optional repeat exposure
 * that mirrors it, a dither choice, PSF reference settings and a target acquisition quadrant. From
 * these it derives the science aperture, using the coronagraph mask or filter together with the
 * subarray. It also builds the target acquisition pointings: a lock pointing on MIRIM_TABLOCK,
 * then region-of-interest apertures picked by filter and quadrant, with the repeat exposure using
 * the diagonal quadrant and the TABLOCK2 copy. Methods marked @CosiConstraint keep the fields
 * consistent. They copy first-exposure settings to the repeat, swap the acquisition and background
 * quadrant fields, and force dither, PSF and acquisition-target values for background
 * observations.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither.MiriCoronDitherType;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * PsfReferenceTemplate is satisfied by delegating to the embedded PsfReferences block.
 */
public final class MiriCoronTemplate extends MiriTargetAcqTemplate implements PsfReferenceTemplate {

    static {
        // Registration happens once, when the class is loaded, so the form factory can build an
        // editing form for any instance of this template.
        FormFactory.registerFormBuilder(MiriCoronTemplate.class, new MiriCoronTemplateFormBuilder());
    }

    public static final String REPEAT_OBSERVATION = "Repeat observation";
    public static final String TARGET_ACQ_QUADRANT = "Acq Quadrant";
    public static final String BACKGROUND_QUADRANT = "Background Quadrant";


    /**
     * Loaded once at class initialization; every aperture in this class, including the ROI
     * apertures built from formatted names later on, is looked up by name in this table.
     */
    public static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();

    /**
     * Used as the lock aperture for the first exposure's acquisition, and returned by
     * getAcqAperture for every pointing.
     */
    public static final SiafEntry TABLOCK = SIAF.getByName("MIRIM_TABLOCK");

    private static final SiafEntry MASKLYOT = SIAF.getByName("MIRIM_MASKLYOT");
    private static final SiafEntry MASK1065 = SIAF.getByName("MIRIM_MASK1065");
    private static final SiafEntry MASK1140 = SIAF.getByName("MIRIM_MASK1140");
    private static final SiafEntry MASK1550 = SIAF.getByName("MIRIM_MASK1550");

    private static final SiafEntry FULLLYOT = SIAF.getByName("MIRIM_FULLLYOT");
    private static final SiafEntry FULL1065 = SIAF.getByName("MIRIM_FULL1065");
    private static final SiafEntry FULL1140 = SIAF.getByName("MIRIM_FULL1140");
    private static final SiafEntry FULL1550 = SIAF.getByName("MIRIM_FULL1550");

    // A distinct copy of TABLOCK, used for the TA of the second (diagonal quadrant) exposure
    public static final SiafEntry TABLOCK2 = new SiafEntry(TABLOCK.AperName, TABLOCK.InstrName, TABLOCK.DetName,
            TABLOCK.V2Ref.inArcsecs(), TABLOCK.V3Ref.inArcsecs(), TABLOCK.V3IdlYAng.inDegrees(),
            TABLOCK.AperType, TABLOCK.AperShape, TABLOCK.XIdlVert, TABLOCK.YIdlVert) {};

    /**
     * The imager is the only legal detector for coronagraphy; the constructor sets it and
     * restricts the field to it.
     */
    private static final MiriDetector[] LEGAL_DETECTOR = new MiriDetector[]{MiriDetector.IMAGER};

    /**
     * The single user-edited science exposure; getExposures and all the exposure delegating
     * accessors below read and write only this one.
     */
    private final MiriCoronExposureSpecification fFirstExposure;
    /**
     * Mirror of the first exposure, filled in by configureSecondExposure; it is never added as an
     * embedded child and reaches scheduling only through getScienceExposures.
     */
    private final MiriCoronExposureSpecification fSecondExposure;

    private final PsfReferences psfReferences;

    private final MiriCoronDither fDither;
    /**
     * Defaults to NO, so a template has one science exposure until the user asks for a repeat.
     */
    private final CosiConstrainedSelection<SecondExposure> fRequestSecondExposure;
    /**
     * Acquisition and background quadrants are kept in two separate fields; only the one matching
     * the observation's background status is shown, and getQuadrant reads that one.
     */
    private final CosiConstrainedSelection<MiriQuadrant> fAcqQuadrant;
    private final CosiConstrainedSelection<MiriQuadrant> fBackgroundQuadrant;

    /**
     * Captured once from getName() in the constructor and used as the argument of the
     * multiple-visits diagnostic message.
     */
    final String lTemplateName;

    public MiriCoronTemplate(String name) {
        super(name);

        detector.set(MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

        fFirstExposure = new MiriCoronExposureSpecification(this);
        fSecondExposure = new MiriCoronExposureSpecification(this);
        psfReferences = new PsfReferences(this);
        fDither = new MiriCoronDither(this);
        fRequestSecondExposure = CosiConstrainedSelection.builder(this, REPEAT_OBSERVATION, true).setLegalValues(SecondExposure.values()).setInitialValue(SecondExposure.NO).build();
        fRequestSecondExposure.setHelpInfo(JwstHelpInfo.MIRI_CORON_REPEAT);

        // No initial value, so getQuadrant returns null until a quadrant is chosen, and
        // configureSecondExposure keeps the repeat field locked until then.
        fAcqQuadrant = CosiConstrainedSelection.builder(this, TARGET_ACQ_QUADRANT, true).setLegalValues(MiriQuadrant.values()).build();
        fAcqQuadrant.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_QUAD);

        fBackgroundQuadrant = CosiConstrainedSelection.builder(this, BACKGROUND_QUADRANT, true).setLegalValues(MiriQuadrant.values()).build();
        // The background quadrant reuses the acquisition quadrant's help entry.
        fBackgroundQuadrant.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_QUAD);

        lTemplateName = this.getName();

        fAcqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ_TIME);

        // Only the acquisition quadrant is added here; configureQuadrantProperties swaps in the
        // background quadrant once the observation turns out to be a background one.
        addProperty(fAcqQuadrant);

        add(fDither, true);
        fDither.setEmbedded(true);
        
        add(fFirstExposure, true);
        fFirstExposure.setEmbedded(true);
        
        add(psfReferences, true);
        psfReferences.setEmbedded(true);

        psfReferences.psfReference.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF);
        psfReferences.psfReferences.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF_OBS);
        psfReferences.psfJustification.setHelpInfo(JwstHelpInfo.MIRI_CORON_PSF_ADD);

        addProperty(fRequestSecondExposure);

        setupHelpTags();

        addDiagnosticConstraints();

        // Runs last, after every field that the constraint methods read has been created and
        // added.
        Cosi.completeInitialization(this, MiriCoronTemplate.class);
    }

    /*
     *  Exposure methods
     */
    @Override
    public List<TinaField> getAcqProperties() {
        // The acquisition filter and quadrant are offered only while the acquisition exposure is
        // active; otherwise just the target chooser is shown.
        if (getAcqExposure().isActive()) {
            return ImmutableList.of(acqTargetChooser, acqFilter, fAcqQuadrant);
        } else {
            return ImmutableList.of(acqTargetChooser);
        }
    }

    public MiriCoronExposureSpecification getExposure() {
        return fFirstExposure;
    }

    @Override
    public List<MiriCoronExposureSpecification> getExposures() {
        // Only the first exposure is listed; the repeat exposure appears only in
        // getScienceExposures.
        return ImmutableList.of(fFirstExposure);
    }

    public MiriCoronFilter getCoronFilter() {
        return fFirstExposure.getCoronFilter();
    }

    public void setCoronFilter(MiriCoronFilter coronFilter) {
        this.fFirstExposure.setCoronFilter(coronFilter);
    }

    public MiriReadoutPattern getReadoutPattern() {
        return fFirstExposure.getReadoutPattern();
    }

    public MiriQuadrant getQuadrant() {
        // For a background observation this returns the background quadrant field's value,
        // otherwise the acquisition quadrant's.
        return !isBackgroundObservation() ? fAcqQuadrant.get() : fBackgroundQuadrant.get();
    }

    private CosiConstrainedSelection<MiriQuadrant> getQuadrantField() {
        return (!isBackgroundObservation()) ? fAcqQuadrant : fBackgroundQuadrant;
    }

    public void setReadoutPattern(MiriReadoutPattern readoutPattern) {
        fFirstExposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return fFirstExposure.getNumberOfGroups();
    }

    public void setNumberOfGroups(Integer ngroups) {
        fFirstExposure.setNumberOfGroups(ngroups);
    }

    public String getNumberOfGroupsAsString() {
        return fFirstExposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroupsFromString(String ngroups) {
        fFirstExposure.setNumberOfGroupsFromString(ngroups);
    }

    public Integer getNumberOfIntegrations() {
        return fFirstExposure.getNumberOfIntegrations();
    }

    public void setNumberOfIntegrations(Integer nints) {
        fFirstExposure.setNumberOfIntegrations(nints);
    }

    public void setNumberOfIntegrationsFromString(String nints) {
        fFirstExposure.setNumberOfIntegrationsFromString(nints);
    }

    @Override
    public MiriSubarray getSubarray() {
        return fFirstExposure.getSubarray();
    }

    public PsfReferences getPsfReferences() {
        return psfReferences;
    }

    @Override
    public boolean isPsfReference() {
        return psfReferences.isPsfReference();
    }

    @Override
    public Set<JwstObservation> getPsfReferenceObservations() {
        return psfReferences.getPsfReferenceObservations();
    }

    @Override
    public boolean isSelfReferenceSurvey() {
        return psfReferences.isPsfJustification();
    }

    @Override
    public boolean isCandidatePsfReferenceObservation(JwstObservation observation) {
        JwstTemplate template = observation.getTemplate();
        // A candidate is a different MIRI coronagraph observation that is not a background
        // observation and has the same subarray and coronagraph filter; Objects.equals lets two
        // unset values match.
        return (template != this)
                && (template instanceof MiriCoronTemplate)
                && !template.getObservation().isBackgroundObservation()
                && Objects.equals(this.getSubarray(), ((MiriCoronTemplate)template).getSubarray())
                && Objects.equals(getCoronFilter(), ((MiriCoronTemplate)template).getCoronFilter());
    }

    public String getQuadrantAsString() {
        // Serialization goes through whichever quadrant field is active. When no observation is
        // attached yet, isBackgroundObservation is false and the acquisition field is used;
        // configureQuadrantProperties later copies that value into the background field if needed.
        return getQuadrantField().getValueAsSerializationString();
    }

    public void setAcqQuadrant(MiriQuadrant quadrant) {
        fAcqQuadrant.set(quadrant);
    }

    public void setQuadrantFromString(String quadrant) {
        getQuadrantField().setValueFromSerializationString(quadrant);
    }

    public String getSecondExposureAsString() {
        return fRequestSecondExposure.getValueAsSerializationString();
    }

    public void setSecondExposureFromString(String secondExposure) {
        fRequestSecondExposure.setValueFromSerializationString(secondExposure);
    }

    public void setSecondExposure(SecondExposure secondExposure) {
        fRequestSecondExposure.set(secondExposure);
    }

    public boolean hasSecondExposure() {
        // Only YES counts as a repeat here.
        return fRequestSecondExposure.get() == SecondExposure.YES;
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing lastPointing, JwstPointing thisPointing) {
        JwstExposureSpecification lastExposure = lastPointing.getExposure();
        JwstExposureSpecification thisExposure = thisPointing.getExposure();
        
        // Because && binds tighter than ||, the overhead is zero when either exposure is missing,
        // or when both pointings share the exposure and tile and the earlier one is not an
        // acquisition pointing. For example, stepping from a TA pointing into the first science
        // pointing of the same exposure still charges the mechanism move time.
        if (    lastExposure == null || thisExposure == null ||
                lastExposure == thisExposure && lastPointing.getTileNumber() == thisPointing.getTileNumber() &&
                lastPointing.getPointingType() != JwstPointing.PointingType.TARGET_ACQUISITION) {
            return 0;
        } else {
            return thisExposure.getMechMoveTime(lastExposure);
        }
    }

    @Override
    public int getCenteringSamTime() {

        // Estimates the centering SAM cost by building the acquisition pointing, shifting a copy
        // in ideal x by one fifth of the FSM distance, and timing the move between the two.
        JwstPointing targetPointing = createAcqPointing(null, PointingVisibility.EXPLICIT);

        // Create another pointing that is basically identical to the real one, but not so close as to require a centering SAM move
        Point2D.Double offset = targetPointing.getAperture().vToIdlPrecise(targetPointing.getV2V3());
        offset.x += JwstPrdManager.getInstance().getCurrentFSMDistance()/5.0;
        JwstPointing betaPerturbationPointing = createAcqPointing(null, offset, PointingVisibility.EXPLICIT);

        // Calculate the SAM time required to move from the centering pointing to the perturbation pointing
        double toTime = SAMModel.samTimeBetweenPointings(targetPointing, betaPerturbationPointing);

        // Return the SAM time, rounded up to the next integer
        return (int) Math.ceil(toTime);
    }

    @Override
    public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> pointings) {
        // A fixed duration from the PRD, independent of the visit and pointings passed in.
        return sPrd.getMiriCoronTargetLocateDuration();
    }

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        // Background observations get one science exposure even when a repeat is requested; there
        // the repeat only adds a second background ROI in getBackgroundRoiApertures.
        if (fRequestSecondExposure.get() != SecondExposure.NO && !isBackgroundObservation()) {
            return ImmutableList.of(fFirstExposure, fSecondExposure);
        } else {
            return ImmutableList.of(fFirstExposure);
        }
    }

    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> pointings) {
        JwstPointing sciencePointing = getAcqSciencePointing(pointings);
        SiafEntry scienceApt = getAcqAperture(sciencePointing);

        // getAcqAperture always returns TABLOCK, so this test fails only if that SIAF lookup gave
        // null or target acquisition is disabled; either case yields an empty list.
        if (scienceApt != null && hasTargetAcqEnabled()) {
            ImmutableList.Builder<JwstPointing> taPointings = ImmutableList.builder();

            final MiriQuadrant quadrant = getQuadrant();
            final MiriCoronFilter filter = getCoronFilter();
            JwstPointing tablockPointing = createTABlockPointing(TABLOCK);

            // Program TA is added only when at least one pointing belongs to the first exposure.
            // getTaApertures puts a lock aperture first, so skip(1) keeps just the ROI apertures.
            // With no filter or quadrant the list is TABLOCK alone, and only the lock pointing is
            // produced.
            boolean needsProgramTA = pointings.stream().anyMatch(p -> p.getExposure() == fFirstExposure);
            if (needsProgramTA) {
                List<SiafEntry> tas = getTaApertures(filter, quadrant);
                // first pointing is tablock
                taPointings.add(tablockPointing);

                // remaining pointings are real TA pointings
                tas.stream().skip(1)
                        .forEach(siaf -> taPointings.add(createAcqPointing(sciencePointing, siaf, PointingVisibility.IMPLICIT)));
            }

            // The repeat exposure gets its own acquisition in the diagonal quadrant. Its lock
            // pointing uses TABLOCK2, and that entry also heads the diagonal-quadrant list, which
            // is why it is skipped below.
            boolean needsPsfTA = pointings.stream().filter(p -> p.getExposure() == fSecondExposure).findFirst().isPresent();
            if (needsPsfTA) {
                List<SiafEntry> tas = getTaApertures(filter, quadrant != null ? quadrant.diagonalQuadrant() : null);

                // first pointing is tablock
                taPointings.add(createTABlockPointing(TABLOCK2));

                // remaining are real TA pointings
                tas.stream().skip(1)
                        .forEach(siaf -> taPointings.add(createAcqPointing(sciencePointing, siaf, PointingVisibility.IMPLICIT)));
            }
            return taPointings.build();
        }

        return ImmutableList.of();
    }

    public boolean isSecondaryTaPointing(JwstPointing pointing) {
        // Returns false whenever there is no repeat or any input is unset; otherwise a pointing is
        // secondary when its aperture is in the diagonal quadrant's list, which holds TABLOCK2 and
        // that quadrant's two ROI apertures.
        if (pointing == null || pointing.getExposure() == null || getCoronFilter() == null || getQuadrant() == null || !hasSecondExposure()) {
            return false;
        }
        SiafEntry pointingAperture = pointing.getAperture();

        MiriQuadrant diagonalQuadrant = getQuadrant().diagonalQuadrant();
        return getTaApertures(getCoronFilter(), diagonalQuadrant).contains(pointingAperture);
    }

    @Override
    public JwstPointing createAcqPointing(JwstPointing sciencePointing, SiafEntry aperture, Point2D.Double boresightOverride, PointingVisibility visibility) {
        MiriAcqExposure exposure = getAcqExposure();

        NumberedTarget target = getActualAcqTarget();

        // Always zero, so the offset passed to the pointing equals boresightOverride.
        Point2D.Double siafOffset = new Point2D.Double(0,0);

        Point2D.Double boresightCorrectionOverride;

        // The regex matches only names ending in _C followed by U or L and then L or R; a name
        // ending in _CUL matches, while MIRIM_TABLOCK does not. Matching apertures get a
        // correction computed against the first exposure's science aperture and coronagraph
        // filter; the others, or any case with an unset filter, use the plain acquisition offset.
        if (getAcqFilter() == null || getCoronFilter() == null || !aperture.getApertureName().matches(".+_C[UL][LR]")) {
            boresightCorrectionOverride = getAcqOffset();
        } else {
            boresightCorrectionOverride = calculateBoresightCorrection(aperture, fFirstExposure.getAperture(), getCoronFilter().getFilter());
        }

        return new JwstPointing(exposure, 0, 0, 0, 0, aperture, target, boresightCorrectionOverride,
                new Point2D.Double(siafOffset.x + boresightOverride.x, siafOffset.y + boresightOverride.y),
                VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, visibility);
    }

    private List<SiafEntry> getTaApertures(MiriCoronFilter filter, MiriQuadrant diagonalQuadrant) {
        // The parameter may be any quadrant. With either argument null the list is TABLOCK alone,
        // so callers that skip the first entry get nothing more.
        if (diagonalQuadrant == null || filter == null) {
            return ImmutableList.of(TABLOCK);
        }
        List<SiafEntry> taROIApertures = getTaROIApertures(filter, diagonalQuadrant);
        // The head is TABLOCK2 when the requested quadrant is the diagonal of the current one,
        // otherwise TABLOCK; the two ROI apertures follow, giving three entries.
        return ImmutableList.<SiafEntry>builder()
                .add(getQuadrant() != null && getQuadrant().diagonalQuadrant() == diagonalQuadrant ? TABLOCK2 : TABLOCK)
                .addAll(taROIApertures)
                .build();
    }

    /**
     * Both arguments must be non-null: a null filter throws from the switch, and a null quadrant
     * fails at siafDiscriminator.
     */
    private static ImmutableList<SiafEntry> getTaROIApertures(MiriCoronFilter filter, MiriQuadrant quadrant) {
        final String prefix;
        // Maps each coronagraph filter to the fragment used in SIAF aperture names; any unmapped
        // value throws.
        switch (filter) {
            case _4QPMF1065C: prefix = "1065"; break;
            case _4QPMF1140C: prefix = "1140"; break;
            case _4QPMF1550C: prefix = "1550"; break;
            case LYOTF2300C:  prefix = "LYOT"; break;
            default: throw new IllegalArgumentException("Can't happen unless a new element has been added to MiriCoronFilter");
        }
        // Builds two names, for example MIRIM_TA1140_<d> and then MIRIM_TA1140_C<d> for
        // _4QPMF1140C, where <d> is the quadrant's discriminator; the second is the form that
        // matches the regex in createAcqPointing.
        return ImmutableList.<SiafEntry>builder()
                .add(SIAF.getByName(String.format("MIRIM_TA%s_%s", prefix, quadrant.siafDiscriminator())))
                .add(SIAF.getByName(String.format("MIRIM_TA%s_C%s", prefix, quadrant.siafDiscriminator())))
                .build();
    }

    private List<SiafEntry> getBackgroundRoiApertures(MiriCoronFilter filter, MiriQuadrant quadrant) {
        // Uses the first ROI aperture of the quadrant, and when a repeat is requested also the
        // first ROI aperture of its diagonal, giving one or two entries.
        ImmutableList<SiafEntry> background1 = getTaROIApertures(filter, quadrant);
        ImmutableList.Builder<SiafEntry> builder = ImmutableList.<SiafEntry>builder()
                .add(background1.get(0));
        if (fRequestSecondExposure.get() == SecondExposure.YES) {
            List<SiafEntry> background2 = getTaROIApertures(filter, quadrant.diagonalQuadrant());
            builder.add(background2.get(0));
        }
        return builder.build();
    }

    public List<SiafEntry> getBackgroundRoiApertures() {
        // Empty unless this is a background observation with both filter and quadrant set.
        if (!isBackgroundObservation() || getCoronFilter() == null || getQuadrant() == null) {
            return ImmutableList.of();
        } else {
            return getBackgroundRoiApertures(getCoronFilter(), getQuadrant());
        }
    }


    @Override
    public List<JwstPointing> interleaveAcqAndSciencePointings(List<JwstPointing> pointings) {
        ImmutableList.Builder<JwstPointing> listBuilder = ImmutableList.builder();

        // Each science exposure is interleaved with its acquisition separately. The first
        // exposure's group always comes before the second's, whatever the input order, and
        // pointings belonging to neither exposure are not carried into the result.
        List<JwstPointing> poinings1 = pointings.stream()
                .filter(p -> p.getExposure() == fFirstExposure)
                .collect(Collectors.toList());
        if (!poinings1.isEmpty()) {
            listBuilder.addAll(super.interleaveAcqAndSciencePointings(poinings1));
        }


        List<JwstPointing> pointings2 = pointings.stream()
                .filter(p -> p.getExposure() == fSecondExposure)
                .collect(Collectors.toList());
        if (!pointings2.isEmpty()) {
            listBuilder.addAll(super.interleaveAcqAndSciencePointings(pointings2));
        }

        return listBuilder.build();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        MiriCoronFilter filter = getCoronFilter();
        MiriMask mask = filter != null ? filter.getMask() : null;
        MiriFilter mqf = filter != null ? filter.getFilter() : null;
        MiriSubarray subarray = getExposure().getSubarray();

        // With any piece unset, FULL1550 is returned as the aperture.
        if (filter == null || mask == null || mqf == null || subarray == null) {
            return ImmutableList.<SiafEntry>of(FULL1550);
        }

        // Lyot apertures are keyed by mask and four-quadrant apertures by filter, each paired with
        // the subarray; only these eight pairings resolve to an aperture.
        Map<Tuple2<Object, MiriSubarray>, SiafEntry> knownApertures = ImmutableMap.<Tuple2<Object, MiriSubarray>, SiafEntry>builder()
                .put(Tuple2.of(MiriMask.LYOT, MiriSubarray.MASKLYOT), MASKLYOT)
                .put(Tuple2.of(MiriMask.LYOT, MiriSubarray.FULL), FULLLYOT)
                .put(Tuple2.of(MiriFilter.F1065C, MiriSubarray.MASK1065), MASK1065)
                .put(Tuple2.of(MiriFilter.F1065C, MiriSubarray.FULL), FULL1065)
                .put(Tuple2.of(MiriFilter.F1140C, MiriSubarray.MASK1140), MASK1140)
                .put(Tuple2.of(MiriFilter.F1140C, MiriSubarray.FULL), FULL1140)
                .put(Tuple2.of(MiriFilter.F1550C, MiriSubarray.MASK1550), MASK1550)
                .put(Tuple2.of(MiriFilter.F1550C, MiriSubarray.FULL), FULL1550)
                .build();

        // A Lyot pairing such as LYOT with MASKLYOT looks up MASKLYOT; every other mask looks up
        // by its filter, so F1065C with FULL gives FULL1065.
        if (mask == MiriMask.LYOT) {
            return Collections.singletonList(knownApertures.get(Tuple2.of(mask, subarray)));
        } else {
            return Collections.singletonList(knownApertures.get(Tuple2.of(mqf, subarray)));
        }
    }

    public MiriCoronDither getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // Any dither type other than NONE counts, including the BACKGROUND type set by
        // updateDither.
        return fDither.getDitherType() != MiriCoronDitherType.NONE;
    }

    public String getDitherAsString() {
        return fDither.getDitherTypeAsString();
    }

    public void setDitherFromString(String ditherType) {
        fDither.setDitherTypeFromString(ditherType);
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing unused) {
        // The pointing argument is ignored; the lock aperture is the same for every pointing.
        return TABLOCK;
    }

    public enum SecondExposure {
        NO, YES
    }

    public SecondExposure getRequestSecondExposure() {
        return fRequestSecondExposure.get();
    }


    /**
     * Called from the constructor; only the target chooser's help entry is set here.
     */
    protected void setupHelpTags() {
        acqTargetChooser.setHelpInfo(JwstHelpInfo.MIRI_CORON_ACQ);
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }


    @CosiConstraint
    private void configureSecondExposure() {
        // The repeat is editable only once a quadrant is chosen, since the repeat is placed in
        // that quadrant's diagonal.
        fRequestSecondExposure.setEditable(getQuadrant() != null);

        // Re-copies every setting whenever this constraint runs, so the repeat tracks later edits
        // to the first exposure. When the repeat is off or the observation is a background one,
        // the second exposure keeps whatever values it last held.
        if (!isBackgroundObservation() && fRequestSecondExposure.get() == SecondExposure.YES) {
            fSecondExposure.setCoronFilter(fFirstExposure.getCoronFilter());
            fSecondExposure.setPrimaryFilter(fFirstExposure.getPrimaryFilter());
            fSecondExposure.setReadoutPattern(fFirstExposure.getReadoutPattern());
            fSecondExposure.setMask(fFirstExposure.getMask());
            fSecondExposure.setSubarray(fFirstExposure.getSubarray());

            fSecondExposure.setNumberOfExposures(fFirstExposure.getNumberOfExposures());
            fSecondExposure.setNumberOfGroups(fFirstExposure.getNumberOfGroups());
            fSecondExposure.setNumberOfIntegrations(fFirstExposure.getNumberOfIntegrations());
        }
    }

    @CosiConstraint(priority = 10)
    private void updateAcqTarget() {
        // Background observations have no acquisition target: the chooser is recalculated for that
        // case, locked, and forced to NONE.
        boolean background = isBackgroundObservation();
        acqTargetChooser.setCalc(JwstTemplateFieldFactory.getAcqTargetCalc(this, background));
        acqTargetChooser.setEditable(!background);
        if (background) acqTargetChooser.set(PredefinedTarget.NONE);
    }

    /**
     * An unattached template counts as a non-background one.
     */
    public boolean isBackgroundObservation() {
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::isBackgroundObservation)
                .orElse(false);
    }

    @CosiConstraint
    private void configureQuadrantProperties() {
        // Both fields are removed and only the matching one is re-added, so the property list
        // never holds both. The outgoing value is copied across, so a quadrant chosen before the
        // observation became a background one carries over to the background field.
        removeProperties(fBackgroundQuadrant);
        removeProperties(fAcqQuadrant);
        if (!isBackgroundObservation()) {
            addProperty(fAcqQuadrant);
            if (fBackgroundQuadrant.get() != null) fAcqQuadrant.set(fBackgroundQuadrant.get());
        } else {
            addProperty(fBackgroundQuadrant);
            if (fAcqQuadrant.get() != null) fBackgroundQuadrant.set(fAcqQuadrant.get());
        }
    }

    @CosiConstraint
    protected void updateDither() {
        // Nothing is forced until an observation is attached, because background status cannot be
        // known before then.
        if (getObservation() == null) {
            return;
        }

        boolean isBackground = isBackgroundObservation();
        // For background observations, NO gives dither NONE and YES gives BACKGROUND; for other
        // observations the dither keeps its value and stays editable.
        if (isBackground && fRequestSecondExposure.get() == SecondExposure.NO) {
            fDither.setDitherTypeFromString(MiriCoronDitherType.NONE.name());
        } else if (isBackground && fRequestSecondExposure.get() == SecondExposure.YES) {
            fDither.setDitherTypeFromString(MiriCoronDitherType.BACKGROUND.name());
        }
        fDither.setEditable(!isBackground);
    }

    @CosiConstraint
    private void updatePsfActive() {
        if (getObservation() == null) {
            return;
        }

        // PSF references apply only to non-background observations; when they are inactive, all
        // three PSF fields are cleared so no stale reference remains.
        boolean active = !isBackgroundObservation();
        psfReferences.setActive(active);
        if (!active) {
            psfReferences.psfReference.set(false);
            psfReferences.psfReferences.setValue(null);
            psfReferences.psfJustification.set(false);
        }
    }

    private void addDiagnosticConstraints() {
        // Raises an error when the attached observation has more than one visit; with no
        // observation attached, isDiagNeeded is false and no diagnostic is raised.
        Propagator.addConstraint(new DiagnosticConstraint(
                JwstDiagnosticText.MIRI_TEMPLATE_CANNOT_HAVE_MULTIPLE_VISITS,
                MiriCoronTemplate.this,
                Severity.ERROR) {

            public Object[] getDiagStringArgs() {
                return new Object[]{lTemplateName};
            }

            @Override
            public boolean isDiagNeeded() {
                return Optional.ofNullable(MiriCoronTemplate.this.getObservation())
                        .map(JwstObservation::getVisits)
                        .map(visits -> visits.size() > 1)
                        .orElse(false);
            }
        });
    }


}
