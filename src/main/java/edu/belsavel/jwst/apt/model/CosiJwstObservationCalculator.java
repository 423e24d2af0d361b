/*
 * A CoSI Calculator that lists the observations in an element's proposal, for use as the choices
 * of an observation selection field. Options are immutable: each with* method returns a new
 * calculator that copies the other settings, so calls can be chained. Each call to calculate
 * builds a fresh Vector in this order: an optional leading null, then every observation in the
 * data request folder that passes the template filter. It then removes the element's own enclosing
 * observations (if requested) and one explicitly excluded observation.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;

public class CosiJwstObservationCalculator implements Calculator<Collection<? extends JwstObservation>> {

    /**
     * Supplies the proposal through its document. When it is null, calculate returns only the
     * optional null entry.
     */
    private final TinaDocumentElement fElement;

    private final boolean fAllowNone;
    private final boolean fExcludeThis;
    private final CosiTinaField<JwstObservation> fExcludeField;
    private final Class<? extends JwstTemplate> fTemplateClass;

    /**
     * All options off: no null entry, nothing excluded, no template filter.
     */
    public CosiJwstObservationCalculator(TinaDocumentElement AptElement) {
        this(AptElement, false, false, null, null);
    }

    // Used by the with* methods to derive modified copies
    protected CosiJwstObservationCalculator(TinaDocumentElement element, boolean allowNone, boolean excludeThis, CosiTinaField<JwstObservation> excludeField, Class<? extends JwstTemplate> templateClass) {
        fElement = element;
        fAllowNone = allowNone;
        fExcludeThis = excludeThis;
        fExcludeField = excludeField;
        fTemplateClass = templateClass;
    }

    public CosiJwstObservationCalculator withNoneAllowed() {
        return new CosiJwstObservationCalculator(fElement, true, fExcludeThis, fExcludeField, fTemplateClass);
    }

    public CosiJwstObservationCalculator withThisExcluded() {
        return new CosiJwstObservationCalculator(fElement, fAllowNone, true, fExcludeField, fTemplateClass);
    }

    public CosiJwstObservationCalculator withObservationExcluded(CosiTinaField<JwstObservation> excludeObservation) {
        return new CosiJwstObservationCalculator(fElement, fAllowNone, fExcludeThis, excludeObservation, fTemplateClass);
    }

    public CosiJwstObservationCalculator withTemplateClass(Class<? extends JwstTemplate> templateClass) {
        return new CosiJwstObservationCalculator(fElement, fAllowNone, fExcludeThis, fExcludeField, templateClass);
    }

    @Override
    public Collection<JwstObservation> calculate() {
        Collection<JwstObservation> targets = new Vector<>();

        if (fAllowNone) {
            // Added before any observation so it stays first. The later remove steps never take it
            // out, because removeAll gets ancestors and remove is only called with a non-null
            // value.
            targets.add(null);
        }

        if (fElement == null) {
            return targets;
        }

        // Assumes the document is a JwstProposalSpecification; any other document type throws
        // ClassCastException here.
        final JwstProposalSpecification proposal = (JwstProposalSpecification) fElement.getTinaDocument();

        if (proposal != null) {
            for (JwstObservation obs : proposal.getDataRequestFolder().getObservations()) {
                if (includeObservation(obs)) {
                    targets.add(obs);
                }
            }
            if (fExcludeThis) {
                // Drops every observation containing fElement, so an element cannot select its own
                // observation.
                targets.removeAll(fElement.getAncestors(JwstObservation.class));
            }
            if ((fExcludeField != null) && (fExcludeField.get() != null)) {
                targets.remove(fExcludeField.get());
            }
        }

        return targets;
    }

    protected boolean includeObservation(final JwstObservation observation) {
        // With no template class, every observation passes. Otherwise at least one template's
        // class must be the given class or a subclass of it; a null or empty template list
        // excludes the observation.
        return (fTemplateClass == null) ||
                Optional.ofNullable(observation.getAllTemplates())
                        .filter(templates -> !templates.isEmpty())
                        .filter(templates -> templates.stream().map(JwstTemplate::getClass).anyMatch(fTemplateClass::isAssignableFrom))
                        .isPresent();
    }
}
