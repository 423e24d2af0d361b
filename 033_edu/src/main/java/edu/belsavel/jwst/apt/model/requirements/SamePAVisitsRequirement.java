package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * A model element to represent a Same PA Visits requirement
 */
public class SamePAVisitsRequirement extends AbstractJwstSpecialRequirement {

    /**
     * COSI noarg constructor
     */
    public SamePAVisitsRequirement() {
        // This requirement has no fields, so only COSI initialization is needed.
        Cosi.completeInitialization(this, SamePAVisitsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Visits Same PA";
    }

    @Override
    public String getFormattedParameters() {
        // Visits Same PA takes no parameters; only the name is formatted.
        return "";
    }

}
