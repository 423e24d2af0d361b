/*
 * Gives each special requirement a name and a parameter text and joins them into one display
 * string. The name stands alone when the parameters are empty; otherwise a single space separates
 * it from the parameters.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Special requirements in APT must implement this interface.
 */
public interface SpecialRequirement extends TinaDocumentElement {

    public String getRequirementNameForFormat();
    public String getFormattedParameters();

    public default String getFormattedString() {
        String lParameters = getFormattedParameters();
        return this.getRequirementNameForFormat() + ((lParameters.length() == 0) ? "" : (" " + lParameters));
    }

}
