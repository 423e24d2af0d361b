/*
 * Parameterless special requirement that formats as "Required" with an empty parameter string and
 * carries the limited-access parameter annotation.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 *  A model element to represent a Required Observation requirement.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class RequiredObservationRequirement extends AbstractJwstSpecialRequirement {

    /**
     * COSI noarg constructor
     */
    public RequiredObservationRequirement() {
        // There are no fields to register, so the constructor only completes Cosi initialization.
        Cosi.completeInitialization(this, RequiredObservationRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Required";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
