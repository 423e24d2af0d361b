/*
 * Parameterless special requirement, marked as a limited-access parameter, whose display name is
 * "No Parallel" and whose formatted parameters are always empty.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class NoParallelRequirement extends AbstractJwstSpecialRequirement {

    public NoParallelRequirement() {
        Cosi.completeInitialization(this, NoParallelRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "No Parallel";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
