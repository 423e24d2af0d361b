package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.BasicDiffSupport;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;

/**
 * Base class for links between observations. Subclasses define equality, hashing and ordering;
 * matching for diffs goes by the encoded link id rather than equals.
 */
public abstract class JwstLink implements Diffable, Comparable<JwstLink> {

    /**
     * Held weakly so a link does not keep its provider alive; once the provider is collected,
     * getLinkProvider returns null and getLinkRequirement returns empty.
     */
    private final WeakReference<JwstLinkProvider> fLinkProvider;
    private final BasicDiffSupport fDiffSupport = new BasicDiffSupport("JwstLink");
    private CosiBoolean fImplicit = CosiBoolean.make(false);

    public JwstLink(JwstLinkProvider linkProvider) {
        fLinkProvider = new WeakReference<>(linkProvider);
    }

    public boolean isImplicit() {
        return fImplicit.get();
    }

    public void setImplicit(boolean implicit) {
        fImplicit.set(implicit);
    }

    public abstract List<JwstVisit> getLinkedVisits();

    abstract public JwstLink.LinkType getLinkType();

    public boolean isEditable() {
        // A link with no visits is always editable; otherwise it is editable if any of its visits is.
        return getLinkedVisits().isEmpty() || getLinkedVisits().stream().anyMatch(JwstVisit::isEditable);
    }
    /**
     * Get the JwstLinkRequirement that provides this link, returning Optional.empty() if this link doesn't
     * come from a link requirement.
     *
     * Every link belongs to some link provider, and a link provider may (but is not required to) be a
     * link requirement.  This call weeds out any links that weren't provided by a link requirement.
     */
    public Optional<JwstLinkRequirement> getLinkRequirement() {
        // The weak reference is read twice, so the provider could be collected between the check
        // and the cast; the cast then yields null and Optional.of throws.
        return (fLinkProvider.get() instanceof JwstLinkRequirement) ? Optional.of((JwstLinkRequirement)fLinkProvider.get()) : Optional.empty();
    }

    /**
     * Get the link provider that provides this link.
     */
    public JwstLinkProvider getLinkProvider() {
        return fLinkProvider.get();
    }

    public abstract List<JwstObservation> getObservations();

    /**
     * One entry per observation, in getObservations order, so an observation without visits
     * contributes whatever getFirstVisit returns for it.
     */
    protected List<JwstVisit> getFirstVisits() {
        List<JwstVisit> observationAndReferencedFirstVisitList = new ArrayList<>();
        for (JwstObservation obs : getObservations()) {
            observationAndReferencedFirstVisitList.add(obs.getFirstVisit());
        }
        return observationAndReferencedFirstVisitList;
    }

    /**
     * When forExternalLinksOnly is true, each observation supplies only its visits for external
     * links instead of all of them.
     */
    protected List<JwstVisit> getAllVisits(boolean forExternalLinksOnly) {
        List<JwstVisit> observationAndReferencedVisitList = new ArrayList<>();
        for (JwstObservation obs : getObservations()) {
            observationAndReferencedVisitList.addAll(forExternalLinksOnly ? obs.getVisitsForExternalLinks() : obs.getVisits());
        }
        return observationAndReferencedVisitList;
    }

    abstract public boolean isOrderSpecified();

    public String toString() {
        return getLinkType().toString();
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    @Override
    public String getNameForDiagnostic() {
        // For example, an ORIENT_FROM link over two observations gives the type name followed by
        // the list's toString of both.
        return getLinkType().toString() + getObservations().toString();
    }

    /* =====  Diffable APIs  ===== */

    public boolean diff(DifferenceManager diffManager, Diffable reference) {
        // Callers must pass a matching JwstLink; with assertions off, a non-link reference falls
        // through and reports no difference.
        assert matches(reference);
        assert reference instanceof JwstLink;
        if (reference instanceof JwstLink) {
            return diffLink(diffManager, (JwstLink)reference);
        }
        assert false : "This shouldn't be reached.";
        return false;
    }

    /**
     * The match is always recorded, even when no differences follow, so the pair stays paired in
     * the difference manager.
     */
    private boolean diffLink(DifferenceManager diffManager, JwstLink link) {
        // Assert: member and reference have the same class and link type.
        assert matches(link);

        // Start by adding this match to the record.
        diffManager.addMatch(this, link);

        // Only if the member and the reference are different should we note any specific differences.
        if (isDifferent(link)) {
            reportLinkDiffs(diffManager, link);
            return true;
        }
        return false;
    }

    abstract protected void reportLinkDiffs(DifferenceManager diffManager, JwstLink reference);

    /* =====  Matchable APIs  ===== */

    @Override
    public boolean matches(Diffable reference) {
        if (reference instanceof JwstLink) {
            JwstLink cosiRef = (JwstLink)reference;
            // Two links match when their encoded ids are equal, even if their angles differ;
            // equals then decides whether a match is also a difference.
            return Objects.equal(LinkIdEncoder.getLinkId(this), LinkIdEncoder.getLinkId(cosiRef));
        } else {
            return false;
        }
    }

    /* =====  Diffable API's  */

    @Override
    public boolean shouldDisplay(Diagnostic diag) {
        return false;
    }

    @Override
    public void diffChildren(DifferenceManager diffManager, Diffable reference) {
        // No normal links have children
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        return fDiffSupport.getDiagnostics();
    }

    @Override
    public Object getDiagnosticKey(Diagnostic diag) {
        return fDiffSupport.getDiagnosticKey(diag);
    }

    @Override
    public Diagnostic addDiagnostic(Object key, Diagnostic diag) {
        return fDiffSupport.addDiagnostic(key, diag);
    }

    @Override
    public void removeDiagnostic(Object key) {
        fDiffSupport.removeDiagnostic(key);
    }

    @Override
    public Severity getMaximumDiagnosticSeverity() {
        return fDiffSupport.getMaximumDiagnosticSeverity();
    }

    @Override
    public boolean hasErrors() {
        return fDiffSupport.hasErrors();
    }

    @Override
    public boolean hasDifferences(boolean recurse) {
        return fDiffSupport.hasDifferences(recurse);
    }

    @Override
    public void diagnosticChange(Diagnostic oldDiag, Diagnostic newDiag) {
        fDiffSupport.diagnosticChange(oldDiag, newDiag);
    }

    /**
     * Relies on each subclass's equals, so any field left out of equals never shows up as a
     * difference.
     */
    protected boolean isDifferent(Diffable reference) {
        return !equals(reference);
    }

    @Override
    public void addPropertyChangeListener(String property, PropertyChangeListener plc) {
        fDiffSupport.addPropertyChangeListener(property, plc);
    }

    @Override
    public void removePropertyChangeListener(String property, PropertyChangeListener plc) {
        fDiffSupport.removePropertyChangeListener(property, plc);
    }

    protected void doDiff(DifferenceManager diffManager, Diffable field, Diffable reference, String propertyName, Object firstValue, Object secondValue, String units) {
        // The old value is taken from the second diffable and the new one from the first; units
        // are appended only to the new value.
        diffManager.difference(field, reference, firstValue, secondValue, getLinkType() + " " + propertyName + " was changed from " + secondValue + " in " + diffManager.getSecondDiffable() + " to " + firstValue + units + " in " + diffManager.getFirstDiffable());
    }

    /**
     * Compares two collections of observations by their observation numbers, in sorted order.
     */
    Comparator<Collection<JwstObservation>> COMPARE_OBS_SETS = (o1, o2) -> {
        // Copy these into TreeSets so they're sorted
        SortedSet<JwstObservation> o1Set = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
        // Observations with equal numbers collapse to one entry in the TreeSet, so duplicates do
        // not affect the comparison.
        SortedSet<JwstObservation> o2Set = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
        o1Set.addAll(o1);
        o2Set.addAll(o2);

        // Compare sorted sets
        Iterator<JwstObservation> o1Iter = o1Set.iterator();
        Iterator<JwstObservation> o2Iter = o2Set.iterator();
        while (o1Iter.hasNext() && o2Iter.hasNext()) {
            int comp = JwstObservation.COMPARE_BY_NUMBER.compare(o1Iter.next(), o2Iter.next());
            if (comp != 0) {
                return comp;
            }
        }
        // When one set is a prefix of the other, the shorter set sorts first; two empty sets
        // compare equal.
        return ComparisonChain.start().compareFalseFirst(o1Iter.hasNext(), o2Iter.hasNext()).result();
    };

    /**
     * Return a list of the available AfterLinks from a given LinkProvider, or an empty list if
     * the LinkProvider doesn't have any (or doesn't provide links at all).
     */
    public static Collection<AfterLink> getAfterLinksFrom(JwstLinkProvider linkProvider) {
        return getLinksOfType(linkProvider, LinkType.AFTER_BY, AfterLink.class);

    }

    /**
     * Return a list of the available GroupOrSeqLinks from a given LinkProvider, or an empty list if
     * the LinkProvider doesn't have any (or doesn't provide links at all).
     */
    public static Collection<GroupOrSeqLink> getGroupAndSeqLinksFrom(JwstLinkProvider linkProvider) {
        // The list from getLinksOfType is a fresh ArrayList, so appending the sequence links to it
        // leaves the provider's own collection unchanged.
        Collection<GroupOrSeqLink> groupAndSeqLinks = getLinksOfType(linkProvider, LinkType.GROUP_WITHIN, GroupOrSeqLink.class);
        groupAndSeqLinks.addAll(getLinksOfType(linkProvider, LinkType.SEQUENCE_WITHIN, GroupOrSeqLink.class));
        return groupAndSeqLinks;
    }

    /**
     * Return a list of the available SameOrientLinks from a given LinkProvider, or an empty list if
     * the LinkProvider doesn't have any (or doesn't provide links at all).
     */
    public static Collection<SameOrientLink> getSameOrientLinksFrom(JwstLinkProvider linkProvider) {
        return getLinksOfType(linkProvider, LinkType.SAME_ORIENT, SameOrientLink.class);
    }

    /**
     * Return a list of the available OrientFromLinks from a given LinkProvider, or an empty list if
     * the LinkProvider doesn't have any (or doesn't provide links at all).
     */
    public static Collection<OrientFromLink> getOrientFromLinksFrom(JwstLinkProvider linkProvider) {
        return getLinksOfType(linkProvider, LinkType.ORIENT_FROM, OrientFromLink.class);
    }

    /**
     * Return a collection of the links from the given link provider that link to the given visit.
     */
    public static Collection<JwstLink> getLinksWithVisit(JwstLinkProvider linkProvider, JwstVisit visit) {
        // Collections2.filter returns a live view over the provider's links, not a copy; it
        // reflects later changes and cannot take additions outside the filter.
        return Collections2.filter(linkProvider.getLinks(), link -> link.getLinkedVisits().contains(visit));
    }

    /**
     * Return a collections of links from the given link provider that link to the given observation.
     */
    public static Collection<JwstLink> getLinksWithObs(JwstLinkProvider linkProvider, JwstObservation obs) {
        return Collections2.filter(linkProvider.getLinks(), link -> link.getObservations().contains(obs));
    }

    /**
     * Get all the links of a given type from the given link provider
     */
    @SuppressWarnings("unchecked")
    private static <T extends JwstLink> Collection<T> getLinksOfType(JwstLinkProvider fromLinkProvider, LinkType linkType, Class<T> desiredClass) {
        Collection<JwstLink> allLinks = fromLinkProvider.getLinks();
        Collection<T> selectedLinks = Lists.newArrayList();
        for (JwstLink link : allLinks) {
            // Links are selected by their declared type, not their class; the assert only checks
            // the class when assertions are enabled, and otherwise a mismatch fails in cast.
            if (link.getLinkType() == linkType) {
                assert desiredClass.isAssignableFrom(link.getClass());
                selectedLinks.add(desiredClass.cast(link));
            }
        }
        return selectedLinks;
    }


    /**
     * The short names are compact labels distinct from the constant names; getFullName returns the
     * constant name.
     */
    public enum LinkType {
        AFTER_BY("AFTER"),
        GROUP_WITHIN("GROUP"),
        SEQUENCE_WITHIN("SEQ"),
        SAME_ORIENT("SAME_ORNT"),
        ORIENT_FROM("ORNT_FROM");

        private final String fShortName;

        LinkType(String shortName) {
            fShortName = shortName;
        }

        public String getShortName() {
            return fShortName;
        }

        public String getFullName() {
            return toString();
        }
    }
}
