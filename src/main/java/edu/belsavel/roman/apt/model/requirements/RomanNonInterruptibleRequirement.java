/*
 * Marks a survey step's passes as non-interruptible. The requirement has no parameters, so its
 * formatted parameters are empty. Its only constraint warns when the survey step's pass plan has
 * exactly one segment.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

public class RomanNonInterruptibleRequirement extends AbstractRomanSpecialRequirement {

    static final String NON_INTERRUPTIBLE_PASSES_REQUIREMENT = "Non-Interruptible Passes Requirement";
    static final String NON_INTERRUPTIBLE_PASSES = "Non-Interruptible Passes";

    public RomanNonInterruptibleRequirement() {
        super();
        Cosi.completeInitialization(this, RomanNonInterruptibleRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getTypeName() {
        return NON_INTERRUPTIBLE_PASSES_REQUIREMENT;
    }

    @Override
    public String getRequirementNameForFormat() {
        return NON_INTERRUPTIBLE_PASSES;
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

    @CosiConstraint(priority = 20)
    private void cosiWarnForNonIntSingleSegment() {
        // No survey step or a null pass plan ends in an empty Optional and counts as not
        // single-segment, so no warning is given. A plan with two or more segments also gives
        // false.
        boolean singleSegment = getSurveyStep().map(RomanSurveyStep::getPassPlan).map(passplan -> passplan.getSegmentCount() == 1).orElse(false);

        DiagnosticManager.ensureDiagnostic(this, RomanDiagnosticText.SINGLE_SEGMENT_NONINT_PASSES, this, Severity.WARNING, singleSegment);
    }

}
