/*
 * Models one step of a survey plan: a chosen pass plan repeated a number of times, with its own
 * special requirements, schedulability state and region-target orient checks. Totals such as
 * segments, science time, execution time and data volume are the pass plan's values multiplied by
 * the step's repeat count. Pass numbers continue across the parent plan by summing the repeat
 * counts of earlier steps. Derived Cosi fields and properties recompute from the getters here, and
 * the Cosi constraints at the end rebuild the visible field list and raise or clear diagnostics
 * from the values they read.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.utilities.Md5Builder;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanBackgroundLimitedRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOnHoldRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTargetOfOpportunityRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanRequirementsProvider;
import edu.belsavel.roman.apt.view.RomanSurveyStepFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanSurveyStep extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanRequirementsProvider {

    /**
     * Length passed to the random id builder for each new step's unique id.
     */
    public static final int STEP_UNIQUE_ID_LENGTH = 8;

    static {
        // Registration happens once, at class initialization, rather than once per instance.
        FormFactory.registerFormBuilder(RomanSurveyStep.class, new RomanSurveyStepFormBuilder());
    }

    public enum Schedulability {
        SCHEDULABLE,
        UNSCHEDULABLE,
        UNKNOWN
    }

    /**
     * requireNonNull makes class initialization fail with a NullPointerException if the icon
     * resource is not on the classpath.
     */
    public static final ImageIcon ICON = new ImageIcon(Objects.requireNonNull(RomanSurveyStep.class.getResource("/images/ObservationIcon.gif")));

    public static final String SURVEY_STEP = "Survey Step";
    public static final String REPEAT = "Repeat";
    public static final String PLANNED_REGION_V3PA = "Planned V3PA";
    public static final String ASSIGNED_REGION_V3PA = "Assigned V3PA";
    public static final String VISITS = "Visits";
    public static final String SEGMENTS = "Segments";

    public static int MAX_PASS_PLAN_REPEATS = 250;

    /**
     * Identifies a step by its number rather than its unique id, so steps with the same number get
     * the same identifier; the survey step chooser stores and restores selections with it.
     */
    public static final UIdGenerator<RomanSurveyStep> NUMBER_UID_GENERATOR = (step) -> String.valueOf(step.getNumber());

    /**
     * Null steps sort first; otherwise steps order by number, with ties broken by hierarchy order.
     */
    public static final Comparator<RomanSurveyStep> COMPARE_BY_NUMBER = (a, b) -> Comparator.nullsFirst(
            Comparator.comparingInt(RomanSurveyStep::getNumber).thenComparing(COMPARE_BY_HIERARCHY_ORDER)).compare(a, b);

    private static final RomanPrdManager PRD = RomanPrdManager.getInstance();

    /**
     * Legal pass plans come from findPassPlans, so the choice is limited to the pass plans of the
     * enclosing plan provider and is empty when there is none.
     */
    private final AutoConstrainedSelection<RomanPassPlan> fPassPlan = CosiConstrainedSelection.<RomanPassPlan>builder(this, "Pass Plan", true)
            .setUIdGenerator(RomanPassPlan.UID_GENERATOR)
            .buildAuto(this::findPassPlans);

    /**
     * Callers read the repeat through getRepeatCount, and every per-step total multiplies by that
     * count rather than by this raw field.
     */
    private final CosiConstrainedInt fRepeat = new CosiConstrainedInt(this, REPEAT, false, 1,
            MAX_PASS_PLAN_REPEATS);
    /**
     * The two V3PA fields join the visible field list only when the parent plan has region
     * targets; see cosiSetProperties.
     */
    private final TinaCosiField<Double> fPlannedRegionV3pa = (new TinaCosiDerivedField<Double>(this,
            PLANNED_REGION_V3PA, 0.0, this::getRegionPlannedOrient, 10, true));
    private final TinaCosiField<Double> fAssignedRegionV3pa = (new TinaCosiDerivedField<Double>(this,
            ASSIGNED_REGION_V3PA, 0.0, this::getRegionAssignedOrient, 10, true));
    private final TinaCosiField<Integer> fSegmentCount = (new TinaCosiDerivedField<Integer>(this, SEGMENTS, 0,
            this::getNumberOfSegments, 10, true));
    /**
     * The visit count comes from the visit expander for this step instead of being computed here.
     */
    private final TinaCosiField<Integer> fVisitCount = (new TinaCosiDerivedField<Integer>(this, VISITS, 0,
            () -> RomanVisitExpander.RVE_SurveyPlanStep.count(this), 10, true));

    private final RomanSpecialRequirementContainer fSrContainer = new RomanSpecialRequirementContainer();

    /**
     * Starts as UNKNOWN and changes only through setSchedulable.
     */
    private final CosiObject<Schedulability> fSchedulabilityStatus = new CosiObject<>(Schedulability.UNKNOWN);

    private final CosiList<VpSchedulableWindow> fSchedulableWindows = CosiList.arrayList();

    /**
     * Tri-state: null when the document is not approved or the step is not a region target, true
     * when the assigned orient is missing or differs from the planned one, false otherwise; only
     * cosiRegionAssignedOrientWarnings sets it.
     */
    private final CosiBoolean fIsRegionTargetPlanning = CosiBoolean.make("Is Region Target Planning Stata");

    /**
     * Holds one less than the index number given to setIndexNumber; getNumber, toString, matches
     * and the number uid generator all read this value.
     */
    private final CosiInt fNumber = new CosiInt(0);

    @Nonnull
    private String fUniqueId = generateStepUniqueId();

    public RomanSurveyStep() {
        fPassPlan.setHelpInfo(RomanHelpInfo.SURVEY_PASSPLAN);
        fRepeat.setHelpInfo(RomanHelpInfo.SURVEY_REPEAT);
        fSegmentCount.setHelpInfo(RomanHelpInfo.SURVEY_SEGMENTS);
        fVisitCount.setHelpInfo(RomanHelpInfo.SURVEY_VISITS);

        // These two final fields are declared near the end of the class and assigned here.
        fFirstPassNumber = new CosiInt(1);
        // Passes are recomputed through calculatePasses, starting from an empty list.
        fPasses = CosiDerivedProperty.createProperty("Survey Step Passes", List.of(), this::calculatePasses);

        // The requirement container is added as a child before completeInitialization runs.
        add(fSrContainer, true);
        // Called last, after every field and the requirement container are in place.
        Cosi.completeInitialization(this, RomanSurveyStep.class);
    }

    @Override
    public int setIndexNumber(int number) {
        // Stored one lower than given: index number 3 is kept as 2.
        fNumber.set(number - 1);
        return super.setIndexNumber(number);
    }

    public int getNumber() {
        return fNumber.get();
    }

    /**
     * Return the unique ID of this step.
     */
    @Nonnull
    public String getUniqueId() {
        return fUniqueId;
    }

    public void setUniqueId(@Nonnull String newUniqueId) {
        // Null is rejected with a NullPointerException, which keeps the @Nonnull promise of
        // getUniqueId.
        fUniqueId = Preconditions.checkNotNull(newUniqueId);
    }

    public RomanPassPlan getPassPlan() {
        return fPassPlan.get();
    }

    public String getPassPlanAsSerializationString() {
        return fPassPlan.getValueAsSerializationString();
    }

    public void setPassPlanFromSerializationString(String serialString) {
        fPassPlan.setValueFromSerializationString(serialString);
    }

    public Integer getRepeat() {
        return fRepeat.get();
    }

    public int getRepeatCount() {
        // Converts the raw repeat value through Validating.asNonzeroCount, bounded by
        // MAX_PASS_PLAN_REPEATS; pass lists, segment counts and time and volume totals all scale
        // by this count.
        return Validating.asNonzeroCount(getRepeat(), MAX_PASS_PLAN_REPEATS);
    }

    public Double getPlannedRegionV3pa() {
        return fPlannedRegionV3pa.get();
    }

    public Double getAssignedRegionV3pa() {
        return fAssignedRegionV3pa.get();
    }

    /**
     * Get the first pass number of this step. This value is 1 based, as is the passNumber property
     * of the RomanPass elements with this step.
     */
    public int getFirstPassNumber() {
        // Computes the result from this step's position, not from fFirstPassNumber. It sums the
        // repeat counts of the first index steps in the parent plan and adds 1. For example, with
        // index 2 and earlier steps repeating 3 and 2 times, the result is 1 + 3 + 2 = 6. A parent
        // is needed whenever index is not 0.
        int index = getNumber() - 1;
        if (index == 0) {
            return 1;
        } else {
            return 1 + getParent().getSurveySteps().stream()
                    .limit(index)
                    .mapToInt(RomanSurveyStep::getRepeatCount).sum();
        }
    }

    /**
     * Get the last pass number of this step. This value is 1 based, as is the passNumber property
     * of the RomanPass elements with this step.
     */
    public int getLastPassNumber() {
        // Example: first pass 6 with a repeat count of 3 covers passes 6, 7 and 8, so 8 is
        // returned.
        return getFirstPassNumber() + getRepeatCount() - 1;
    }

    public List<RomanPass> getPasses() {
        return fPasses.get();
    }

    /**
     * One repetition of a step's pass plan; repeatIndex counts from 1 up to the step's repeat
     * count.
     */
    public static record RomanPass(RomanSurveyStep planStep, int repeatIndex, String surveyStepId, String stablePassId) {

        public RomanPass(RomanSurveyStep planStep, int repeatIndex) {
            // The stable id is built only from the unique id and the repeat index, for example
            // S<id>:2, so unlike passNumber it does not change when steps are renumbered.
            this(planStep, repeatIndex, planStep.getUniqueId(), "S%s:%d".formatted(planStep.getUniqueId(), repeatIndex));
        }

        public int passNumber() {
            // Worked example: first pass number 6 and repeatIndex 2 give 6 - 1 + 2 = 7.
            return planStep.getFirstPassNumber() - 1 + repeatIndex;
        }
    }

    public void setRepeat(Integer repeatCount) {
        fRepeat.set(repeatCount);
    }

    public long getNumberOfVisits() {
        return fVisitCount.get().intValue();
    }

    public Double getRegionPlannedOrient() {
        // Null when there is no pass plan, no region target or no planned orient; otherwise the
        // planned V3PA in degrees.
        return Optional.ofNullable(getPassPlan())
                .map(RomanPassPlan::getRegionTarget)
                .map(RomanRegionTarget::getPlannedOrientV3pa)
                .map(Angle::inDegrees)
                .orElse(null);
    }

    public Double getRegionAssignedOrient() {
        // Assigned orients are looked up in the document by unique id, so they stay with the step
        // if its number changes; the result is null unless the step is a region target in a
        // document that has a program id.
        if (this.isRegionTarget() && getTinaDocument() != null && getProgramId() != null) {
            return getTinaDocument().getRegionAssignedOrient(getUniqueId());
        } else {
            return null;
        }
    }

    public int getNumberOfSegments() {
        // Segments per pass times the repeat count; a step without a pass plan has 0 segments.
        return getRepeatCount() * Optional.ofNullable(getPassPlan())
                .map(RomanPassPlan::getSegmentCount)
                .orElse(0);
    }

    @Override
    public RomanSpecialRequirementContainer getRequirementsContainer() {
        return fSrContainer;
    }

    /**
     * Requirements allowed when the pass plan has no region target.
     */
    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedSrs = List.of(
            RomanBackgroundLimitedRequirement.class,
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class,
            RomanNonInterruptibleRequirement.class,
            RomanOnHoldRequirement.class,
            RomanTargetOfOpportunityRequirement.class
    );

    /**
     * Region-target steps get a shorter list that leaves out the non-interruptible and target of
     * opportunity requirements.
     */
    private static final List<Class<? extends RomanSpecialRequirement>> sAllowedRegionTargetSrs = List.of(
            RomanBackgroundLimitedRequirement.class,
            RomanBetweenRequirement.class,
            RomanOrientRangeRequirement.class,
            RomanOnHoldRequirement.class
    );

    @Override
    public List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements() {
        // Short circuit.
        if (isParallel()) {
            // Parallel steps accept no special requirements at all, whatever their pass plan.
            return Collections.emptyList();
        }

        // This test asks the pass plan for a region target, while isRegionTarget tests the type of
        // its target; both treat a missing pass plan as not a region target.
        if (!(getPassPlan() != null && getPassPlan().getRegionTarget() != null)) {
            return sAllowedSrs;
        } else {
            return sAllowedRegionTargetSrs;
        }
    }

    public boolean isRegionTarget() {
        return getPassPlan() != null && getPassPlan().getTarget() instanceof RomanRegionTarget;
    }

    @Nullable
    public Boolean isRegionTargetPlanning() {
        return fIsRegionTargetPlanning.get();
    }

    public Icon getIcon() {
        return ICON;
    }

    public static String generateStepUniqueId() {
        return Md5Builder.randomUniqueId(STEP_UNIQUE_ID_LENGTH);
    }

    public double computeScienceTimeSeconds() {
        // Science exposure duration of one pass times the repeat count, for example 1200 s over 3
        // repeats gives 3600 s; 0 without a pass plan.
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::computeTotalScienceExposureDuration)
                .map(duration -> getRepeatCount() * duration)
                .orElse(0d);
    }

    public double computeChargedTimeSecs() {
        // Charged time is execution time plus the external-target overhead, and both are 0 without
        // a pass plan.
        return computeExecutionTimeSecs() + getExternalOverheadSecs(getPassPlan());
    }

    public double computeExecutionTimeSecs() {
        RomanPassPlan passPlan = getPassPlan();
        if (passPlan == null) return 0;
        return passPlan.computeExecutionTimeSecs() * getRepeatCount();
    }

    public double getExternalOverheadSecs(RomanPassPlan passPlan) {
        // No overhead unless the pass plan has at least one observation of an external target.
        if (passPlan == null || passPlan.getObservations().stream().noneMatch(RomanObservation::isExternalTarget)) {
            return 0.0;
        }

        double firstSlewSecs = PRD.getSegmentFirstVisitSlewDuration();
        // Each gap between segments costs the non-interruptible overhead when that requirement is
        // present, and otherwise another first-visit slew.
        double nonIntSec = getRequirementsContainer().hasRequirement(RomanNonInterruptibleRequirement.class) ?
                passPlan.computeNonIntOverhead(passPlan.computeNonIntDistance()) :
                firstSlewSecs;

        int repeatCount = getRepeatCount();
        // Each pass pays one first slew plus one gap cost for each segment after the first.
        // Example with a 60 s slew, no non-interruptible requirement, 3 segments and 2 repeats: 60
        // × 2 + 2 × 2 × 60 = 360 s.
        return firstSlewSecs * repeatCount + (passPlan.getSegmentCount() - 1) * repeatCount * nonIntSec;
    }

    public double computeDataVolume() {
        return Optional.ofNullable(getPassPlan()).map(RomanPassPlan::computeDataVolume)
                .map(volume -> getRepeatCount() * volume)
                .orElse(0d);
    }

    /**
     * Supplies the legal values for the pass plan selection; the list is empty when this element
     * has no plan provider.
     */
    private List<RomanPassPlan> findPassPlans() {
        return getPlanProvider()
                .map(RomanPlanProvider::getPassPlans)
                .orElse(Collections.emptyList());
    }


    public String getTypeName() {
        return SURVEY_STEP;
    }

    @Override
    public RomanSurveyPlan getParent() {
        return (RomanSurveyPlan) super.getParent();
    }

    public Optional<RomanLinkContainer> getLinkContainer() {
        // Empty when the step has no parent plan.
        return Optional.ofNullable(getParent()).map(RomanSurveyPlan::getLinkContainer);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getNameForDiagnostic() {
        return toString();
    }

    @Override
    public String toString() {
        return SURVEY_STEP + " " + getNumber();
    }

    public List<List<Date>> getBetweenDateRanges() {
        // Requirements without both a start and an end are skipped; each remaining one becomes a
        // two-element list of start and end.
        return getBetweenRequirements().stream()
                .filter(sr -> sr.getStart() != null && sr.getEnd() != null)
                .map(sr -> Arrays.asList(sr.getStart(), sr.getEnd()))
                .collect(Collectors.toList());
    }

    public List<RomanBetweenRequirement> getBetweenRequirements() {
        return getRequirementsContainer().getRequirements(RomanBetweenRequirement.class);
    }

    public List<List<Double>> getOrientRanges() {
        // Same shape as the date ranges: incomplete requirements are skipped and the rest become
        // min and max pairs in degrees.
        return getOrientRangeRequirements().stream()
                .filter(sr -> sr.getMin() != null && sr.getMax() != null)
                .map(sr -> Arrays.asList(sr.getMin().inDegrees(), sr.getMax().inDegrees()))
                .collect(Collectors.toList());
    }

    public List<RomanOrientRangeRequirement> getOrientRangeRequirements() {
        return getRequirementsContainer().getRequirements(RomanOrientRangeRequirement.class);
    }

    public boolean isBackgroundLimited() {
        return getRequirementsContainer().hasRequirement(RomanBackgroundLimitedRequirement.class);
    }

    public boolean isOnHold() {
        return getRequirementsContainer().hasRequirement(RomanOnHoldRequirement.class);
    }

    public boolean matches(Diffable thatDiffable) {
        // Diff matching pairs steps by number, not by unique id, so a renumbered step is matched
        // to whichever step now holds that number.
        return thatDiffable instanceof RomanSurveyStep &&
                Objects.equals(((RomanSurveyStep) thatDiffable).getNumber(), getNumber());
    }

    public void setSchedulable(boolean isSchedulable) {
        // After this call the status is SCHEDULABLE or UNSCHEDULABLE; nothing in this class sets
        // it back to UNKNOWN.
        fSchedulabilityStatus.set(isSchedulable ? Schedulability.SCHEDULABLE : Schedulability.UNSCHEDULABLE);
    }

    public Schedulability getSchedulability() {
        return fSchedulabilityStatus.get();
    }

    public boolean isSchedulable() {
        return Schedulability.SCHEDULABLE.equals(getSchedulability());
    }

    public boolean isUnschedulable() {
        return Schedulability.UNSCHEDULABLE.equals(getSchedulability());
    }

    public boolean isSchedulabilityKnown() {
        return !Schedulability.UNKNOWN.equals(getSchedulability());
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> windows) {
        fSchedulableWindows.clearAndAddAll(windows);
    }

    protected void setFirstPassNumber(int firstPassNumber) {
        fFirstPassNumber.set(firstPassNumber);
    }

    private final CosiInt fFirstPassNumber;

    private final CosiDerivedProperty<List<RomanPass>> fPasses;

    List<RomanPass> calculatePasses() {
        // Produces one pass per repetition, with repeatIndex running from 1 through the repeat
        // count; a repeat count of 3 gives indices 1, 2 and 3.
        return IntStream.iterate(1, i -> i + 1).limit(getRepeatCount())
                .mapToObj(i -> new RomanPass(this, i))
                .toList();
    }

    /*
     Cosi Constraints and Calculators
     */

    @CosiConstraint
    private void cosiSetProperties() {
        // The region V3PA fields are shown only when the parent plan has region targets; fRepeat
        // needs an explicit cast to go into the TinaField array.
        if ((getParent() != null) && getParent().hasRegionTargets()) {
            setProperties(new TinaField[]{fPassPlan, (TinaField) fRepeat, fSegmentCount, fVisitCount, fPlannedRegionV3pa, fAssignedRegionV3pa});
        } else {
            setProperties(new TinaField[]{fPassPlan, (TinaField) fRepeat, fSegmentCount, fVisitCount});
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalRequirements() {
        // Checks the requirements against two conditions: the step being parallel, and its pass
        // plan being a region target, where a missing pass plan counts as not a region target.
        checkIllegalRequirements(RomanDiagnosticText.ILLEGAL_PARALLEL_REQUIREMENT, isParallel());
        checkIllegalRequirements(RomanDiagnosticText.ILLEGAL_REGION_TARGET_REQUIREMENT, Optional.ofNullable(getPassPlan())
                .map(RomanPassPlan::isRegionTarget)
                .orElse(false)
        );
    }

    @CosiConstraint(priority = 20)
    private void ensureToOSR() {
        // The condition for an error on the pass plan field: the pass plan has a target of
        // opportunity but the step carries no target of opportunity requirement; the last argument
        // to ensureDiagnostic decides whether it applies.
        boolean ensureTooSr = getPassPlan() != null &&
                getPassPlan().hasToOTarget() &&
                getRequirementsContainer().getRequirements().stream().noneMatch(t -> t instanceof RomanTargetOfOpportunityRequirement);
        DiagnosticManager.ensureDiagnostic(fPassPlan, RomanDiagnosticText.TOO_SR_REQUIRED, this, Severity.ERROR, ensureTooSr);
    }

    @CosiConstraint(priority = 20)
    private void cosiErrorForRepeatWithRegions() {
        // Region-target steps may not repeat, so any repeat count above 1 is an error on the
        // repeat field.
        boolean isError = isRegionTarget() && getRepeatCount() > 1;
        DiagnosticManager.ensureDiagnostic(fRepeat, RomanDiagnosticText.NO_REPEAT_WITH_REGION_TARGETS, this, Severity.ERROR, isError);
    }

    @CosiConstraint(priority = 20)
    private void cosiRegionAssignedOrientWarnings() {
        // These checks only apply to region-target steps in an approved document.
        boolean isApproved = getTinaDocument() != null && getTinaDocument().isApproved() && isRegionTarget();
        boolean isOrientUnspecifiedWarning = isApproved && getRegionAssignedOrient() == null;
        // A mismatch is only checked when an assigned orient exists, and the two Double values are
        // compared exactly, so 10.0 against 10.0001 counts as a mismatch.
        boolean isOrientMismatchError = isApproved && !isOrientUnspecifiedWarning &&
                !Objects.equals(getRegionAssignedOrient(), getRegionPlannedOrient());

        // The planning flag is null when the checks do not apply, true when either diagnostic
        // applies, and false when the assigned orient equals the planned one.
        if (!isApproved) {
            fIsRegionTargetPlanning.set(null);
        } else if (isOrientUnspecifiedWarning || isOrientMismatchError) {
            fIsRegionTargetPlanning.set(true);
        } else {
            fIsRegionTargetPlanning.set(false);
        }

        // A missing assignment is reported as information and a differing one as an error; the
        // step's unique id is passed with both.
        DiagnosticManager.ensureDiagnostic(fAssignedRegionV3pa, RomanDiagnosticText.NO_REGION_TARGET_ORIENT_ASSIGNMENT, this, Severity.INFORMATION,
                isOrientUnspecifiedWarning, getUniqueId());
        DiagnosticManager.ensureDiagnostic(fAssignedRegionV3pa, RomanDiagnosticText.MISMATCHED_REGION_TARGET_ORIENT_ASSIGNMENT, this, Severity.ERROR,
                isOrientMismatchError,
                getRegionPlannedOrient(),
                getRegionAssignedOrient(),
                getUniqueId());
    }
}
