/*
 * Base class for embedded filter definitions; it gives subclasses shared helpers that word a
 * range.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.Optional;

import org.jdom2.Element;

public abstract class MsaFilterDefinition extends AbstractTinaDocumentElement implements MsaSourceFilterDefinition {

    public MsaFilterDefinition() {
        setEmbedded(true);
        Cosi.completeInitialization(this, MsaFilterDefinition.class);
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Picks the wording from which limits are present: ("Size", 2, null) gives "Size greater than
     * 2". It returns null when both are null, so callers choose their own fallback.
     */
    protected static String getRangeDescription(String name, Object min, Object max) {
        if ((min != null) && (max != null)) {
            return name + " between " + min + " and " + max;
        }

        if (min != null) {
            return name + " greater than " + min;
        }

        if (max != null) {
            return name + " less than " + max;
        }

        return null;
    }

    /**
     * Uses the same wording, but when both limits are null it returns "Undefined <name> filter"
     * instead of null.
     */
    protected static String getDescription(String name, Double min, Double max) {
        return Optional.ofNullable(getRangeDescription(name, min, max)).orElse("Undefined " + name + " filter");
    }
}
