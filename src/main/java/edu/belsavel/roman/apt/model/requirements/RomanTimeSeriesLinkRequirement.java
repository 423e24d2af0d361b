/*
 * Models a time-series link requirement: a set of survey steps observed repeatedly at a given
 * period within a plus-or-minus tolerance. The constructor registers the three fields as
 * properties. Two priority-20 constraints check them: one requires more than a single pass, and
 * the other requires the tolerance to be at most half the period. Sorted copies of the step
 * selection feed formatting, comparison and the single RomanTimeSeriesLink this requirement
 * produces. A static initializer registers the form builder when the class is first initialized.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.forms.requirements.RomanTimeSeriesLinkRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public class RomanTimeSeriesLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String TIME_SERIES = "Time Series";
    public static final String SURVEY_STEPS_FIELD = "Survey Steps";
    public static final String TIME_SERIES_PERIOD_FIELD = "Period";
    public static final String TIME_SERIES_TOLERANCE_FIELD = "Tolerance +/-";

    private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps =
            CosiConstrainedMultiSelection.<RomanSurveyStep>builder(this, RomanTimeSeriesLinkRequirement.SURVEY_STEPS_FIELD, true)
            .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
            .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
            .setRenderer((iOption) -> {
                RomanSurveyStep step = (RomanSurveyStep) iOption;
                // Pass counts appear only when some step under the same parent repeats. If every
                // step there has a repeat count of 1, the label is just the step's text; otherwise
                // each option gets two spaces and its pluralized pass count appended.
                boolean singlePass = step.getParent().getSurveySteps().stream().allMatch((s) -> s.getRepeatCount() == 1);
                return String.format("%s%s",
                        step,
                        singlePass ? "" : StringUtils.pluralize("  (%d Pass%p[|es])", step.getRepeatCount()));
            })
            .buildAuto(new RomanSurveyStepCalculator(this), 10);
    /**
     * The period gets 4 and 365 days as its duration arguments, while the tolerance below gets 1
     * day and null; both offer days and hours as units.
     */
    private final TinaCosiDuration fPeriod
            = new TinaCosiDuration(this, TIME_SERIES_PERIOD_FIELD, true, Duration.days(4.0), Duration.days(365.0), Duration.Units.DAYS, Duration.Units.HOURS);
    private final TinaCosiDuration fTolerance
            = new TinaCosiDuration(this, TIME_SERIES_TOLERANCE_FIELD, true, Duration.days(1.0), null, Duration.Units.DAYS, Duration.Units.HOURS);

    static {
        FormFactory.registerFormBuilder(RomanTimeSeriesLinkRequirement.class,
                new RomanTimeSeriesLinkRequirementFormBuilder());
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep step) {
        fSurveySteps.addValue(step);
    }

    public RomanTimeSeriesLinkRequirement() {
        ((CosiEnumeratedValueField) fSurveySteps).setDiffUsingMatch();
        // Registers steps, period and tolerance in that order, which is also the order
        // getParametersAsStrings returns them.
        setProperties(fSurveySteps, fPeriod, fTolerance);

        fSurveySteps.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);
        fPeriod.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);
        fTolerance.setHelpInfo(RomanHelpInfo.LR_TIME_SERIES);

        Cosi.completeInitialization(this, RomanTimeSeriesLinkRequirement.class);
    }

    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        // Returns a fresh list sorted by step number on each call, so callers may reorder or
        // modify it without touching the selection.
        ArrayList<RomanSurveyStep> surveySteps = Lists.newArrayList(fSurveySteps.get());
        surveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        return surveySteps;
    }

    public void setSurveyStepsFromStrings(Collection<String> iIDs) {
        fSurveySteps.setValueFromStrings(iIDs);
    }

    public Duration getPeriod() {
        return fPeriod.get();
    }

    public String getPeriodAsString() {
        return fPeriod.getValueAsString();
    }

    public void setPeriodFromString(String s) {
        fPeriod.setValueFromString(s);
    }

    public Duration getTolerance() {
        return fTolerance.get();
    }

    public String getToleranceAsString() {
        return fTolerance.getValueAsString();
    }

    public void setToleranceFromString(String s) {
        fTolerance.setValueFromString(s);
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.TIME_SER;
    }

    @Override
    public String getRequirementNameForFormat() {
        return TIME_SERIES;
    }

    @Override
    public String getFormattedParameters() {

        List<RomanSurveyStep> surveySteps = new ArrayList<>(fSurveySteps.get());
        surveySteps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        List<Integer> surveyStepNumbers = surveySteps.stream()
                .map(RomanSurveyStep::getNumber)
                .toList();
        String observationList = surveySteps.isEmpty()
                ? "<None specified>"
                : String.join(", ", surveyStepNumbers.stream().map(String::valueOf).toList());

        return "%s at period of %s +/- %s".formatted(
                observationList,
                getStringOrPlaceholder(fPeriod),
                getStringOrPlaceholder(fTolerance));
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(
                fSurveySteps.getValueAsString(),
                fPeriod.getValueAsString(),
                fTolerance.getValueAsString());
    }

    @Override
    public int compareTo(TinaDocumentElement element) {
        if (element instanceof RomanTimeSeriesLinkRequirement sr) {
            // Orders first by the sorted step lists, then by period and then by tolerance, with
            // unset values first. Only a full tie falls through to the inherited ordering, which
            // also handles every other element type.
            int result = ComparisonChain.start()
                    .compare(getLinkedSurveySteps(),
                            sr.getLinkedSurveySteps(),
                            COMPARE_SURVEY_STEP_SETS)
                    .compare(getPeriod(), sr.getPeriod(), Ordering.natural().nullsFirst())
                    .compare(getTolerance(), sr.getTolerance(), Ordering.natural().nullsFirst())
                    .result();
            return (result != 0) ? result : super.compareTo(element);
        }
        return super.compareTo(element);
    }

    @Override
    protected RomanLink singleLink() {
        // Built from the sorted steps and the current period and tolerance, either of which may
        // still be unset when this is called.
        return new RomanTimeSeriesLink(this, getLinkedSurveySteps(), getPeriod(), getTolerance());
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    /**
     * Raises the error only when exactly one step is selected and it repeats once. Two steps, or
     * one step with repeat 2, pass, and an empty selection raises nothing here; the final flag
     * decides whether the diagnostic applies.
     */
    @CosiConstraint(priority = 20)
    private void ensureTwoOrMorePasses() {
        // Make sure they have to pick >1 time series observations
        boolean singlePass = getLinkedSurveySteps().size() == 1
                && getLinkedSurveySteps().getFirst().getRepeat() == 1;
        DiagnosticManager.ensureDiagnostic(fSurveySteps, "Ensure >2 observations", "", Diagnostic.ERROR,
            "Only 1 pass in sequence", "Select multiple survey steps or a single survey step with Repeat > 1.",
            singlePass);
    }

    /**
     * Skipped while either value is unset. With a 4-day period, a 2-day tolerance doubles to 4
     * days, which is not greater, so there is no error; a 2.5-day tolerance doubles to 5 days and
     * is flagged.
     */
    @CosiConstraint(priority = 20)
    private void ensureToleranceLessThanPeriod() {
        // Make sure tolerance is consistent with period: TOLERANCE > PERIOD/2 is the error condition.
        boolean tooBig = getTolerance() != null && getPeriod() != null
                && getTolerance().times(2.0).isGreaterThan(getPeriod());
        DiagnosticManager.ensureDiagnostic(fTolerance, RomanDiagnosticText.TIME_SERIES_TOLERANCE_EXCEEDS_PERIOD, "",
                Diagnostic.ERROR, tooBig);
    }

}
