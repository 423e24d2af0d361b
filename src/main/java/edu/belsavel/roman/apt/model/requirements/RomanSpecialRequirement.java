package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.apt.model.requirements.SpecialRequirement;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;

import java.util.List;

/**
 * An interface to be implemented by special requirements that are Roman-specific
 * so that they can get a well-defined requirement name from all special
 * requirements
 */
public interface RomanSpecialRequirement extends SpecialRequirement, RomanTinaDocumentElement {

    /**
     * @return a properly-formatted requirement name, intended for use when
     * listing requirements in the plan section of a requirements table.
     */
    String getRequirementNameForFormat();

    /**
     * @return the plan-formatted parameters of the requirement as strings
     */
    default List<String> getParametersAsStrings() {
        // Requirements without parameters keep this empty list, so callers can iterate without a
        // null check.
        return List.of();
    }

}
