/*
 * Produces the text of the "Special Reqs" box for a survey plan: each step's requirements tagged
 * with a step number, then the plan's link requirements.
 */
package edu.belsavel.apt.roman.view.pdf;

import edu.belsavel.apt.view.pdf.SpecialRequirementsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanSurveyStepRequirementsReportCreator extends SpecialRequirementsReportCreator<RomanSurveyPlan> {

    private static final RomanSurveyStepRequirementsReportCreator INSTANCE = new RomanSurveyStepRequirementsReportCreator();

    public static RomanSurveyStepRequirementsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanSurveyStepRequirementsReportCreator() { }

    @Override
    protected String getBoxHeading() {
        return "Special Reqs";
    }

    @Override
    protected String formatRequirements(RomanSurveyPlan surveyPlan) {

        // The number comes from the requirement's nearest RomanSurveyStep ancestor, not from the
        // step being iterated. A requirement under step 3 prints as "(Survey Step 3) " followed by
        // its toString.
        Stream<String> stepRequirements = surveyPlan.getSurveySteps().stream().flatMap(step ->
            step.getRequirementsContainer().getRequirements().stream().map(req ->
                "(Survey Step %d) %s".formatted(
                    req.getFirstAncestor(RomanSurveyStep.class).getNumber(),
                    req)));

        Stream<String> linkRequirements = surveyPlan.getLinkContainer().getLinkReqs().stream().map(Objects::toString);

        // Lines within each group are joined by single newlines, and a blank line separates the
        // two groups. With no requirements at all, the result is "\n\n" rather than empty.
        return Stream.of(stepRequirements, linkRequirements)
                .map(s -> s.collect(Collectors.joining("\n")))
                .collect(Collectors.joining("\n\n"));
    }
}
