/*
 * Parameterless special requirement that formats as "Realtime" with no parameter text and carries
 * the limited-access parameter annotation.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 *  A model element to represent a Realtime requirement.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class RealtimeRequirement extends AbstractJwstSpecialRequirement {

    /**
     * COSI noarg constructor
     */
    public RealtimeRequirement() {
        // With no fields to register, completing Cosi initialization is the constructor's only
        // step.
        Cosi.completeInitialization(this, RealtimeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Realtime";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
