package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This class represents a JWST observation.
 */
public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted {

    public final static int MAX_NUMBER_OF_SCAS = JwstObservation.PRD.getMaxNumberOfScas();
    final static UIdGenerator<JwstObservation> NUMBER_UID_GENERATOR;

    private static final List<Class<? extends JwstSpecialRequirement>> sDISALLOWED_SURVEY_SRs;

    /**
     * Observation numbers must lie between 1 and 999.
     */
    protected final CosiConstrainedInt number = new CosiConstrainedInt(this, "Number", true, 1, 999);

    /**
     * Chooser for the prime template of this observation.
     */
    protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;

    /**
     * Chooser for the target of this observation.
     */
    protected AutoConstrainedSelection<Target> targetChooser;

    /**
     * Chooser for the pure parallel slot group of this observation. The group knows its number
     * of SCAs and which observations are matched to it. It is null when the observation is in
     * no slot group.
     */
    protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;

    /**
     * This is the container of special requirements attached to this Observation. It is used for
     * generating diagnostics about special requirements.
     */
    protected final JwstSpecialRequirementContainer specialRequirements;

    /**
     * The common epoch of this observation, set by cosiCommonEpoch.
     */
    private final CosiObject<java.util.Date> fCommonEpoch;

    /**
     * Marks the target, and any user acquisition target, as not editable when this observation
     * is not editable.
     */
    @CosiConstraint
    private void cosiSetTargetsEditable() {
        // Only ever locks targets; nothing here makes them editable again.
        if (!isEditable()) {
            if (getTarget() != null) {
                getTarget().setEditable(false);
            }
            if (getTemplate() instanceof TargetAcqTemplate) {
                Target userAcqTarget = ((TargetAcqTemplate) getTemplate()).getUserAcqTarget();
                if (userAcqTarget != null) {
                    userAcqTarget.setEditable(false);
                }
            }
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiMaxReferenceStarsDiagnostic() {
        // Warns when max reference stars is requested on anything but a NIRSpec target acquisition
        // template with an MSA target acquisition.
        final boolean addedInvalidSR = getRequirements().hasMaxReferenceStars() && (!(getTemplate() instanceof NirSpecTargetAcqTemplate) || !((NirSpecTargetAcqTemplate) getTemplate())
                .hasMsaTargetAcq());
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.MAX_REFERENCE_STARS_SR, this, Diagnostic.WARNING, addedInvalidSR);
    }

    @CosiConstraint(priority = 20)
    private void cosiPhasePeriodDiagnostic() {
        int visitSchedulingDuration = getMaxVisitSchedulingDuration();
        Double phaseGap = Optional.ofNullable(getRequirements())
                .map(JwstSpecialRequirements::getPeriodZeroPhase)
                .map(PhaseRequirement::getPhaseGap)
                .orElse(null);
        // No period zero phase leaves phaseGap null, and then nothing is flagged; otherwise the
        // phase gap must be at least the longest visit scheduling duration.
        final boolean invalid = ((phaseGap != null) && (visitSchedulingDuration > phaseGap));
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.LONGER_PHASE_PERIOD_REQUIRED, this, Diagnostic.ERROR, invalid,
                phaseGap, visitSchedulingDuration);
    }

    @CosiConstraint(priority = 20)
    private void cosiBetweenGapDiagnostic() {
        int visitSchedulingDuration = getMaxVisitSchedulingDuration();
        // With fewer than two windows, or no pair with both dates, minGap stays at Long.MAX_VALUE
        // and the error is never raised.
        long minGap = Long.MAX_VALUE;
        java.util.Date previousEnd = null;
        for (BetweenRequirement between : getRequirements().getBetweens()) {
            java.util.Date currentStart = between.getStart();
            if (previousEnd != null && currentStart != null) {
                // Gap in whole seconds between one window's end and the next window's start, in
                // list order only; the millisecond difference is divided by 1000, so 10:00:00 to
                // 12:00:00 gives 7,200,000 ms, or 7200 s. Overlapping windows give a negative gap,
                // which is always below the duration.
                minGap = Math.min(minGap, (currentStart.getTime() - previousEnd.getTime()) / 1000);
            }
            // Taken even when null, so a window with no end stops the next window from forming a
            // pair.
            previousEnd = between.getEnd();
        }
        final boolean invalid = minGap < visitSchedulingDuration;
        DiagnosticManager.ensureDiagnostic(getSpecialRequirementsTabForDiagnostics(), JwstDiagnosticText.LONGER_BETWEEN_GAP_REQUIRED, this, Diagnostic.ERROR, invalid, minGap, visitSchedulingDuration);
    }

    @CosiConstraint(priority = 20)
    private void cosiOrientLinkSequenceDiagnostic() {
        List<OrientFromLinkRequirement> orients = getOrientFromLinks().stream()
                .filter(OrientFromLinkRequirement::doesConflictWithSeqNonInt)
                .collect(Collectors.toList());
        List<String> orientDescriptions = orients.stream()
                .map(OrientFromLinkRequirement::getShortDescription)
                .collect(Collectors.toList());
        // One increasing orient is enough to word the whole message as increasing; the second
        // phrase is always the opposite of the first.
        boolean areOrientsIncreasing = orients.stream().anyMatch(OrientFromLinkRequirement::isIncreasing);
        String sequenceNumberType = areOrientsIncreasing ? "an increasing" : "a decreasing";
        String orientSequenceNumberType = areOrientsIncreasing ? "a decreasing" : "an increasing";
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.ORIENT_FROM_CONFLICTS_WITH_SEQ_NON_INT,
                this,
                Severity.WARNING,
                !orients.isEmpty(),
                orientDescriptions,
                sequenceNumberType,
                orientSequenceNumberType);
    }

    /**
     * Flags an error when an MSA assigned V3 PA is set and none of the PA range requirements
     * that are not managed by the MSA contains it.
     */
    @CosiConstraint(priority = 20)
    protected void checkOrientsWhenMsaSelectedAngle() {
        final Optional<Angle> msaAssignedV3PaAngleOpt = getMsaAssignedV3PaAngle();
        final List<JwstPaRangeRequirement> paRanges = getChildren(JwstPaRangeRequirement.class);

        // Ranges the MSA manages are removed so that only ranges the user entered are checked
        // against the assigned angle.
        paRanges.removeIf(MsaPlannedApaRequirement.class::isInstance);
        paRanges.removeIf(MsaScheduledApaRequirement.class::isInstance);
        paRanges.removeIf(JwstPaRangeRequirement::isMsaSelectedAngle);

        // With no user ranges left there is nothing to contradict, so no error is raised.
        final boolean isInvalid = msaAssignedV3PaAngleOpt.isPresent() && !paRanges.isEmpty() && paRanges.stream()
                .noneMatch(paRange -> paRange.containsV3(msaAssignedV3PaAngleOpt.get()));

        DiagnosticManager.ensureDiagnostic(specialRequirements,
                JwstDiagnosticText.MSA_SELECTED_ANGLE_INVALIDATES_PA,
                this,
                Severity.ERROR,
                isInvalid,
                msaAssignedV3PaAngleOpt.map(angle -> MSA.getInstance().v3paToApa(angle)).orElse(null));
    }

    @CosiConstraint(priority = 20)
    private void cosiMovingTargetDisallowedDiagnostic() {
        final Severity movingTargetDisallowedSeverity = Optional.ofNullable(getTemplate())
                .map(JwstTemplate::getMovingTargetDisallowedSeverity)
                .orElse(Severity.NONE);
        // NONE means the template allows moving targets; the same severity picks both the
        // diagnostic level and the wording below.
        final boolean invalid = isMovingTarget() && !Severity.NONE.equals(movingTargetDisallowedSeverity);
        DiagnosticManager.ensureDiagnostic(targetChooser,
                JwstDiagnosticText.MOVING_TARGET_DISALLOWED,
                this, movingTargetDisallowedSeverity,
                invalid,
                Severity.ERROR.equals(movingTargetDisallowedSeverity)
                        ? "may not"
                        : "should not normally",
                getTemplateAsString());
    }

    /**
     * Survey proposals may not use MIRI MRS or NIRSpec MOS templates.
     */
    @CosiConstraint(priority = 20)
    private void ensureSurveyModeLegalTemplates() {
        final boolean invalid = getProposalCategory() == JwstProposalInformation.Category.SURVEY && getAllTemplates()
                .stream()
                .anyMatch(t -> t instanceof MiriMrsTemplate || t instanceof NirSpecMosTemplate);
        DiagnosticManager.ensureDiagnostic(fPrimeTemplateChooser, JwstDiagnosticText.SURVEY_CATEGORY_LEGAL_TEMPLATES, this, Severity.ERROR, invalid);
    }

    @CosiConstraint
    private void cosiCommonEpoch() {
        final java.util.Date commonEpoch;
        // the common.epoch system property overrides the computed epoch
        if (System.getProperty("common.epoch") != null) {
            // The property must be an ISO yyyy-MM-dd date, read as midnight UTC; any other form
            // makes LocalDate.parse throw.
            commonEpoch = java.util.Date.from(LocalDate.parse(System.getProperty("common.epoch"))
                    .atStartOfDay()
                    .toInstant(ZoneOffset.UTC));
        } else {
            // Order of fallbacks: earliest visit execution time, then the midpoint of the first
            // between window, then six months from now in UTC.
            commonEpoch = findExecutionTime()
                    .orElseGet(() -> timeFromBetweens()
                            .orElseGet(() -> java.util.Date.from(LocalDateTime.now(ZoneOffset.UTC).plusMonths(6).toInstant(ZoneOffset.UTC))));
        }

        fCommonEpoch.set(commonEpoch);
    }

    @CosiConstraint
    private void cosiPpsdbMsaAssignedV3Pa() {
        // The PPSDB angle is applied only when the document exists, reports valid MSA angles and
        // the observation has a first visit.
        if (getTinaDocument() != null
                && getTinaDocument().hasValidMsaAssignedV3PaAngles()
                && getFirstVisit() != null) {
            setMsaAssignedV3Pa(getTinaDocument().getMsaAssignedV3Pa(getFirstVisit().getVisitId()));
        }
    }


    private Optional<java.util.Date> findExecutionTime() {
        return getVisits().stream()
                .map(JwstVisit::getExecutionTime)
                .filter(Objects::nonNull)
                .sorted()
                .findFirst();
    }

    private Optional<java.util.Date> timeFromBetweens() {
        return getRequirements().getBetweens().stream()
                .map(BetweenRequirement::getMidPointDate)
                .filter(Objects::nonNull)
                .findFirst();
    }

    @CosiConstraint
    private void setNumberEditable() {
        // Once an MSA assigned V3 PA is set, the observation number is locked, since the angle is
        // looked up by visit id.
        this.number.setEditable(getMsaAssignedV3Pa() == null);
    }

    @CosiConstraint(priority = 20)
    private void cosiVisitPlannerSpikeDifferencesDiagnostic() {
        // Outside BelsaVel mode this diagnostic is neither added nor removed.
        if (SystemProperties.isBelsaVelMode()) {
            final boolean mixedLinks = !getOrientLinkObservations().isEmpty() && !getTimingLinkObservations().isEmpty();
            final boolean isDiff = isMovingTarget() || mixedLinks;
            DiagnosticManager.ensureDiagnostic(this,
                    JwstDiagnosticText.VP_SPIKE_DIFFERENCES,
                    this,
                    Severity.INFORMATION,
                    isDiff,
                    (mixedLinks ? "\n  - Mixed Timing and Orient links" : "") +
                            (isMovingTarget() ? "\n  - Moving target" : ""));
        }
    }

    @CosiConstraint
    private void cosiSlotGroup() {
        // Add self to the slot group, if there is one.
        Optional.ofNullable(parallelSlotGroupChooser.get())
                .ifPresent(group -> group.addObservation(this));
    }

    @CosiConstraint(priority = 20)
    private void cosiCombinedScaLimitDiagnostic() {
        // Nothing to check when the observation is in no slot group.
        final PureParallelSlotGroup group = getPureParallelSlotGroup();
        if (group == null) {
            return;
        }

        // Group SCAs plus the total of every matched observation; a group of 4 with matches of 3
        // and 2 gives 9, an error only when above MAX_NUMBER_OF_SCAS.
        int combinedScas = group.getMaxNumberOfScas()
                + group.getMatchedObservations().stream().mapToInt(JwstObservation::getTotalNumberOfScas).sum();
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.MAX_COMBINED_NUMBER_OF_SCA, this, Severity.ERROR, combinedScas > MAX_NUMBER_OF_SCAS,
                group.getMatchedObservations(), group, combinedScas, MAX_NUMBER_OF_SCAS);
    }

    @CosiConstraint(priority = 20)
    private void checkTwoObsOfSameSi() {
        final PureParallelSlotGroup group = getPureParallelSlotGroup();
        // Non-parallel-participating observations do not need to do anything.
        if (group == null) {
            return;
        }

        final JwstInstrument si = getInstrument();
        final List<JwstObservation> duplicates = group.getMatchedObservations().stream()
                .filter(obs -> obs.getInstrument() == si)
                .toList();

        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser,
                JwstDiagnosticText.PARALLEL_SLOT_SAME_SI, this, Severity.ERROR,
                duplicates.size() > 1,
                duplicates, si);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckSurveySpecialRequirements() {
        specialRequirements.getRequirements()
                .forEach(sr -> DiagnosticManager.ensureDiagnostic(
                        sr,
                        JwstDiagnosticText.SURVEY_SPECIAL_REQUIREMENTS,
                        this,
                        Severity.ERROR,
                        getProposalCategory() == JwstProposalInformation.Category.SURVEY &&
                                sDISALLOWED_SURVEY_SRs.contains(sr.getClass()),
                        sr.getRequirementNameForFormat()
                ));
    }

    /**
     * Runs at a different priority from the diagnostics at 20, keeping target usage recording
     * apart from them.
     */
    @CosiConstraint(priority = 10)
    private void cosiRecordTargetUsage() {
        recordTargetUsage();
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowTargetDiagnostic() {
        DiagnosticManager.ensureDiagnostic(targetChooser,
                JwstDiagnosticText.MT_SHADOW_REQUIRES_MT,
                this,
                Severity.ERROR,
                getRequirements().hasMtShadow() && !isMtShadowSupportedTarget()
        );
    }

    @CosiConstraint(priority = 20)
    private void cosiMTShadowNumberOfVisits() {
        DiagnosticManager.ensureDiagnostic(this,
                JwstDiagnosticText.MT_SHADOW_NUMBER_OF_VISITS,
                this,
                Severity.ERROR,
                isMtShadowObservation() && getVisits().size() > 2
        );
    }

    private static boolean isRestrictedAccessFactory(JwstTemplateFactory factory) {
        return factory != null && factory.isRestrictedAccess();
    }

    private static boolean isNotForScienceInstrument(JwstInstrument instrument) {
        return instrument != null && !instrument.isForScience();
    }

    /**
     * Either the label of the observation with the observation number appended, or the UID from
     * NUMBER_UID_GENERATOR when there is no label.
     */
    private static String labelOrNumberedUid(JwstObservation obs) {
        String label = obs.getLabel();
        // An empty label counts as no label and falls back to the UID.
        if (label != null && !label.isEmpty()){
            return label + " (Obs " + obs.getNumber() + ")";
        } else{
            return NUMBER_UID_GENERATOR.generateUID(obs);
        }
    }

    private static String numberedObservationName(JwstObservation obs) {
        return "Observation " + obs.getNumber();
    }

    public static enum OrientFrame {
        V3PA,
        APA
    }

    protected final class CosiTemplateCalculator implements Calculator<JwstTemplate<? extends JwstInstrument>> {

        @Override
        public JwstTemplate<? extends JwstInstrument> calculate() {
            JwstTemplate<? extends JwstInstrument> expectedTemplate = getTemplateInstance();
            JwstTemplate<? extends JwstInstrument> currentTemplate = getTemplate();

            // Identity check: the template is swapped only for a different instance, and the old
            // one is removed before the new one is added.
            if (currentTemplate != expectedTemplate) {
                if (currentTemplate != null) {
                    JwstObservation.this.remove(currentTemplate);
                }
                if (expectedTemplate != null) {
                    JwstObservation.this.add(expectedTemplate, true);
                    // Marked embedded after it is added as a child of this observation.
                    expectedTemplate.setEmbedded(true);
                }
            }
            return expectedTemplate;
        }
    }

    protected final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends Target>> {

        private final CosiNumberedTargetsCalculator fNumberedTargets = new CosiNumberedTargetsCalculator(JwstObservation.this, true);

        @Override
        public Collection<? extends Target> calculate() {
            // A list holding only null makes "no target" the sole choice until both a template and
            // a document exist.
            if ((getTemplate() == null) || (getTinaDocument() == null)) {
                return Collections.singletonList(null);
            } else if (getTemplate() instanceof StationKeepingTemplate) {
                // Station keeping observations can only use SKTARGET
                return Collections.singletonList(PredefinedTarget.SKTARGET);
            } else if (getTemplate() instanceof RealtimeCommandingTemplate) {
                // Real-time commanding, calibration pure parallels and prime MIRI external flats
                // are checked before isPointed, so they get numbered targets plus NONE even when
                // not pointed.
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (isCalibrationPureParallel()) {
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (getTemplate() instanceof MiriExternalFlatTemplate && ((MiriExternalFlatTemplate) getTemplate()).isPointingTypePrime()) {
                return fNumberedTargets.withPredefinedTargets(PredefinedTarget.NONE).calculate();
            } else if (!getTemplate().isPointed()) {
                return Collections.singletonList(PredefinedTarget.NONE);
            } else if (isSciencePureParallel()) {
                // Science pure parallels may use only the parallel target placeholder.
                return Collections.singletonList(PredefinedTarget.PARALLELTARGET);
            } else {
                // Ordinary pointed observations may pick any numbered target or leave the target
                // unset.
                return fNumberedTargets.withNull().calculate();
            }
        }
    }

    protected final class SolarSystemTargetCalculator implements Calculator<SolarSystemTarget> {

        private final JwstObservation fParent;

        SolarSystemTargetCalculator(JwstObservation parent) {
            fParent = parent;
        }

        @Override
        public SolarSystemTarget calculate() {
            Target target = fParent.getTarget();
            // Null when there is no target or it is not a solar system target.
            return (target instanceof SolarSystemTarget) ? (SolarSystemTarget)target : null;
        }
    }
}
