/*
 * Builds the form for a time-series link requirement. Between the Survey Steps row and the Period
 * row sits a summary line that totals the passes and the time spanned at the chosen period.
 * shouldRebuildForm reads each linked step's passes so that the summary stays current.
 */
package edu.belsavel.roman.apt.view.forms.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.util.Duration;

public class RomanTimeSeriesLinkRequirementFormBuilder extends DefaultTinaFormBuilder<RomanTimeSeriesLinkRequirement>
{
    public RomanTimeSeriesLinkRequirementFormBuilder()
    {
        Cosi.completeInitialization(this, RomanTimeSeriesLinkRequirementFormBuilder.class);
    }

    @Override
    protected void appendEditors()
    {
        appendFieldRow("Survey Steps", -1000);
        // Computed from the link each time the text is produced, so it reflects the current steps,
        // period and tolerance.
        appendExplanatoryTextRow((link) -> {
            // Tolerance is not used in the summary, but a missing one still marks the
            // specification as incomplete.
            if (link.getLinkedSurveySteps().isEmpty() || link.getTolerance() == null || link.getPeriod() == null) {
                return "Specification is incomplete.";
            }

            // Passes are the sum of the linked steps' repeat counts. Steps repeating 3 and 2 times
            // give 5 passes, which span 4 periods.
            int passes = link.getLinkedSurveySteps().stream().mapToInt(RomanSurveyStep::getRepeatCount).sum();
            Duration periodAccumulation = link.getPeriod().times(passes - 1);
            // The total span is the period multiplied by passes minus one, because the first pass
            // starts at zero; the text shows this as (5-1)x the period.
            return "%d Passes spaced over approximately %s: (%d-1)x%s".formatted(passes, periodAccumulation.toIntPossibleString(), passes, link.getPeriod().toIntPossibleString());
        });
        appendFieldRow("Period", -1000);
        appendFieldRow("Tolerance +/-", -1000);
    }

    @Override
    protected boolean shouldRebuildForm()
    {
        // Nothing is read when the superclass says not to rebuild.
        if (!super.shouldRebuildForm()) {
            return false;
        }

        // Touch each linked step's passes so the form rebuilds when they change.
        getFormModel().getLinkedSurveySteps().forEach(step -> step.getPasses());

        return true;
    }
}
