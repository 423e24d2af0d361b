/*
 * Warning that a target or target group is not used. It applies the UNUSED_TARGET text to the
 * target given in the constructor. isDiagNeeded returns false when the target has no document,
 * when any observation uses it, or when a plain target belongs to some target group, and returns
 * true otherwise.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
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
        // Casts the owning document to a JwstProposalSpecification, so a target held by any other
        // kind of document fails with ClassCastException.
        JwstProposalSpecification doc = (JwstProposalSpecification)fTargetToDiagnose.getTinaDocument();
        if (doc == null) {
            return false;
        }
        // The first observation that uses the target ends the check, with no warning.
        for (JwstObservation obs : doc.getDataRequestFolder().getObservations()) {
            if (obs.usesTarget(fTargetToDiagnose)) {
                return false;
            }
        }
        // A group not used by any observation is flagged. A target that is not a group is
        // not flagged if it belongs to some target group.
        if (!(fTargetToDiagnose instanceof TargetGroup)) {
            for (JwstTargetGroup group : doc.getTargets().getTargetGroups()) {
                if (group.getTargets().contains(fTargetToDiagnose)) {
                    return false;
                }
            }
        }
        return true;
    }
}
