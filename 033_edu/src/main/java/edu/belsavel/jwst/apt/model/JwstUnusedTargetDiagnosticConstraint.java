/*
 * Raises a warning diagnostic for a target that no observation in its proposal uses. isDiagNeeded
 * finds the proposal through the target's document and scans that proposal's data request folder
 * for an observation that uses the target.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Target;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

public class JwstUnusedTargetDiagnosticConstraint extends DiagnosticConstraint {

    private final Target fTargetToDiagnose;

    public JwstUnusedTargetDiagnosticConstraint(Target targetToDiagnose) {
        super(DocumentModelDiagnosticText.UNUSED_TARGET, targetToDiagnose, Severity.WARNING);
        fTargetToDiagnose = targetToDiagnose;
    }

    @Override
    public Object[] getDiagStringArgs() {
        return null;
    }

    @Override
    public boolean isDiagNeeded() {
        // The cast assumes the target's document is a JwstProposalSpecification. A target with no
        // document gives null here, so no warning is raised.
        final JwstProposalSpecification proposalSpec = (JwstProposalSpecification) fTargetToDiagnose.getTinaDocument();
        if (proposalSpec == null) {
            return false;
        }
        // The first observation that uses the target ends the search with no warning. An empty
        // folder falls through and reports the target as unused.
        for (final JwstObservation observation : proposalSpec.getDataRequestFolder().getObservations()) {
            if (observation.usesTarget(fTargetToDiagnose)) {
                return false;
            }
        }
        return true; // No use case found
    }

}
