/*
 * Deprecated parameterless special requirement named "Non-Interruptible", with an always-empty
 * parameter string; its constructor only finishes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

@Deprecated
public class NonInterruptibleRequirement extends AbstractJwstSpecialRequirement {

    public NonInterruptibleRequirement() {
        Cosi.completeInitialization(this, NonInterruptibleRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Non-Interruptible";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
