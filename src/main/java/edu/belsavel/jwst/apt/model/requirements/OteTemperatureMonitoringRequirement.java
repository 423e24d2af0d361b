/*
 * Special requirement with no fields of its own: the constructor only completes Cosi
 * initialization, and formatting shows the fixed name "OTE Temperature Monitoring" with an empty
 * parameter string.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class OteTemperatureMonitoringRequirement extends AbstractJwstSpecialRequirement {

    public OteTemperatureMonitoringRequirement() {
        Cosi.completeInitialization(this, OteTemperatureMonitoringRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "OTE Temperature Monitoring";
    }

    public String getFormattedParameters() {
        return "";
    }
}
