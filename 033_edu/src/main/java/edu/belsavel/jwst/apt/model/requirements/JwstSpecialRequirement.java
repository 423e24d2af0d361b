package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Interface for all special requirements.
 */
public interface JwstSpecialRequirement extends TinaDocumentElement {

    /**
     * Returns the name of this requirement for use in the html-formatted
     * requirements list for phase 2 planning.  This should be the name of the
     * requirement *without* any parameters.
     */
    String getRequirementNameForFormat();

    /**
     * Returns the requirement as it should appear on the formatted special requirements
     * list for planning.  The return value should be a valid html using tags that
     * Swing can render (hopefully at least &lt;b&gt;, &lt;em&gt;, and &lt;br&gt; tags).
     */
    String getFormattedString();

}
