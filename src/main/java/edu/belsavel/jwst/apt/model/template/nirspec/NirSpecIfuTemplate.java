/*
 * Models a NIRSpec IFU observing template: it embeds an IFU dither, holds an aperture
 * position-angle model, creates IFU exposures and computes several timing overheads from pointings
 * and the setup exposure. Constraint methods walk the exposures in order, grouping them by grating
 * and then primary filter, and record which exposures break contiguous grouping and which groups
 * contain leakcal exposures. Those three shared sets are rebuilt by the grouping pass and read by
 * the per-exposure diagnostic constraints and by sameLeakcalGroup, so their answers reflect the
 * most recent pass. Further constraints feed target coordinates and the scheduled APA into the
 * aperture model and warn about verify-only acquisition settings.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.MsaConfigModel.MsaConfigChangeType;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuTemplateFormBuilder;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import static edu.belsavel.CoSI.collections.CosiSet.hashSet;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_DUPLICATE_LEAKCAL;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_FILTER_GROUPS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_GRATING_GROUPS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_UNMATCHED_LEAKCAL;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_VERIFY_ONLY;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_IFU_VERIFY_ONLY_ALLCLOSED;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_MSA_CONFIG;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.MSATA;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.WATA;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.ALLCLOSED;
import static edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration.ALLOPEN;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRSPEC_IFU_ACQ;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRSPEC_IFU_VERIFY;
import static edu.belsavel.mptui.model.AngleAvailabilityService.DISABLED;
import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;
import static java.lang.Math.ceil;

public class NirSpecIfuTemplate extends NirSpecTargetAcqTemplate {

    /**
     * Added as a child in the constructor; getDither and hasDithering read this instance.
     */
    private final NirSpecIfuDither dither = new NirSpecIfuDither();

    /**
     * Exposures flagged by the grouping pass because their grating's exposures are not contiguous;
     * read by the grating-groups diagnostic.
     */
    private final CosiSet<NirSpecIfuExposureSpec> fGratingsOutOfOrder = hashSet();
    /**
     * Exposures flagged because a filter group is split within a contiguous run of one grating;
     * read by the filter-groups diagnostic.
     */
    private final CosiSet<NirSpecIfuExposureSpec> fFiltersOutOfOrder = hashSet();
    /**
     * Each element is the same list object held in the grating-to-filter map of the grouping pass,
     * so a leakcal group is the whole grating/filter group, including exposures appended to it
     * after the leakcal was seen.
     */
    private final CosiSet<List<NirSpecIfuExposureSpec>> leakcalGroups = hashSet();
    /**
     * Starts DISABLED; its pointing and angle are set by cosiApaPointing and cosiAssignedApa.
     */
    private final AperturePA fAperturePA = new AperturePA(DISABLED);

    static {
        // Runs once when the class is loaded, so the form builder is registered before any
        // instance needs a form.
        FormFactory.registerFormBuilder(NirSpecIfuTemplate.class, new NirSpecIfuTemplateFormBuilder<NirSpecIfuTemplate>());
    }

    public NirSpecIfuTemplate(String aName) {
        super(aName);

        add(dither, true);
        getDither().setEmbedded(true);

        fTaMethod.setHelpInfo(NIRSPEC_IFU_ACQ);
        fWataExposure.acqFilter.setHelpInfo(NIRSPEC_IFU_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(NIRSPEC_IFU_ACQ);
        pointingExposure.filter.setHelpInfo(NIRSPEC_IFU_VERIFY);
        pointingExposure.totalExposureTimeField.setHelpInfo(NIRSPEC_IFU_VERIFY);
        pointingExposure.msaShutters.setHelpInfo(NIRSPEC_IFU_VERIFY);
        // Only these two predefined configurations are offered for the verification exposure; the
        // verify-only constraints below warn about each of them.
        pointingExposure.msaShutters.setLegalPredefinedConfigurations(ALLOPEN, PredefinedConfiguration.ALLCLOSED);

        // Called after every field and help link is set up.
        Cosi.completeInitialization(this, NirSpecIfuTemplate.class);
    }

    @Override
    public NirSpecIfuDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // A null dither type and NONE both count as no dithering.
        return getDither().getDitherType() != null
                && getDither().getDitherType() != NirSpecIfuDither.DitherType.NONE;
    }

    @Override
    protected CreationAction getExposureFactory() {
        // Each new exposure made from the "New Grating" action is bound to this template.
        return new CreationAction<NirSpecIfuExposureSpec>(NirSpecIfuExposureSpec.class, "New Grating", null, "NewIfuExp") {
            @Override
            public NirSpecIfuExposureSpec makeInstance() {
                return new NirSpecIfuExposureSpec(NirSpecIfuTemplate.this);
            }
        };
    }

    @Override
    public AperturePA getAperturePA() {
        return fAperturePA;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing pointing, JwstPointing lastPointing) {
        JwstExposureSpecification curExp = pointing.getExposure();
        JwstExposureSpecification lastExp = lastPointing.getExposure();

        // With no exposure on either pointing there is nothing to move, so no overhead and no
        // lamp-off update.
        if (curExp == null || lastExp == null) {
            return 0;
        } else if (curExp != lastExp || pointing.getTileNumber() != lastPointing.getTileNumber()
                || pointing.getTargetOrderNumber() != lastPointing.getTargetOrderNumber()
                || !(lastExp instanceof NirSpecScienceExposureSpec)) {
            // A tile change still updates lamp-off times, but with only the SAM time between
            // pointings as the dwell.
            if (pointing.getTileNumber() != lastPointing.getTileNumber()) {
                int dwellTime = (int) ceil(SAMModel.samTimeBetweenPointings(pointing, lastPointing));
                updateLampOffTimes(dwellTime);
            }

            // Any change of exposure, tile or target order, or a previous non-science exposure,
            // costs the mechanism move from the previous exposure.
            return lastExp.getMechMoveTime(curExp);
        } else {
            // Same science exposure, tile and target: dwell is the first exposure's duration plus
            // the rounded-up SAM time, e.g. 300 s plus 12.4 s of SAM gives 300 + 13 = 313, and no
            // mechanism move is charged.
            int dwellTime = lastExp.getFirstExposureDurationAsInteger() + (int) ceil(SAMModel.samTimeBetweenPointings(pointing, lastPointing));
            updateLampOffTimes(dwellTime);

            return 0;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * For IFU exposures, the MSA configuration no-file overhead is removed, and the post-IFU
     * overhead is added unless the exposure is a leakcal.
     */
    @Override
    public int getVisitEovOverheads(JwstPointing pointing) {
        int overhead = super.getVisitEovOverheads(pointing);

        JwstExposureSpecification exposure = pointing.getExposure();
        // An autocal is judged by its parent science exposure, so it gets the same IFU adjustment
        // as that exposure.
        if (exposure.getExposureType() == ExposureType.AUTOCAL) {
            exposure = ((NirSpecAutocalExposureSpecification) exposure).getParentScienceExposure();
        }
        if (exposure instanceof NirSpecIfuExposureSpec) {
            overhead -= MsaConfigModel.MSA_CONFIGURATION_NOFILE_OVERHEAD;
            if (!((NirSpecIfuExposureSpec) exposure).isLeakCal()) {
                overhead += MsaConfigModel.MSA_CONFIGURATION_POST_IFU_OVERHEAD;
            }
        }

        return overhead;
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
    public PointingExpansion pointingExpansionOrder() {
        // Several tiles or targets make the expansion go filter first; a single tile and target
        // expands tile first.
        return hasMultipleTilesOrTargets() ? PointingExpansion.FILTER_FIRST : PointingExpansion.TILE_FIRST;
    }

    @Override
    public List<NirSpecIfuExposureSpec> getExposures() {
        return getExposureContainer().getChildren(NirSpecIfuExposureSpec.class);
    }

    /**
     * Appends to the exposure container, so the new exposure comes last in the order the grouping
     * pass checks.
     */
    public void addExposure(NirSpecScienceExposureSpec<NirSpecIfuTemplate> exposure) {
        getExposureContainer().add(exposure, true);
    }

    @Override
    public SiafEntry getDefaultAperture(){
        return PrdManager.getInstance().getSiaf().getByName("NRS_FULL_IFU");
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing point) {
        // Starts from the parent class's default aperture rather than this class's IFU aperture;
        // WATA replaces it.
        SiafEntry ent = super.getDefaultAperture();
        if (getTaMethod() == WATA) {
            ent = WATA_APERTURE;
        }
        return ent;
    }

    @Override
    public Point2D.Double getAcqOffset() {
        // WATA keeps the inherited offset.
        if (getTaMethod() == WATA) return super.getAcqOffset();
        SiafEntry deflt = getDefaultAperture();
        // For other methods the offset is the IFU aperture's reference point, given in V2/V3,
        // converted to the acquisition aperture's ideal frame.
        Point2D.Double acqOffsIdl = getAcqAperture(null).vToIdl(new Coords(deflt.V2Ref, deflt.V3Ref));
        return acqOffsIdl;
    }

    public boolean sameLeakcalGroup(JwstExposureSpecification exposure1, JwstExposureSpecification exposure2) {
        // True only when a single leakcal group holds both exposures; the groups come from the
        // most recent grouping pass.
        return leakcalGroups.stream().anyMatch(leakcalGroup -> leakcalGroup.contains(exposure1) && leakcalGroup.contains(exposure2));
    }

    private boolean containsMultipleLeakcals(List<NirSpecIfuExposureSpec> exposures) {
        // Counts only leakcal exposures; a group with one leakcal and any number of others gives
        // false.
        return exposures.stream()
                .filter(NirSpecIfuExposureSpec::isLeakCal)
                .count() > 1;
    }

    /**
     * Return true if an LRP angle is required. We assume that (sub-)exposures using MSA TA need an LRP angle defined, while WATA does not.
     */
    @Override
    public boolean isLrpOrientRequired() {
        return getTaMethod() == MSATA;
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        return new NirSpecIfuExposureSpec(this);
    }

    @Override
    public int getSetupExposureTime() {
        // Setup time is the OSS compilation time plus the first exposure duration and initial
        // mechanism move, plus an MSA change time: NONE for a leakcal, ARMONLY otherwise. No setup
        // exposure gives 0. The cast relies on createSetupExposure producing an IFU exposure.
        return getSetupExposure()
                .map(se -> getOssCompilationTime() +
                        se.getFirstExposureDurationAsInteger() +
                        se.getInitialMechMoveTime() +
                        (((NirSpecIfuExposureSpec) se).isLeakCal() ?
                        MsaConfigChangeType.NONE.getMsaChangeTime() :
                        MsaConfigChangeType.ARMONLY.getMsaChangeTime()))
                .orElse(0);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The setup exposure starts and runs to the first science exposure without resetting the MSA.
     */
    @Override
    public int getMovingTargetShadowEvastToScience() {
        Optional<JwstExposureSpecification> se = getSetupExposure();
        Optional<JwstExposureSpecification> sciExp = getFirstScienceExposure();
        if (se.isPresent() && sciExp.isPresent()) {
            // Sums the science exposure's OSS compilation, the mechanism move from the setup
            // exposure, the NONE MSA change time and the science exposure's setup time.
            return sciExp.get().getOssCompilationTime()
                    + sciExp.get().getMechMoveTime(se.get())
                    + MsaConfigChangeType.NONE.getMsaChangeTime()
                    + sciExp.get().getExposureSetupTime(true);
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Propagate the leakcal status from the first science exposure.
     */
    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification setupExp, @Nonnull JwstExposureSpecification firstExp) {
        super.configureSetupExposure(setupExp, firstExp);

        // The leakcal flag is copied only when both exposures are IFU exposures.
        if (setupExp instanceof NirSpecIfuExposureSpec && firstExp instanceof NirSpecIfuExposureSpec) {
            ((NirSpecIfuExposureSpec) setupExp).setLeakCal(((NirSpecIfuExposureSpec) firstExp).isLeakCal());
        }
    }

    @CosiConstraint
    private void cosiGroupingDiagnostics() {
        // Lists are collected into sets first and flattened to exposures at the end, so each group
        // is added once however many times it is flagged.
        final Set<List<NirSpecIfuExposureSpec>> disorderGratingGroup = new HashSet<>();
        final Set<List<NirSpecIfuExposureSpec>> disorderFilterGroup = new HashSet<>();
        // Cleared first so groups from an earlier pass do not survive.
        leakcalGroups.clear();

        Map<NirSpecGrating, Map<NirSpecFilter, List<NirSpecIfuExposureSpec>>> gratingFilterGroups = new HashMap<>();
        NirSpecIfuExposureSpec prevExp = null;

        for (NirSpecIfuExposureSpec exp : getExposures()) {
            final NirSpecGrating grating = exp.getGrating();
            final NirSpecFilter filter = exp.getPrimaryFilter();
            Map<NirSpecFilter, List<NirSpecIfuExposureSpec>> filterGroups = gratingFilterGroups.computeIfAbsent(grating, g -> new HashMap<>());
            // The lists are built per grating, then per primary filter, and keep exposure order.
            List<NirSpecIfuExposureSpec> filterGroupElements = filterGroups.computeIfAbsent(filter, f -> new ArrayList<>());

            filterGroupElements.add(exp);

            // The first exposure has nothing to compare with and is never flagged at that point.
            if (prevExp != null) {
                if (grating != prevExp.getGrating()) {
                    // On a grating change, the grating is out of order if it was seen before: its
                    // current filter list already had entries or it already has another filter.
                    // E.g. G1/F1, G2/F1, G1/F1: at the third the G1/F1 list has size 2, so every
                    // G1 group is flagged.
                    if (filterGroupElements.size() > 1 || filterGroups.size() > 1) {
                        // This grating has multiple filter groups (therefore will have multiple grating groups), or the grating is out of order.
                        disorderGratingGroup.addAll(filterGroups.values());
                    }
                } else if (filter != prevExp.getPrimaryFilter()) {
                    // A list that already had entries means this filter returns after another
                    // filter of the same grating, e.g. G1/F1, G1/F2, G1/F1 flags the G1/F1 list.
                    if (filterGroupElements.size() > 1) {
                        disorderFilterGroup.add(filterGroupElements);
                    }
                }
            }

            if (exp.isLeakCal()) {
                // The whole grating/filter list becomes the leakcal group; adding the same list
                // again for a second leakcal leaves the set unchanged.
                leakcalGroups.add(filterGroupElements);
            }

            prevExp = exp;
        }

        // Flattens flagged groups into their exposures and replaces the previous contents.
        fGratingsOutOfOrder.clearAndAddAll(disorderGratingGroup.stream()
                .flatMap(List::stream)
                .collect(Collectors.toSet()));
        fFiltersOutOfOrder.clearAndAddAll(disorderFilterGroup.stream()
                .flatMap(List::stream)
                .collect(Collectors.toSet()));
    }

    @CosiConstraint
    private void cosiGratingGroupsDiagnostic() {
        for (NirSpecIfuExposureSpec exposure : getExposures()) {
            // The last argument decides whether the error applies to this exposure, so exposures
            // no longer flagged are checked the same way as flagged ones.
            ensureDiagnostic(exposure, NIRSPEC_IFU_GRATING_GROUPS, this, ERROR, fGratingsOutOfOrder.contains(exposure));
        }
    }

    @CosiConstraint
    private void cosiFiltersGroupsDiagnostic() {
        for (NirSpecIfuExposureSpec exposure : getExposures()) {
            ensureDiagnostic(exposure, NIRSPEC_IFU_FILTER_GROUPS, this, ERROR, fFiltersOutOfOrder.contains(exposure));
        }
    }

    @CosiConstraint
    private void cosiDuplicateLeakcalDiagnostic() {
        for (NirSpecIfuExposureSpec exposure : getExposures()) {
            // Only the leakcal exposures in a group with more than one leakcal are flagged;
            // ordinary members of that group are not.
            ensureDiagnostic(exposure, NIRSPEC_IFU_DUPLICATE_LEAKCAL, this, ERROR,
                    leakcalGroups.stream().anyMatch(leakcalGroup -> leakcalGroup.contains(exposure)
                            && exposure.isLeakCal()
                            && containsMultipleLeakcals(leakcalGroup)));
        }
    }

    @CosiConstraint
    private void cosiUnmatchedLeakcalDiagnostic() {
        for (NirSpecIfuExposureSpec exposure : getExposures()) {
            // A leakcal group of size one is a leakcal with no other exposure of the same grating
            // and filter, so only that leakcal gets the warning.
            ensureDiagnostic(exposure, NIRSPEC_IFU_UNMATCHED_LEAKCAL, this, WARNING,
                    leakcalGroups.stream().anyMatch(leakcalGroup -> leakcalGroup.size() == 1 && leakcalGroup.contains(exposure)));
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiApaPointing() {
        // Only fixed targets supply coordinates; for any other or missing target the aperture
        // model's pointing is left unchanged.
        Optional.ofNullable(getObservationTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(JwstFixedTarget::getCoordinates)
                .ifPresent(getAperturePA()::setPointing);
    }

    @CosiConstraint(priority = 10)
    private void cosiAssignedApa() {
        // Uses the minimum orient of the MSA-scheduled APA requirement; a missing observation,
        // requirement or value clears the angle to null.
        Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
                .map(JwstPaRangeRequirement::getMinApertureOrient)
                .ifPresentOrElse(getAperturePA()::setAperturePA, () -> getAperturePA().setAperturePA(null));
    }

    @CosiConstraint(priority = 20)
    private void cosiVerifyOnlyWarning() {
        // Warns whenever the acquisition method is verify only.
        ensureDiagnostic(fTaMethod, NIRSPEC_IFU_VERIFY_ONLY, this, WARNING, VERIFY_ONLY.equals(getTaMethod()));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyMsaConfig() {
        // Warns on the verification exposure's shutter field when no MSA configuration is chosen.
        boolean isNull = (getPointingVerificationMsaConfiguration() == null);
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_MSA_CONFIG, this, WARNING, isNull);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllClosed() {
        boolean isAllClosed = (getPointingVerificationMsaConfiguration() == ALLCLOSED);
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_IFU_VERIFY_ONLY_ALLCLOSED, this, WARNING, isAllClosed);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllOpen() {
        // ALLOPEN is split by target type: non-solar-system targets get the generic warning here,
        // solar-system targets the moving-target one below, so at most one of the two fires.
        boolean isAllOpen = !(getObservationTarget() instanceof JwstSolarSystemTarget)
                && getPointingVerificationMsaConfiguration() == ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_ALLOPEN, this, WARNING, isAllOpen);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckMovingTargetVerifyOnlyAllOpen() {
        boolean isAllOpenForMovingTarget = getObservationTarget() instanceof JwstSolarSystemTarget
                && getPointingVerificationMsaConfiguration() == ALLOPEN;
        ensureDiagnostic(getPointingVerificationExposure().msaShutters, NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET, this, WARNING, isAllOpenForMovingTarget);
    }
}
