/*
 * Base type for links that join VisitSpecifications; it serves both as a graph edge and as a Spike
 * link. Subclasses supply the visits and the string form. The natural order compares those
 * strings. Equality stays Object identity unless a subclass overrides it. isDifferent compares
 * content, and matches requires the exact same runtime class.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLink;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class VisitLink implements LinkableEdge<VisitSpecification>, SpikeLink, Comparable<VisitLink> {

	/**
	 * Sorts in place and returns the same array, so links end up ordered lexicographically by
	 * their visit sequences. It runs stable sorts from the last visit position down to the first.
	 * For example, with A=[v1,v3], B=[v1,v2] and C=[v2], the index 1 pass gives B,C,A (C is
	 * clamped to v2 and ties with B). The index 0 pass then gives B,A,C.
	 */
	public static final <T extends VisitLink> T[] sort(T[] links) {
		int maxLength = 0;
		for (VisitLink link : links) {
			maxLength = Math.max(maxLength, link.getVisits().length);
		}
		for (int index = maxLength - 1; index >= 0; index--) {
			Arrays.sort(links, new VisitLinkComparator(index));
		}
		return links;
	}
	
	public abstract VisitSpecification[] getVisits();
	
	/**
	 * This is an optional method.
	 */
	public void addVisit(VisitSpecification visit) throws UnsupportedOperationException, IllegalStateException {
		throw new UnsupportedOperationException("This type of VisitLink doesn't support addition of visits.");
	}

	@Override
	public Set<VisitSpecification> getLinkedVertices() {
		// Duplicate visits collapse, and iteration follows HashSet order rather than array order.
		return new HashSet<VisitSpecification>(Arrays.asList(getVisits()));
	}

	/**
	 * This is an optional method.
	 */
	public void removeVisit(VisitSpecification visit) throws UnsupportedOperationException, IllegalStateException {
		throw new UnsupportedOperationException("This type of VisitLink doesn't support removal of visits.");
	}
	
	@Override
	public boolean equals(Object o) { return super.equals(o); }
	
	@Override
	public int hashCode() { return super.hashCode(); }
	
	@Override
	public abstract String toString();
	
	public int compareTo(VisitLink link) {
		// Links whose toString results are the same compare as 0; a TreeSet of links keeps only
		// one of them.
		return toString().compareTo(link.toString());
	}
	
	public abstract boolean isDifferent(Object o);
	
	public final boolean matches(Object o) {
		// Exact class comparison: an instance of a subclass never matches an instance of its
		// parent class.
		return this.getClass() == o.getClass();
	}
	
	private static final class VisitLinkComparator implements Comparator<VisitLink> {

		private final int index;
		
		public VisitLinkComparator(int index) {
			this.index = index;
		}
		
		public int compare(VisitLink link1, VisitLink link2) {
			
			VisitSpecification[] link1Visits = link1.getVisits();
			VisitSpecification[] link2Visits = link2.getVisits();
		
			// A link shorter than the current position is compared by its last visit.
			int link1VisitIndex = Math.min(index, link1Visits.length - 1);
			int link2VisitIndex = Math.min(index, link2Visits.length - 1);
			
			return VisitSpecification.getComparator().compare(link1Visits[link1VisitIndex], link2Visits[link2VisitIndex]);
		}
		
	}
}
