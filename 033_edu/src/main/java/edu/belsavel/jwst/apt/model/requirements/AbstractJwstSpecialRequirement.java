/*
 * Base for special requirements: it marks each one as embedded and, where restricted,
 * limited-access, finds its owning observation, and builds its display text as a requirement name
 * followed by subclass-supplied parameters. Static helpers turn empty fields, broken observation
 * links and observation collections into display strings, with one shared placeholder for anything
 * missing. compareSets gives subclasses a rough ordering over sets of elements for their
 * compareTo.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Element;

public abstract class AbstractJwstSpecialRequirement extends AbstractTinaDocumentElement implements JwstSpecialRequirement {

    protected static final String sPlaceholderString = "<None specified>";

    /**
     * Marks the element as embedded, and as limited-access when the current limited-access mode
     * restricts the concrete subclass. Cosi.completeInitialization is called last, after those
     * flags are set.
     */
    public AbstractJwstSpecialRequirement() {
        setEmbedded(true);

        if (LimitedAccessParametersManager.MODE.isRestricted(getClass())) {
            markAsLimitedAccessElement();
        }

        Cosi.completeInitialization(this, AbstractJwstSpecialRequirement.class);
    }

    /**
     * A requirement held in a JwstSpecialRequirementContainer belongs to the observation that owns
     * the container, so the observation is two levels up.
     */
    public JwstObservation getParentObservation() {
        TinaDocumentElement container = getParent();
        if (container instanceof JwstSpecialRequirementContainer) {
            TinaDocumentElement parent = container.getParent();
            assert (parent instanceof JwstObservation);
            return (JwstObservation) parent;
        } else {
            // Otherwise the requirement is either unattached or held by a JwstLinkContainer, so there is no parent observation.
            assert (container == null || container instanceof JwstLinkContainer);
            return null;
        }
    }

    public String getTypeName() {
        return "Special Requirement";
    }

    abstract public String getRequirementNameForFormat();

    protected abstract String getFormattedParameters();

    @Override
    public String getFormattedString() {
        String currentParams = getFormattedParameters();

        // The separating space is added only for non-empty parameters: name "After" with
        // parameters "A" gives "After A", and with "" it gives just "After".
        String currentString = getRequirementNameForFormat() + (currentParams.length() != 0 ? " " + currentParams : "");
        return currentString;
    }

    @Override
    public String toString() {
        return getFormattedString();
    }

    protected static String getStringOrPlaceholder(CosiTinaField<?> pField) {
        return getStringOrPlaceholder(pField.getValueAsString());
    }

    /**
     * Null and empty strings both become the placeholder; any other string, including whitespace,
     * is returned unchanged.
     */
    protected static String getStringOrPlaceholder(String pString) {
        if ((pString == null) || pString.isEmpty()) {
            return sPlaceholderString;
        } else {
            return pString;
        }
    }

    /**
     * An unspecified field reads as a broken-link marker when it still holds a dangling link, and
     * otherwise as the placeholder. A specified field shows the observation's number.
     */
    protected static String getObservationNumberOrPlaceholder(CosiTinaField<? extends JwstObservation> pObservationField) {
        if (!pObservationField.isSpecified()) {
            if (pObservationField.isBrokenLink()) {
                return makeBrokenLinkString(pObservationField);
            } else {
                return AbstractJwstSpecialRequirement.sPlaceholderString;
            }
        } else {
            return String.valueOf(pObservationField.get().getNumber());
        }
    }

    /**
     * Shows a prefix of at most eight characters of the field's stored id string inside the
     * marker.
     */
    private static String makeBrokenLinkString(CosiTinaField<? extends JwstObservation> pObservationField) {
        String idAsString = pObservationField.getValueAsString();
        String firstEight = idAsString.substring(0, Math.min(idAsString.length() - 1, 8));
        return "<BROKEN LINK TO:  " + firstEight + "...>";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Works on a sorted copy, so the caller's collection is left unchanged. Observations numbered
     * 7, 2 and 5 give "2, 5, 7", and an empty collection gives the placeholder.
     */
    protected String formatObservationList(Collection<JwstObservation> pObservations) {
        List<JwstObservation> observations = new ArrayList<JwstObservation>(pObservations);
        Collections.sort(observations, JwstObservation.COMPARE_BY_NUMBER);

        String observationListString;
        if (observations.isEmpty()) {
            observationListString = sPlaceholderString;
        } else {
            Iterator<JwstObservation> it = observations.iterator();
            observationListString = String.valueOf(it.next().getNumber());

            while (it.hasNext()) {
                observationListString += ", " + it.next().getNumber();
            }
        }

        return observationListString;
    }

    // Compare sets in a simplistic way; essentially punts as soon as the first thing that differs is found. (This doesn't work if
    // the first one is first in both sets but there is a significant difference (e.g. 1 vs 5 and 1 vs 3). But it's better than nothing.)

    protected static <T> int compareSets(Set<? extends T> pSet1, Set<? extends T> pSet2, Comparator<? super T> pElementComparator) {
        // A null set sorts before any non-null set, and equal sets compare as 0. Otherwise each
        // side's elements that are missing from the other are collected in comparator order. If
        // the first set has none it sorts first, if the second has none it sorts after, and
        // otherwise their smallest leftovers decide. Example: {1, 2} against {1, 3} leaves {2} and
        // {3}, so the result is compare(2, 3), which is negative. Membership in the TreeSets
        // follows the comparator, not equals.
        if ((pSet1 == null) && (pSet2 == null)) {
            return 0;
        } else if (pSet1 == null) {
            return -1;
        } else if (pSet2 == null) {
            return 1;
        } else {
            if (pSet1.equals(pSet2)) {
                return 0;
            } else {
                TreeSet<T> in1Only = new TreeSet<>(pElementComparator);
                in1Only.addAll(pSet1);
                in1Only.removeAll(pSet2);

                TreeSet<T> in2Only = new TreeSet<>(pElementComparator);
                in2Only.addAll(pSet2);
                in2Only.removeAll(pSet1);

                if (in1Only.isEmpty()) {
                    return -1;
                } else if (in2Only.isEmpty()) {
                    return 1;
                }
                return pElementComparator.compare(in1Only.first(), in2Only.first());
            }
        }
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }
}
