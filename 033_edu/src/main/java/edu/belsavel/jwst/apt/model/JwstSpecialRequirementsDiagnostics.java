/*
 * Checks an observation's special requirements for conflicting or pointless combinations and
 * reports them on the observation's special-requirements tab. The constructor stores the
 * observation, then hands this object to Cosi.completeInitialization together with its
 * @CosiConstraint methods, all at priority 20. Each constraint method reads
 * fObs.getRequirements(), works out a boolean, and passes it as the last argument of
 * DiagnosticManager.ensureDiagnostic under its own key, such as "OffsetAndPcs" or "OffsetZeros".
 * Because each diagnostic has its own key, several can apply to the same tab at once. The two PCS
 * NONE tests live in private show… helpers that the matching constraint methods call.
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
    private final JwstObservation fObs;

    /**
     * Add and remove notifications are ignored, so this source keeps no record of which of its
     * diagnostics are showing.
     */
    @Override
    public void diagnosticAdded(Object diag, Diagnostic added) { }

    @Override
    public void diagnosticRemoved(Object diag, Diagnostic removed) { }

    @Override
    public String getDiagnosticSourceName() {
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    public JwstSpecialRequirementsDiagnostics(JwstObservation obs) {
        fObs = obs;
        // Runs after fObs is assigned, because every constraint method it initializes dereferences
        // fObs.
        Cosi.completeInitialization(this, JwstSpecialRequirementsDiagnostics.class);
    }

    @CosiConstraint(priority = 20)
    private void checkTimingRequirementConflicts() {
        // Counts how many of AFTER, BEFORE and BETWEEN are present. For example, AFTER plus a
        // BETWEEN gives 2, which is greater than 1 and flags the error, while any single one, or
        // none, gives at most 1.
        int numTimingRequirements = 0;
        if (fObs.getRequirements().hasAfter()) {
            numTimingRequirements++;
        }
        if (fObs.getRequirements().hasBefore()) {
            numTimingRequirements++;
        }
        if (fObs.getRequirements().hasBetweens()) {
            numTimingRequirements++;
        }
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "BeforeAfterBetweenConflict",
                this, Diagnostic.ERROR,
                "Can only specify one of BETWEEN, AFTER, or BEFORE on a single observation.",
                "Can only specify one of BETWEEN, AFTER, or BEFORE on a single observation.",
                numTimingRequirements > 1);
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithOffset() {
        fObs.getRequirements();
        // The flag comes from showDiagCheckPcsNoneWithOffset, which re-reads the requirements
        // itself.
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetAndPcs",
                this, Diagnostic.ERROR,
                " Defining an OFFSET is not valid when PCS MODE is set to \"NONE\"",
                "You cannot accurately offset with no PCS control.",
                showDiagCheckPcsNoneWithOffset());
    }

    private boolean showDiagCheckPcsNoneWithOffset() {
        final JwstSpecialRequirements jsr = fObs.getRequirements();

        // A PCS mode and an offset must both exist before the mode is read, so getPcsMode is only
        // reached when hasPcsMode is true.
        if (!jsr.hasPcsMode() || !jsr.hasOffset()) {
            return false;
        }
        // Only the NONE mode flags the error; an offset with any other PCS mode returns false.
        if (jsr.getPcsMode().getValue() == PcsModeRequirement.PcsMode.NONE) {
            return true;
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void checkPcsWithParallel() {
        final JwstSpecialRequirements jsr = fObs.getRequirements();
        // Flags the error only when the requirements hold both a PCS mode and the parallel
        // requirement.
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "PcsAndParallel",
                this, Diagnostic.ERROR,
                "A PARALLEL observation cannot set a PCS MODE.",
                "Primary observation controls PCS MODE",
                jsr.hasPcsMode() && jsr.hasParallel());
    }

    @CosiConstraint(priority = 20)
    private void checkPcsNoneWithGuideStar() {
        fObs.getRequirements();
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "PcsAndGuideStar",
                this, Diagnostic.ERROR,
                " A PARALLEL observation cannot set a Guide Star.",
                "Cannot specify Guide Star ID if not using PCS control.",
                showDiagCheckPcsNoneWithGuideStar());
    }

    private boolean showDiagCheckPcsNoneWithGuideStar() {
        final JwstSpecialRequirements jsr = fObs.getRequirements();

        // Returns true only when a PCS mode is present, that mode is NONE, and a guide star ID is
        // set.
        if (!jsr.hasPcsMode() || !jsr.hasGuideStarId()) {
            return false;
        }
        if (jsr.getPcsMode().getValue() == PcsModeRequirement.PcsMode.NONE) {
            return true;
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void checkOffsetZeros() {
        fObs.getRequirements();
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetZeros",
                this, Diagnostic.WARNING,
                "Offset values for X and Y are both set to zero.",
                "If both the X and Y offset is zero, there is no offset.",
                showDiagCheckOffsetZeros());
    }

    private boolean showDiagCheckOffsetZeros() {
        // if both the X and Y are zero, there is no offset.
        final JwstSpecialRequirements jsr = fObs.getRequirements();
        if (jsr.hasOffset()) {
            final OffsetRequirement or = jsr.getOffset();
            // If either coordinate is null, no warning is raised. The test is exact equality in
            // arcseconds, so X=0 and Y=0 warns, while X=0 and Y=0.001 does not.
            if (or.getX() != null && or.getY() != null) {
                if (or.getX().inArcsecs() == 0 && or.getY().inArcsecs() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void checkOffsetWithParallel() {
        final JwstSpecialRequirements jsr = fObs.getRequirements();
        // Flags the error when the observation has both an offset and the parallel requirement.
        DiagnosticManager.ensureDiagnostic(
                fObs.getSpecialRequirementsTabForDiagnostics(), "OffsetAndParallel",
                this, Diagnostic.ERROR,
                "A PARALLEL observation cannot set an OFFSET.",
                "Primary observation controls pointing.",
                jsr.hasOffset() && jsr.hasParallel());
    }

}
