/*
 * Computes the legal survey steps for a selection field on a given element. The list may start
 * with a null entry, followed by each step of the element's survey plan that passes the include
 * hook. It then leaves out the element's own enclosing steps and the step held in another field.
 * Each with method returns a new calculator with one option changed and leaves the original as it
 * was, so options can be chained.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

public class RomanSurveyStepCalculator implements Calculator<Collection<? extends RomanSurveyStep>> {

    private final RomanTinaDocumentElement fElement;
    private final boolean fAllowNone;
    private final boolean fExcludeThis;
    private final CosiTinaField<RomanSurveyStep> fExcludeField;

    public RomanSurveyStepCalculator(RomanTinaDocumentElement element) {
        this(element, false, false, null);
    }

    protected RomanSurveyStepCalculator(RomanTinaDocumentElement element, boolean allowNone, boolean excludeThis, CosiTinaField<RomanSurveyStep> excludeField) {
        fElement = element;
        fAllowNone = allowNone;
        fExcludeThis = excludeThis;
        fExcludeField = excludeField;
    }

    public RomanSurveyStepCalculator withNoneAllowed() {
        return new RomanSurveyStepCalculator(fElement, true, fExcludeThis, fExcludeField);
    }

    public RomanSurveyStepCalculator withThisExcluded() {
        return new RomanSurveyStepCalculator(fElement, fAllowNone, true, fExcludeField);
    }

    public RomanSurveyStepCalculator withSurveyStepExcluded(CosiTinaField<RomanSurveyStep> excludeField) {
        return new RomanSurveyStepCalculator(fElement, fAllowNone, fExcludeThis, excludeField);
    }

    @Override
    public Collection<RomanSurveyStep> calculate() {

        Collection<RomanSurveyStep> steps = new Vector<>();

        if (fAllowNone) {
            // Null is added first so the empty choice leads the list, and the Vector keeps
            // insertion order.
            steps.add(null);
        }

        if (fElement == null) {
            // Without an element, only the optional null entry is returned.
            return steps;
        }

        Optional<RomanPlanProvider> planProvider = fElement.getPlanProvider();
        if (planProvider.isPresent()) {
            for (RomanSurveyStep surveyStep : planProvider.get().getSurveyPlan().getSurveySteps()) {
                if (include(surveyStep)) {
                    steps.add(surveyStep);
                }
            }

            if (fExcludeThis)
                steps.removeAll(fElement.getAncestors(RomanSurveyStep.class));

            if (fExcludeField != null && fExcludeField.get() != null) {
                // Removes the step currently chosen in the other field, so it is not offered here
                // as well.
                steps.remove(fExcludeField.get());
            }
        }

        return steps;
    }

    /**
     * Subclasses can override this hook to filter steps; the base class accepts every step.
     */
    protected boolean include(RomanSurveyStep surveyStep) {
        return true;
    }

}
