/*
 * Checks one observation's special requirements for combinations that cannot go together and keeps
 * one diagnostic per rule on that observation's special requirements tab. Each check is a private
 * method marked as a CoSI constraint at priority 20, and the constructor registers them with Cosi.
 * Each check computes a single boolean from fObs and passes it to
 * DiagnosticManager.ensureDiagnostic. The call also carries a fixed key or diagnostic text, this
 * object as the source, and a severity. All checks share the one observation and none of them
 * changes it.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;

public class JwstSpecialRequirementsDiagnostics implements DiagnosticSource {
    /**
     * The observation whose requirements, PCS mode, target and links every check reads, and whose
     * special requirements tab holds the diagnostics. It is set once in the constructor.
     */
    private final JwstObservation fObs;

    public JwstSpecialRequirementsDiagnostics(JwstObservation obs) {
        fObs = obs;
        // Runs after fObs is assigned, so the observation is already in place when Cosi processes
        // the annotated constraint methods that dereference it.
        Cosi.completeInitialization(this, JwstSpecialRequirementsDiagnostics.class);
    }

    /**
     * Both listener callbacks are empty, so adding or removing a diagnostic from this source
     * causes no further action here.
     */
    @Override
    public void diagnosticAdded(Object diagResult, Diagnostic newDiag) {
    }

    @Override
    public void diagnosticRemoved(Object diagResult, Diagnostic newDiag) {
    }

    @CosiConstraint(priority = 20)
    private void checkTimingRequirementConflicts() {
        // Counts how many of AFTER, BEFORE and BETWEEN are present and flags a count above one.
        // For example, AFTER plus BETWEEN gives 1 + 0 + 1 = 2, which is a conflict, while any
        // single one or none gives no conflict.
        boolean conflict = (fObs.getRequirements().hasAfterDate() ? 1 : 0) + (fObs.getRequirements().hasBeforeDate() ? 1 : 0)
                + (fObs.getRequirements().hasBetweens() ? 1 : 0) > 1;

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "BeforeAfterBetweenConflict",
                this,
                Diagnostic.ERROR,
                "Can only specify one of BETWEEN, AFTER, or BEFORE on a single observation.",
                "Can only specify one of BETWEEN, AFTER, or BEFORE on a single observation.",
                conflict);
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithOffset() {
        boolean hasOffset = fObs.getRequirements().hasOffset();
        // Flags only when the PCS mode is exactly the NONE constant and an offset exists. Any
        // other PCS mode allows an offset.
        boolean conflict = (fObs.getPcsMode() == PcsModeRequirement.PcsMode.NONE) && hasOffset;

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "OffsetAndPcs",
                this,
                Diagnostic.ERROR,
                " Defining an OFFSET is not valid when PCS MODE is \"NONE\"",
                "You cannot accurately offset with no PCS control.",
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsWithParallel() {
        JwstSpecialRequirements requirements = fObs.getRequirements();
        // Uses hasPcsMode rather than the mode value, so a parallel observation that sets any PCS
        // mode at all, including NONE, is flagged.
        boolean conflict = requirements.hasPcsMode() && requirements.hasParallel();

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "PcsAndParallel",
                this,
                Diagnostic.ERROR,
                "A PARALLEL observation cannot set a PCS MODE.",
                "Primary observation controls PCS MODE",
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithGuideStar() {
        JwstSpecialRequirements requirements = fObs.getRequirements();
        // Either a specific guide star ID or guide star limits is enough to conflict with PCS mode
        // NONE.
        boolean conflict = (fObs.getPcsMode() == PcsModeRequirement.PcsMode.NONE) &&
                (requirements.hasGuideStarId() || requirements.hasGuideStarLimits());

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "PcsAndGuideStar",
                this,
                Diagnostic.ERROR,
                " An observation with PCS Mode=None cannot set a Guide Star.",
                "Cannot specify any Guide Star special requirement if not using PCS control.",
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void checkParallelWithGuideStar() {
        JwstSpecialRequirements requirements = fObs.getRequirements();
        // Any guide star requirement, by ID or by limits, on a parallel observation is flagged.
        boolean conflict = requirements.hasParallel() && (requirements.hasGuideStarId() || requirements.hasGuideStarLimits());
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "ParallelAndGuideStar",
                this,
                Diagnostic.ERROR,
                " A PARALLEL observation cannot set a Guide Star.",
                "Cannot specify any Guide Star specialrequirement on a Parallel observation.",
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void checkOffsetZeros() {
        // Unlike the other checks this one raises only a WARNING, because a zero offset is allowed
        // but has no effect.
        boolean showDiagCheckOffsetZeros = showDiagCheckOffsetZeros();

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "OffsetZeros",
                this,
                Diagnostic.WARNING,
                "Offset values for X and Y are both set to zero.",
                "If both the X and Y offset is zero, there is no offset.",
                showDiagCheckOffsetZeros);
    }

    /**
     * Returns true only when an offset exists, both X and Y are non-null, and both are exactly 0
     * arcsec. For example, X = 0 and Y = 0.5 gives false, and a null X gives false.
     */
    private boolean showDiagCheckOffsetZeros(){
        JwstSpecialRequirements requirements = fObs.getRequirements();
        if (requirements.hasOffset()){
            OffsetRequirement offset = requirements.getOffset();
            if ((offset.getX()!=null) && (offset.getY()!=null)){
                if ((offset.getX().inArcsecs()==0) && (offset.getY().inArcsecs()==0)){
                    return true;
                }
            }
        }
        return false;
    }


    @CosiConstraint(priority = 20)
    private void checkOffsetWithParallel() {
        JwstSpecialRequirements requirements = fObs.getRequirements();
        // Flags any offset on a parallel observation, whatever its values.
        boolean conflict = requirements.hasOffset() && requirements.hasParallel();

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                "OffsetAndParallel",
                this,
                Diagnostic.ERROR,
                "A PARALLEL observation cannot set an OFFSET.",
                "Primary observation controls pointing.",
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void checkOnHoldForGenericTargetUsage() {
        final JwstSpecialRequirements requirements = fObs.getRequirements();
        // A generic target needs either ON HOLD or a target-of-opportunity requirement. Having
        // either one clears the error, and non-generic observations are never flagged.
        final boolean conflict = fObs.isGenericTarget() &&
                !requirements.hasOnHold() &&
                !requirements.hasTargetOfOpportunity();

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.ON_HOLD_REQD_FOR_GENERIC_TARGET,
                this,
                Diagnostic.ERROR,
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckGenericTargetSpecialRequirements() {
        final JwstSpecialRequirements requirements = fObs.getRequirements();
        // For a generic target, any of AFTER, BEFORE, BETWEEN, PHASE or orient ranges is an error.
        // The same requirements are ignored for other targets.
        final boolean conflict = fObs.isGenericTarget() &&
                (requirements.hasAfterDate() ||
                        requirements.hasBeforeDate() ||
                        requirements.hasBetweens() ||
                        requirements.hasPhase() ||
                        requirements.hasOrientRanges());

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.GENERIC_TARGET_ILLEGAL_SPECIAL_REQUIREMENTS,
                this,
                Diagnostic.ERROR,
                conflict);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckToOSpecialRequirements() {
        JwstSpecialRequirements requirements = fObs.getRequirements();
        // Flags a target of opportunity only if some after-link lists this very observation,
        // compared by reference, as its second observation.
        boolean conflict = requirements.hasTargetOfOpportunity()
                && fObs.getAfterLinks().stream().anyMatch(r -> r.getSecondObs() == fObs);

        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.TARGET_OF_OPPORTUNITY_SPECIAL_REQUIREMENTS,
                this,
                Diagnostic.ERROR,
                conflict);
    }

    @Override
    public String getDiagnosticSourceName() {
        return "";
    }
}
