/*
 * Keeps a set of survey steps in one multi-selection field and turns them into a single
 * non-interruptible sequence link. The field's renderer looks at every survey step under the
 * rendered step's parent to decide whether pass counts are shown. getLinkedSurveySteps,
 * getFormattedParameters and compareTo work from copies sorted by step number. singleLink wraps
 * that sorted list for the superclass helper that getLinks calls. A constraint raises an error on
 * the field when the selection is a single step with only one pass.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
 * Non-interruptible sequence link over the selected survey steps.
 */
public class RomanSequenceLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String NON_INTERRUPTIBLE_SEQUENCE = "Non-Interruptible Sequence";
    public static final String SURVEY_STEPS_FIELD = "Survey Steps";

    /**
     * Rendering requires each step to have a parent, since the renderer reads the parent's full
     * step list on every call.
     */
    private final AutoConstrainedMultiSelection<RomanSurveyStep> fSurveySteps = CosiConstrainedMultiSelection.<RomanSurveyStep>builder(this, SURVEY_STEPS_FIELD, true)
            .setComparator(RomanSurveyStep.COMPARE_BY_NUMBER)
            .setUIdGenerator(RomanSurveyStep.NUMBER_UID_GENERATOR)
            .setRenderer(value -> {
                // Pass counts are shown only when some step under the same parent repeats.
                // Example: a step with repeat 3 renders with "(3 Passes)" appended.
                final boolean allRepeatsAreOne = value.getParent().getSurveySteps().stream().allMatch(step -> step.getRepeatCount() == 1);
                return String.format("%s%s",
                        value,
                        allRepeatsAreOne ? "" : StringUtils.pluralize("  (%d Pass%p[|es])", value.getRepeatCount()));
            })
            .buildAuto(new RomanSurveyStepCalculator(this), 10);

    /**
     * The cast assumes the builder returned a CosiEnumeratedValueField, and construction fails
     * with ClassCastException otherwise. completeInitialization runs only after the field is
     * registered and given its help text.
     */
    public RomanSequenceLinkRequirement() {
        ((CosiEnumeratedValueField) fSurveySteps).setDiffUsingMatch();
        setProperties(fSurveySteps);
        fSurveySteps.setHelpInfo(RomanHelpInfo.SR_SEQUENCE);
        Cosi.completeInitialization(this, RomanSequenceLinkRequirement.class);
    }


    @Override
    public void populatePrimaryElement(RomanSurveyStep origin) {
        // Adds to the selection rather than replacing it, so steps already chosen are kept.
        fSurveySteps.addValue(origin);
    }
    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        // Returns a fresh list sorted by number, so two requirements selecting the same steps give
        // equal lists and callers may change the result freely.
        List<RomanSurveyStep> result = Lists.newArrayList(fSurveySteps.get());
        result.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        return result;
    }

    public void setSurveyStepsFromStrings(Collection<String> surveySteps) {
        this.fSurveySteps.setValueFromStrings(surveySteps);
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.SEQ;
    }


    @Override
    public String getRequirementNameForFormat() {
        return NON_INTERRUPTIBLE_SEQUENCE;
    }

    /**
     * Example: steps 5 and 2 give "Steps 2, 5". An empty selection gives "<None specified>".
     */
    public String getFormattedParameters() {
        List<RomanSurveyStep> steps = new ArrayList<>(fSurveySteps.get());
        steps.sort(RomanSurveyStep.COMPARE_BY_NUMBER);
        if (steps.isEmpty()) {
            return "<None specified>";
        } else {
            // Only step numbers are printed here, and the pass counts shown by the renderer are
            // left out.
            return "Steps " + String.join(", ", steps.stream().map(RomanSurveyStep::getNumber).map(String::valueOf).toList());
        }
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fSurveySteps.getValueAsString());
    }

    @Override
    public int compareTo(TinaDocumentElement otherNode) {
        if (otherNode instanceof RomanSequenceLinkRequirement) {
            RomanSequenceLinkRequirement otherRequirement = (RomanSequenceLinkRequirement) otherNode;
            // Both lists are already sorted by number, so the comparison sees both selections in
            // the same order. A tie falls through to the superclass ordering.
            int result = ComparisonChain.start()
                    .compare(getLinkedSurveySteps(),
                            otherRequirement.getLinkedSurveySteps(),
                            COMPARE_SURVEY_STEP_SETS)
                    .result();
            return (result != 0) ? result : super.compareTo(otherNode);
        }

        return super.compareTo(otherNode);
    }

    @Override
    protected RomanLink singleLink() {
        // Builds one link over every selected step, in number order.
        return new RomanSequenceLink(this, getLinkedSurveySteps());
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    /**
     * Check to ensure the sequence contains at least two observations
     */

    @CosiConstraint(priority = 20)
    private void ensureTwoOrMorePasses() {
        // Errors only for exactly one selected step whose repeat is unset or 1. A null repeat
        // counts as one pass. Empty or multi-step selections are never flagged.
        List<RomanSurveyStep> steps = getLinkedSurveySteps();

        final Integer repeat;
        if (steps.size() == 1) {
            // getRepeat returns the boxed value and may be null, unlike the int getRepeatCount
            // used by the renderer.
            repeat  = steps.getFirst().getRepeat();
        } else {
            // Any other size sets repeat to null only so that it is assigned. The size check below
            // keeps those cases from being flagged.
            repeat = null;
        }

        // Example: one step with repeat 3 gives 3 passes and no error. With repeat null or 1 it
        // gives 1 pass, and the error is raised.
        int totalPasses = repeat != null ? repeat : 1;
        DiagnosticManager.ensureDiagnostic(
                fSurveySteps,
                "Ensure >2 observations",
                "",
                Diagnostic.ERROR,
                "Only 1 pass in sequence",
                "Select multiple survey steps or a single survey step with Repeat > 1.",
                steps.size() == 1 && totalPasses == 1
        );
    }

}
