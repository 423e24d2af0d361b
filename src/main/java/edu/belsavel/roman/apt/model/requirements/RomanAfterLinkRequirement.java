/*
 * Models an After link requirement, in which one survey step (the second) is scheduled after
 * another (the first), optionally within a minimum and maximum interval. Both steps are picked
 * through survey step choosers, and the first-step chooser leaves out whatever step the second
 * currently holds. When both steps are set, getLinks asks RomanAfterLink for the concrete links;
 * otherwise it returns none. Two constraints add to the inherited conflict check: one requires the
 * max interval to be at least four days beyond the min, and the other rejects a first step that
 * another After requirement in the same container schedules as its own second step.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.RomanSurveyStepChooser;
import edu.belsavel.roman.apt.model.links.RomanAfterLink;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.SortedSet;

public class RomanAfterLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String AFTER_LINK_SR = "After";
    public static final String SECOND_STEP_FIELD = "Schedule survey step";
    public static final String FIRST_STEP_FIELD = "After survey step";
    public static final String MIN_INTERVAL_FIELD = "Min interval";
    public static final String MAX_INTERVAL_FIELD = "Max interval";

    /**
     * Both interval fields accept durations from zero seconds up to 10000 days.
     */
    private static final Duration MIN_INTERVAL = new Duration(0, Duration.SECONDS);
    private static final Duration MAX_INTERVAL = new Duration(10000, Duration.DAYS);

    // Smallest allowed distance between the min and the max interval.
    private static final Duration MIN_INTERVAL_GAP = Duration.days(4);

    /**
     * Declared before fFirstSurveyStep because that field's initializer reads this one to exclude
     * the chosen step. Java rejects the reverse order as an illegal forward reference.
     */
    private final AutoConstrainedSelection<RomanSurveyStep> fSecondSurveyStep
            = new RomanSurveyStepChooser(this, SECOND_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER,
            new RomanSurveyStepCalculator(this));

    // We want to exclude the second step.
    private final AutoConstrainedSelection<RomanSurveyStep> fFirstSurveyStep
            = new RomanSurveyStepChooser(this, FIRST_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER,
            new RomanSurveyStepCalculator(this).withSurveyStepExcluded(fSecondSurveyStep));
    /**
     * Either interval may be unset. The checks below treat a null min as zero and skip the gap
     * check when either bound is null.
     */
    private final TinaCosiDuration fMin;
    private final TinaCosiDuration fMax;

    /**
     * Scans the container's After requirements linearly for one whose first and second steps are
     * these exact objects, compared by reference. Returns null when the container is null or
     * nothing matches.
     */
    public static RomanAfterLinkRequirement getAfterLinkFor(RomanLinkContainer linkContainer, RomanSurveyStep second,
                                                            RomanSurveyStep first) {
        if (linkContainer != null) {
            for (RomanAfterLinkRequirement link : linkContainer.getAfterLinks()) {
                if (link.getFirstSurveyStep() == first && link.getSecondSurveyStep() == second) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Builds a requirement with a required max interval. A null maxInterval makes checkNotNull
     * throw NullPointerException before initialization completes.
     */
    public RomanAfterLinkRequirement(Duration maxInterval) {
        ((CosiEnumeratedValueField) fFirstSurveyStep).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondSurveyStep).setDiffUsingMatch();
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});

        // Registers the four fields with the scheduled (second) step listed first.
        // getParametersAsStrings uses a different order, listing the first step before the second.
        setProperties(new TinaField[]{
                fSecondSurveyStep,
                fFirstSurveyStep,
                (TinaField) fMin,
                (TinaField) fMax
        });

        fFirstSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fSecondSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMin.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMax.setHelpInfo(RomanHelpInfo.LR_AFTER);

        fMax.set(Preconditions.checkNotNull(maxInterval));
        Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);

    }

    /**
     * Leaves both intervals unset and the implicit flag at its default of false.
     */
    public RomanAfterLinkRequirement() {
        ((CosiEnumeratedValueField) fFirstSurveyStep).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondSurveyStep).setDiffUsingMatch();
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});

        setProperties(new TinaField[]{
                fSecondSurveyStep,
                fFirstSurveyStep,
                (TinaField) fMin,
                (TinaField) fMax
        });

        fFirstSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fSecondSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMin.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMax.setHelpInfo(RomanHelpInfo.LR_AFTER);

        Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);

    }

    /**
     * Sets the implicit flag and the min interval at construction. The setImplicit call resolves
     * to this class's override, so both step choosers become uneditable when implicit is true.
     */
    public RomanAfterLinkRequirement(Duration minInterval, boolean implicit) {
        ((CosiEnumeratedValueField) fFirstSurveyStep).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fSecondSurveyStep).setDiffUsingMatch();
        fMin = new TinaCosiDuration(this, MIN_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});
        fMax = new TinaCosiDuration(this, MAX_INTERVAL_FIELD, false, MIN_INTERVAL, MAX_INTERVAL,
                new Duration.Units[]{Duration.Units.DAYS, Duration.Units.HOURS});

        setProperties(new TinaField[]{
                fSecondSurveyStep,
                fFirstSurveyStep,
                (TinaField) fMin,
                (TinaField) fMax
        });

        fFirstSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fSecondSurveyStep.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMin.setHelpInfo(RomanHelpInfo.LR_AFTER);
        fMax.setHelpInfo(RomanHelpInfo.LR_AFTER);

        setImplicit(implicit);
        fMin.set(minInterval);

        Cosi.completeInitialization(this, RomanAfterLinkRequirement.class);

    }

    public Duration getMinInterval() {
        return fMin.get();
    }

    public String getMinIntervalAsString() {
        return fMin.getValueAsString();
    }

    public void setMinIntervalFromString(String durationString) {
        fMin.setValueFromString(durationString);
    }

    public Duration getMaxInterval() {
        return fMax.get();
    }

    public String getMaxIntervalAsString() {
        return fMax.getValueAsString();
    }

    public void setMaxIntervalFromString(String durationString) {
        fMax.setValueFromString(durationString);
    }

    public RomanSurveyStep getFirstSurveyStep() {
        return fFirstSurveyStep.get();
    }

    public String getFirstSurveyStepAsString() {
        return fFirstSurveyStep.getValueAsString();
    }

    public void setFirstSurveyStepFromString(String stepStr) {
        fFirstSurveyStep.setValueFromString(stepStr);
    }

    public void setFirstSurveyStep(RomanSurveyStep step) {
        fFirstSurveyStep.setValue(step);
    }

    public RomanSurveyStep getSecondSurveyStep() {
        return fSecondSurveyStep.get();
    }

    public String getSecondSurveyStepAsString() {
        return fSecondSurveyStep.getValueAsString();
    }

    public void setSecondSurveyStepFromString(String stepStr) {
        fSecondSurveyStep.setValueFromString(stepStr);
    }

    public void setSecondSurveyStep(RomanSurveyStep step) {
        fSecondSurveyStep.setValue(step);
    }

    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        // Adds the first step, then the second, skipping unset ones, so the list holds zero to two
        // steps. The inherited conflict check only fires when both steps are present.
        ImmutableList.Builder<RomanSurveyStep> builder = ImmutableList.builder();
        RomanSurveyStep first = getFirstSurveyStep();
        if (first != null) {
            builder.add(getFirstSurveyStep());
        }
        RomanSurveyStep second = getSecondSurveyStep();
        if (second != null) {
            builder.add(getSecondSurveyStep());
        }

        return builder.build();
    }

    @Override
    public String getFormattedString() {
        return getFormattedParameters();
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.AFTER;
    }

    /**
     * @return name to be used for this parameter in formatted messages and programs.
     */
    @Override
    public String getRequirementNameForFormat() {
        return AFTER_LINK_SR;
    }

    @Override
    public String getFormattedParameters() {
        StringBuilder sb = new StringBuilder();
        // Gives text such as "3 After 1" when the second step is numbered 3 and the first is
        // numbered 1. An unset step is shown through getNumberOrPlaceholder.
        sb.append(getNumberOrPlaceholder(fSecondSurveyStep)).append(" After ").
                append(getNumberOrPlaceholder(fFirstSurveyStep));

        // The interval part is added when either bound has text. Both bounds are then printed,
        // with an unset one shown by getStringOrPlaceholder.
        boolean hasInterval = !fMin.getValueAsString().isEmpty() || !fMax.getValueAsString().isEmpty();

        if (hasInterval) {
            sb.append(" by ").
                    append(getStringOrPlaceholder((CosiTinaField) fMin)).append(" to ")
                    .append(getStringOrPlaceholder((CosiTinaField) fMax));
        }
        return sb.toString();
    }

    @Override
    public List<String> getParametersAsStrings() {
        // The order here is first step, second step, min, max, which differs from the field order
        // registered in the constructor.
        return List.of(fFirstSurveyStep.getValueAsString(),
                fSecondSurveyStep.getValueAsString(),
                fMin.getValueAsString(),
                fMax.getValueAsString());
    }

    /**
     * Tells if the gap between the max and the min interval (a missing min counts as zero) is shorter than
     * the given length.
     *
     * @param intervalSecs length to compare against, in seconds.
     * @return true if a max interval is set and the gap is shorter than intervalSecs.
     */
    public boolean isIntervalLessThan(double intervalSecs) {
        // Without a max there is no upper bound, so the gap is never reported as short.
        if (getMaxInterval() == null) {
            return false;
        }
        Duration minInt = (getMinInterval() == null) ? Duration.seconds(0) : getMinInterval();
        Duration schedulableGap = getMaxInterval().minus(minInt);
        // Example: a min of 7 days and a max of 10 days give a gap of 3 days, or 259200 seconds.
        // With intervalSecs of 345600 (4 days) this returns true; with 172800 (2 days) it returns
        // false.
        return schedulableGap.isLessThan(Duration.seconds(intervalSecs));
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep tde) {
        // The primary element becomes the scheduled step, that is, the second step.
        fSecondSurveyStep.set(tde);
    }

    @Override
    public int compareTo(TinaDocumentElement tde) {
        if (tde instanceof RomanAfterLinkRequirement) {
            RomanAfterLinkRequirement that = (RomanAfterLinkRequirement) tde;
            // Sorts by the scheduled step's number, then by the first step's number, then by min
            // and then max with unset intervals first. Only full ties fall back to the superclass
            // order.
            int result = ComparisonChain.start()
                    .compare(this.getSecondSurveyStep(), that.getSecondSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(this.getFirstSurveyStep(), that.getFirstSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(this.getMinInterval(), that.getMinInterval(), Ordering.natural().nullsFirst())
                    .compare(this.getMaxInterval(), that.getMaxInterval(), Ordering.natural().nullsFirst())
                    .result();
            return (result != 0) ? result : super.compareTo(tde);
        } else {
            // Other element types are ordered by the superclass alone.
            return super.compareTo(tde);
        }
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        // Links are built only when both steps are set; unset intervals are passed on as null.
        if (getFirstSurveyStep() != null && getSecondSurveyStep() != null) {
            return RomanAfterLink.getAllLinksFor(this, getMinInterval(), getMaxInterval(),
                    getFirstSurveyStep(), getSecondSurveyStep());
        } else {
            return ImmutableSortedSet.of();
        }
    }

    @Override
    public boolean hasFixedElementRoles() {
        // Returns true where the base class returns false, since here the first and second steps
        // go to RomanAfterLink in separate positions.
        return true;
    }

    @Override
    public void setImplicit(boolean implicit) {
        super.setImplicit(implicit);

        // The survey steps of an implicit requirement can't be edited directly.
        fFirstSurveyStep.setEditable(!implicit);
        fSecondSurveyStep.setEditable(!implicit);
    }

    @CosiConstraint(priority = 20)
    private void ensureMinMaxOrder() {
        final Duration minInt = getMinInterval();
        final Duration maxInt = getMaxInterval();
        // This is an error when max is less than min plus four days. For example, a min of 3 days
        // and a max of 6 days fails because 7 days exceeds 6. A min of 2 days and a max of 6 days
        // passes, since 6 is not greater than 6. No check is made when either bound is unset.
        boolean minMaxError = (minInt != null) && (maxInt != null) &&
                (minInt.plus(MIN_INTERVAL_GAP).isGreaterThan(maxInt));

        // The diagnostic is attached to the max field, with both field names and the required gap
        // passed as message arguments.
        DiagnosticManager.ensureDiagnostic(
                fMax,
                RomanDiagnosticText.MIN_MAX_INTERVAL_ERROR,
                this,
                Diagnostic.ERROR,
                minMaxError,
                MAX_INTERVAL_FIELD, MIN_INTERVAL_FIELD, MIN_INTERVAL_GAP
        );
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalAfterLinkChains() {
        final RomanLinkContainer container = getLinkContainer();
        final RomanSurveyStep firstStep = getFirstSurveyStep();
        if (container != null) {
            // Collects every After requirement in the container whose scheduled step is this one's
            // first step. For example, if this is 3 After 2 and the container also holds 2 After
            // 1, that second requirement is listed.
            List<RomanAfterLinkRequirement> illegalLinks = container.getAfterLinks().stream()
                    .filter(lr -> lr.getSecondSurveyStep() == firstStep)
                    .toList();
            // The error is placed on the first-step chooser and is needed only when a first step
            // is set and such a chain exists. With no container, the diagnostic is not touched.
            DiagnosticManager.ensureDiagnostic(
                    fFirstSurveyStep,
                    RomanDiagnosticText.ILLEGAL_AFTER_LINK_CHAIN,
                    this,
                    Severity.ERROR,
                    (firstStep != null) && !illegalLinks.isEmpty(),
                    firstStep,
                    illegalLinks
            );
        }
    }

}
