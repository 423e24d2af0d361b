/*
 * Marks a survey step as background limited; it carries no parameters and formats as just its
 * name. Its one constraint, added in the constructor, raises the BACKGROUND_LIMITED_WITH_DARKS
 * diagnostic when the requirement sits under a survey step whose pass plan has no observation with
 * an external target.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Optional;

public class RomanBackgroundLimitedRequirement extends AbstractRomanSpecialRequirement {

    public static final String BACKGROUND_LIMITED = "Background Limited";

    public RomanBackgroundLimitedRequirement() {
        // Added directly to the propagator rather than through delayed initialization, and its
        // message takes no arguments.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.BACKGROUND_LIMITED_WITH_DARKS, this) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                Optional<RomanSurveyStep> rss = getSurveyStep();
                if (rss.isPresent()) {
                    // noneMatch returns true on an empty stream, so a pass plan with no
                    // observations also raises the diagnostic.
                    return rss.stream()
                            .flatMap(step -> step.getPassPlan().getObservations().stream())
                            .noneMatch(RomanObservation::isExternalTarget);
                } else {
                    // Not attached to a survey step.
                    return false;
                }
            }
        });
        Cosi.completeInitialization(this, RomanBackgroundLimitedRequirement.class);
    }

    @Override
    public String getTypeName() {
        return RomanBackgroundLimitedRequirement.class.getSimpleName();
    }

    @Override
    public String getRequirementNameForFormat() {
        return BACKGROUND_LIMITED;
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

    @Override
    public String toString() {
        return BACKGROUND_LIMITED;
    }

    static {
        // Runs once when the class is loaded, registering the default form builder for this
        // requirement.
        FormFactory.registerFormBuilder(RomanBackgroundLimitedRequirement.class, new DefaultTinaFormBuilder());
    }
}
