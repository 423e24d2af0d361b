package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * An abstract link between visits. The class provides methods for sorting
 * VisitLinks into a canonical order, and a method, overridden by concrete
 * extensions, to indicate whether two VisitLinks are different.
 */
public abstract class VisitLink implements LinkableEdge<VisitSpecification>, SpikeLink, Comparable<VisitLink> {

    /**
     * Sorts links by their visits: first by the first visit, then by the second, and so on.
     */
    public static final <T extends VisitLink> T[] sort(T[] links) {
        int priorityCount = 0;

        for (VisitLink link : links) {
            // The number of passes equals the longest visit list among the links.
            priorityCount = Math.max(priorityCount, link.getVisits().length);
        }

        // Stable sorts from the last position to the first give the lexicographic order
        for (int priority = priorityCount - 1; priority >= 0; --priority) {
            Arrays.sort(links, new VisitLinkComparator(priority));
        }

        return links;
    }

    public abstract VisitSpecification[] getVisits();

    public void addVisit(VisitSpecification visit) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("This type of VisitLink doesn't support removal of visits.");
    }

    @Override
    public Set<VisitSpecification> getLinkedVertices() {
        return new HashSet<VisitSpecification>(Arrays.asList(getVisits()));
    }

    public void removeVisit(VisitSpecification visit) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("This type of VisitLink doesn't support removal of visits.");
    }

    @Override
    public boolean equals(Object obj) {
        // These keep Object identity, so two links with the same visits stay distinct in sets.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public abstract String toString();

    @Override
    public int compareTo(VisitLink link) {
        // This natural order uses the text form, which can differ from the visit order used by
        // sort().
        return this.toString().compareTo(link.toString());
    }

    public abstract boolean isDifferent(Object other);

    public final boolean matches(Object other) {
        // other must not be null; a null argument throws NullPointerException.
        return this.getClass() == other.getClass();
    }

    private static final class VisitLinkComparator implements Comparator<VisitLink> {

        private final int index;

        public VisitLinkComparator(int index) {
            this.index = index;
        }

        @Override
        public int compare(VisitLink o1, VisitLink o2) {
            VisitSpecification[] l1 = o1.getVisits();
            VisitSpecification[] l2 = o2.getVisits();
            // A link shorter than index is compared by its last visit, so short lists act as if
            // padded with their final entry; an empty visit list throws.
            int i1 = Math.min(index, l1.length - 1);
            int i2 = Math.min(index, l2.length - 1);

            return VisitSpecification.getComparator().compare(l1[i1], l2[i2]);
        }

    }

}
