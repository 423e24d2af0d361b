/*
 * Marks a parameterless real-time special requirement, annotated as a limited-access parameter;
 * its formatted parameter text is always empty, leaving only the name "Real Time".
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanRealtimeRequirement extends AbstractRomanSpecialRequirement {

    public RomanRealtimeRequirement() {
        Cosi.completeInitialization(this, RomanRealtimeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Real Time";
    }

    public String getFormattedParameters() {
        return "";
    }

}
