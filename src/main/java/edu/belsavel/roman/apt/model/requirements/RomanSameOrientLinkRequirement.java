/*
 * Keeps a set of survey steps in one multi-selection field and turns them into a single
 * same-orient link. The accessors add to that set or replace it. getLinkedSurveySteps,
 * getFormattedParameters and compareTo each copy the set into a list sorted by step number, so
 * their output and ordering do not depend on set iteration order. singleLink wraps the sorted
 * list, and getLinks hands off to the shared superclass helper. A constraint sums the repeat
 * counts of the selection and raises a warning on the field when that total is positive but below
 * the minimum.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Link asking that all selected survey steps share one V3 PA.
 */
public class RomanSameOrientLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String SURVEY_STEPS_FIELD = "Survey Steps";

    /**
     * Choices come from a survey step calculator bound to this requirement. Steps are sorted and
     * given UIDs by step number, and each is rendered as its own string form.
     */
    private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps = CosiConstrainedMultiSelection.<RomanSurveyStep>builder(this, SURVEY_STEPS_FIELD, true)
            .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
            .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
            .setRenderer(value -> String.valueOf(value))
            .buildAuto(new RomanSurveyStepCalculator(this), 10);

    /*
     * Minimum total number of passes across the selected survey steps.
     */
    private static final int SAME_ORIENT_MIN_PASSES = 2;

    /**
     * The cast assumes the builder returned a CosiEnumeratedValueField. Any other field type would
     * throw ClassCastException here, before the field is registered.
     */
    public RomanSameOrientLinkRequirement() {
        ((CosiEnumeratedValueField) fSurveySteps).setDiffUsingMatch();
        setProperties(fSurveySteps);
        fSurveySteps.setHelpInfo(RomanHelpInfo.LR_SAME_V3PA);
        Cosi.completeInitialization(this, RomanSameOrientLinkRequirement.class);
    }

    /**
     * Adds rather than replaces, so any steps already selected are kept.
     */
    @Override
    public void populatePrimaryElement(RomanSurveyStep surveyStep) {
        fSurveySteps.addValue(surveyStep);
    }


    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        // A fresh list is returned on each call, so callers may reorder it without touching the
        // field. Sorting by number makes two requirements with the same steps yield equal lists.
        List<RomanSurveyStep> result = Lists.newArrayList(fSurveySteps.get());
        result.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        return result;
    }

    public void setSurveyStepsFromStrings(Collection<String> surveySteps) {
        this.fSurveySteps.setValueFromStrings(surveySteps);
    }

    public void addSurveyStepFromString(String surveyStep) {
        this.fSurveySteps.addValueFromString(surveyStep);
    }

    public void addSurveySteps(RomanSurveyStep... steps) {
        for (final RomanSurveyStep step : steps) {
            // Each step is added on its own, so steps already selected stay, and an empty argument
            // list changes nothing.
            fSurveySteps.addValue(step);
        }
    }

    /**
     * Duplicates in the input collapse, since the value is stored as a set.
     */
    public void setSurveySteps(Iterable<RomanSurveyStep> steps) {
        fSurveySteps.set(Sets.newHashSet(steps));
    }


    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.SAME_ORNT;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Same V3 PA";
    }

    public String getFormattedParameters() {
        // Example: steps 7, 2 and 4 give "2, 4, 7", while an empty selection gives the placeholder
        // text instead.
        List<RomanSurveyStep> steps = new ArrayList<>(fSurveySteps.get());

        steps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);

        String result;
        if (steps.isEmpty()) {
            result = "<None specified>";
        } else {
            Iterator<RomanSurveyStep> iterator = steps.iterator();

            // The first number is written alone so the separator appears only between numbers.
            result = String.valueOf(iterator.next().getNumber());
            while (iterator.hasNext()) {
                result += ", " + iterator.next().getNumber();
            }
        }

        return result;
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fSurveySteps.getValueAsString());
    }

    /**
     * Compares sorted step lists first; equal selections fall back to the superclass ordering.
     */
    @Override
    public int compareTo(TinaDocumentElement otherNode) {

        if (otherNode instanceof RomanSameOrientLinkRequirement) {
            RomanSameOrientLinkRequirement sameOrientReq = (RomanSameOrientLinkRequirement) otherNode;

            // Both lists come from getLinkedSurveySteps, so they are already sorted by number
            // before the set comparator sees them.
            int result = ComparisonChain.start()
                    .compare(getLinkedSurveySteps(),
                            sameOrientReq.getLinkedSurveySteps(),
                            COMPARE_SURVEY_STEP_SETS)
                    .result();

            return (result != 0) ? result : super.compareTo(otherNode);
        }

        return super.compareTo(otherNode);
    }

    @Override
    protected RomanLink singleLink() {
        // Builds one link over every selected step, in number order.
        return new RomanSameOrientLink(this, getLinkedSurveySteps());
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    /**
     * Warns when the selected steps give only one pass in total, for example a single step with
     * repeat 1. An empty selection gives a sum of 0 and is not flagged. Two steps with one pass
     * each sum to 2, which is enough.
     */
    @CosiConstraint(priority = 20)
    private void checkMinSelection() {

        // Determine the total number of passes across the selected survey steps.
        Set<RomanSurveyStep> selectedSteps = fSurveySteps.get();
        // Example: steps with repeat 1 and 3 sum to 4 passes, and a single step with repeat 2 sums
        // to 2 and passes the check.
        int numPasses = selectedSteps.stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();

        boolean diagnosticConditionIsTrue = (0 < numPasses) && (numPasses < SAME_ORIENT_MIN_PASSES);
        DiagnosticManager.ensureDiagnostic(fSurveySteps,
                RomanDiagnosticText.TOO_FEW_PASSES,
                this,
                Severity.WARNING,
                diagnosticConditionIsTrue,
                SAME_ORIENT_MIN_PASSES);
    }

}
