/*
 * Parameterless limited-access requirement that formats as "Wavefront Sensing". A priority-20
 * constraint raises an error when its parent observation uses the WFSC instrument.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

/**
 * A model element to represent a Wavefront Sensing requirement
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class WavefrontSensingRequirement  extends AbstractJwstSpecialRequirement {

    /**
     * COSI noarg constructor
     */
    public WavefrontSensingRequirement() {
        Cosi.completeInitialization(this, WavefrontSensingRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Wavefront Sensing";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

    @CosiConstraint(priority = 20)
    private void checkWavefrontSensingRequirement() {
        JwstObservation parentObservation = getParentObservation();
        boolean hasWfsc = false;
        // With no parent observation, hasWfsc stays false, so no error is raised. The check
        // compares identity against the instance returned by WfscInstrument.getInstance().
        if (parentObservation != null) {
            hasWfsc = parentObservation.getInstrument() == WfscInstrument.getInstance();
        }
        // The error is keyed "WavefrontSensingAllowed" on this requirement, and its condition is
        // hasWfsc.
        DiagnosticManager.ensureDiagnostic(this, "WavefrontSensingAllowed", this, Diagnostic.ERROR, "Wavefront Sensing is not allowed.",
                "This requirement is not allowed with a WFSC template.  The handling of this would be ambiguous.", hasWfsc);
    }

}
