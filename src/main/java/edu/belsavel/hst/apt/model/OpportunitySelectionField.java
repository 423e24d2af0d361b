/*
 * Holds the pure parallel opportunities chosen for a target as a constrained multi-selection keyed
 * by opportunity ID. From that choice it derives the invalid choices, a filtered set and the
 * per-orbit visibility that all of them share. The choice round-trips through the document as ID
 * elements. IDs read from a file wait as pending UIDs until setLegalValues brings opportunities to
 * match them, and setLegalValues also re-links choices to re-imported opportunities that have the
 * same ID.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

/**
 * The opportunities chosen for a pure parallel target. The legal values are the opportunities
 * that pass the target's filters; a chosen opportunity that no longer passes them stays chosen
 * but counts as an invalid selection. The document keeps the choice by opportunity ID.
 */
public class OpportunitySelectionField extends ConstrainedMultiSelection {

    private static final String OPPORTUNITY = "Opportunity";
    private static final String ID = "ID";

    public OpportunitySelectionField(TinaDocumentElement container, String name) {
        super(container, name);
    }

    @Override
    protected String computeUID(Object opportunity) {
        // The opportunity ID is the key that pending IDs are matched against.
        return ((PureParallelOpportunity) opportunity).getID();
    }

    @SuppressWarnings("unchecked")
    private List<PureParallelOpportunity> getSelected() {
        return (List<PureParallelOpportunity>) getValue();
    }

    public int getNumberOfSelectedOpportunities() {
        return getSelected().size();
    }

    /** The chosen opportunities that are no longer legal values. */
    @SuppressWarnings("unchecked")
    public List<PureParallelOpportunity> getInvalidSelections() {
        // Copying first keeps removeAll from changing the selection itself; the match uses equals
        // on the opportunities.
        List<PureParallelOpportunity> invalid = new Vector<PureParallelOpportunity>(getSelected());
        invalid.removeAll(fLegalValues);
        return invalid;
    }

    /**
     * The chosen opportunities; with filter, only those that still pass the target's filters.
     */
    public Set<PureParallelOpportunity> getOpportunities(boolean filter) {
        // The HashSet drops a duplicate choice, and retainAll keeps only the choices that are
        // still among the legal values.
        Set<PureParallelOpportunity> result = new HashSet<PureParallelOpportunity>(getSelected());
        if (filter) {
            result.retainAll(fLegalValues);
        }
        return result;
    }

    /**
     * The visibility per orbit that every chosen opportunity offers: orbit by orbit the smallest
     * visibility, as long as the shortest opportunity. Empty when none is chosen.
     */
    public List<Integer> getMinimumSelectedVisibilities() {
        List<Integer> minimum = new Vector<Integer>();
        boolean first = true;
        // Example: visibilities [5, 3, 7] and then [4, 6] give [5, 3, 7] from the first, which is
        // trimmed to [5, 3] and then becomes [4, 3].
        for (PureParallelOpportunity opportunity : getSelected()) {
            List<Integer> visibilities = opportunity.getVisibilities();
            if (first) {
                minimum.addAll(visibilities);
                first = false;
            } else {
                // Trimming to the shorter list first keeps visibilities.get(i) in range in the
                // loop below.
                while (minimum.size() > visibilities.size()) {
                    minimum.remove(minimum.size() - 1);
                }
                for (int i = 0; i < minimum.size(); i++) {
                    minimum.set(i, Math.min(minimum.get(i), visibilities.get(i)));
                }
            }
        }
        return minimum;
    }

    /**
     * A chosen opportunity whose ID comes again among the legal values (the opportunities imported
     * again) is chosen again by its ID, as a choice read from a file is.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setLegalValues(List legals) {
        // The loop walks a copy because a matching choice is removed from fValue inside it.
        for (PureParallelOpportunity chosen : new Vector<PureParallelOpportunity>(getSelected())) {
            for (Object legal : legals) {
                // The very same object stays chosen. Only a different object with an equal ID
                // replaces it: the old object is dropped and its ID is queued as a pending UID.
                if (legal != chosen && Objects.equals(((PureParallelOpportunity) legal).getID(), chosen.getID())) {
                    ((List<Object>) fValue).remove(chosen);
                    ((List<Object>) fSelectionUID).add(chosen.getID());
                }
            }
        }
        super.setLegalValues(legals);
    }

    /**
     * Reads the chosen opportunity IDs; they are matched to opportunities once the legal values
     * are set.
     */
    public void initializeFromDom(Element element) {
        List<String> ids = new Vector<String>();
        for (Element opportunity : element.getChildren(OPPORTUNITY)) {
            ids.add(opportunity.getAttributeValue(ID));
        }
        // The IDs only replace the pending UIDs here; no opportunity is chosen until they are
        // matched.
        setSelectionUID(ids);
    }

    /**
     * Writes the chosen opportunity IDs, with any IDs read but not matched to an opportunity yet.
     */
    public Element getDomElement(String elementName) {
        Element result = new Element(elementName);
        // Matched UIDs come first, then pending IDs; the list is a copy, so the field's own lists
        // are left as they are.
        List<Object> ids = new Vector<Object>((List<?>) getSelectionUID());
        ids.addAll((List<?>) fSelectionUID);
        for (Object id : ids) {
            result.addContent(new Element(OPPORTUNITY).setAttribute(ID, String.valueOf(id)));
        }
        return result;
    }
}
