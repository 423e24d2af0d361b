/*
 * Declares the Target Of Opportunity special requirement, which has no fields of its own. It only
 * completes framework initialization, reports its display name and formats its parameters as an
 * empty string.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

public class RomanTargetOfOpportunityRequirement extends AbstractRomanSpecialRequirement {

    public static final String TARGET_OF_OPPORTUNITY_SR = "Target Of Opportunity";

    public RomanTargetOfOpportunityRequirement() {
        Cosi.completeInitialization(this, RomanTargetOfOpportunityRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return TARGET_OF_OPPORTUNITY_SR;
    }

    // This Target of Opportunity SR has no parameters.
    @Override
    public String getFormattedParameters(){
        return "";
    }
}
