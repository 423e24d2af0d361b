package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;

/**
 * A model element to represent a Sequence Visits requirement
 */
@Deprecated
public class SequenceVisitsRequirement extends AbstractJwstSpecialRequirement {

    /**
     * COSI noarg constructor
     */
	@Deprecated
    public SequenceVisitsRequirement() {
        // No fields exist, so the constructor only completes COSI initialization.
        Cosi.completeInitialization(this, SequenceVisitsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Sequence Visits";
    }

	@Override
	public String getFormattedParameters() {
		// Sequence Visits has no parameters to format.
		return "";
	}

}
