/*
 * Base for Roman special requirements. It adds a restricted-access error when the concrete class
 * is listed as restricted, and it offers helpers that find the enclosing observation or survey
 * step and format step numbers for messages. The constructor decides once, from the runtime class,
 * whether the restricted diagnostic is set up at all. Whether the diagnostic actually shows is
 * decided later by needsAllowRestrictedDiagnostic, which subclasses can override along with the
 * diagnostic text.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.AbstractSpecialRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

abstract public class AbstractRomanSpecialRequirement extends AbstractSpecialRequirement
        implements RomanSpecialRequirement, RomanTinaDocumentElement {

    /**
     * Orders collections of survey steps as sets, comparing their members by step number through
     * compareAsSets.
     */
    protected final static Comparator<Collection<RomanSurveyStep>> COMPARE_SURVEY_STEP_SETS =
            (set1, set2) -> compareAsSets(set1, set2, RomanSurveyStep.COMPARE_BY_NUMBER);

    public AbstractRomanSpecialRequirement() {
        // This runs before any subclass field initializer or constructor body. An override of
        // getRequirementNameForFormat called from here therefore sees the subclass fields still
        // unset.
        if (LimitedAccessParametersManager.isRestricted(this.getClass())) {
            addRestrictedAccessDiagnostic();
        }

        Cosi.completeInitialization(this, AbstractRomanSpecialRequirement.class);
    }

    /**
     * Hook for subclasses. By default the diagnostic is needed whenever the program does not allow
     * restricted access.
     */
    protected boolean needsAllowRestrictedDiagnostic() {
        return !isAllowRestrictedProgram();
    }

    protected RomanDiagnosticText getRestrictedAccessDiagnostic() {
        return RomanDiagnosticText.REQUIRES_ALLOW_RESTRICTED;
    }

    // The diagnostic constraint is registered once initialization is complete.
    protected void addRestrictedAccessDiagnostic() {
        assert LimitedAccessParametersManager.isRestricted(this.getClass());
        // The name is read once here and captured by the constraint below, so the message keeps
        // this value.
        String requirementName = getRequirementNameForFormat();
        String diagnosticMessage = "Restricted diagnostic on " + this.getClass().getSimpleName();
        Cosi.delayInitialization(new DiagnosticConstraint(getRestrictedAccessDiagnostic(), this, Severity.ERROR, diagnosticMessage) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {requirementName + " special requirement"};
            }

            @Override
            public boolean isDiagNeeded() {
                // Unlike the captured name, this condition is evaluated each time the constraint
                // is checked.
                return needsAllowRestrictedDiagnostic();
            }

        });
    }

    /**
     * @return The number of a step, if available, otherwise a placeholder.  Use this to get a
     * user-identifiable step number for user feedback in error messages and such, where the option may be blank.
     */
    protected String getNumberOrPlaceholder(CosiTinaField<? extends RomanSurveyStep> rdbSurveyStepField) {
        return getNumberOrPlaceholder(rdbSurveyStepField, RomanSurveyStep::getNumber);
    }

    protected Optional<RomanObservation> getObservation() {
        // Nearest ancestor of the given type, or empty when the requirement is not inside one.
        return Optional.ofNullable(this.getFirstAncestor(RomanObservation.class));
    }

    protected Optional<RomanSurveyStep> getSurveyStep() {
        return Optional.ofNullable(this.getFirstAncestor(RomanSurveyStep.class));
    }
}
