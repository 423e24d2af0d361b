/*
 * Abstract base for observation links that act as graph edges over observations, as items in a
 * diff, and as sortable elements. Subclasses supply the link type, observations, linked visits,
 * order flag, equality and field-level diff reporting. The link id is built from the type and
 * linked visits, and matching between links relies on that id alone. A diff runs through diff,
 * then diffLink, which records the match and, when equals says the links differ, calls the
 * subclass reportDiffs, which emits one doDiff per changed field. Static helpers select a
 * LinkProvider's links by type, visit or observation.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.io.sql.LinkRecord;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.BasicDiffSupport;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public abstract class JwstLink implements LinkableEdge<JwstObservation>, Diffable, Comparable<JwstLink> {

	public abstract List<JwstVisit> getLinkedVisits();

	public String getLinkId() {
		// Two links of the same type over the same visits get the same id, so they match in a diff
		// even when their separations or flags differ.
		return LinkRecord.LinkIdEncoder.getExplicitLinkId(getLinkType(),Lists.newArrayList(getLinkedVisits()));
	}

	public abstract LinkRecord.LinkType getLinkType();

	public abstract Collection<JwstObservation> getObservations();

	@Override
	public final Collection<JwstObservation> getLinkedVertices() {
		assert(!getObservations().contains(null));
		return getObservations();
	}

	public LinkableEdge<JwstVisit> asVisitLink() {
		// Create a LinkableEdge object whose "vertices" are visits instead of observations.
		return new LinkableEdge<JwstVisit>() {
			@Override
			public Collection<JwstVisit> getLinkedVertices() {
				// Reads getLinkedVisits on each call rather than keeping a copy.
				return JwstLink.this.getLinkedVisits();
			}
		};
	}

	protected List<JwstVisit> getFirstVisits(){
		// Gives one entry per observation, in getObservations order, taking each observation's
		// first visit.
		final List<JwstVisit> list = new ArrayList<>();
		for (JwstObservation obs : getObservations()) {
			list.add(obs.getFirstVisit());
		}
		return list;
	}

	protected List<JwstVisit> getAllVisits(){
		final List<JwstVisit> list = new ArrayList<>();
		for (JwstObservation obs : getObservations()) {
			// Sorts a copy, so the observation's own visit collection keeps its order; the
			// observations keep the getObservations order.
			list.addAll(Ordering.from(JwstVisit.COMPARE_BY_NUMBER).immutableSortedCopy(obs.getVisits()));
		}
		return list;
	}

	public abstract boolean isOrderSpecified();

	@Override
	public String toString(){
		return getLinkType().toString();
	}

	@Override
	public abstract boolean equals(Object other);

	@Override
	public abstract int hashCode();

	@Override
	public String getNameForDiagnostic() {
		return getLinkType().toString() + getObservations().toString();
	}

	@Override
	public boolean diff(Diffable other) {
		assert(this.matches(other));
		assert(other instanceof JwstLink);
		// A non-link argument returns false without recording a match.
		if (other instanceof JwstLink) {
			JwstLink link = (JwstLink)other;
			return this.diffLink(link);
		} else {
			assert(false) : "This shouldn't be reached.";
			return false;
		}
	}

	private boolean diffLink(JwstLink link) {
		assert(this.matches(link));
		// The match is recorded before the difference check, so identical matched links are
		// registered too.
		DifferenceManager.addMatch(this, link);
		if (isDifferent(link)) {
			reportDiffs(link);
			return true;
		} else {
			return false;
		}
	}

	abstract protected void reportDiffs(JwstLink link);

	@Override
	public boolean matches(Diffable other) {
		if (other instanceof JwstLink) {
			// Matching depends only on the link id; Objects.equal lets two null ids match.
			return Objects.equal(getLinkId(),((JwstLink) other).getLinkId());
		} else {
			return false;
		}
	}

	@Override
	public boolean shouldDisplay(Diagnostic d) {
		return false;
	}

	/**
	 * Return true if <b>this</b> is different from <b>that</b> in any meaningful way.
	 * @param that Diffable against which <b>this</b> is being compared.
	 * @return true if they're meaningfully different.
	 */
	protected boolean isDifferent(Diffable that) {
		// Any value that a subclass includes in equals counts as a difference.
		return !equals(that);
	}

	@Override
	public List<Diffable> getChildrenForDiff() {
		// Returns a new empty list, so links have no children to diff.
		return Lists.newArrayList();
	}

	@Override
	public List<Diffable> getFieldsForDiff() {
		return null;
	}

	@Override
	public void diffChildren(Diffable other) {
		// Do nothing
	}

	//
	// Corner-case Comparator for equality of two sets of observations.
	//
	Comparator<Collection<JwstObservation>> COMPARE_OBS_SETS = new Comparator<Collection<JwstObservation>>()  {
		@Override
		public int compare(final Collection<JwstObservation> o1, final Collection<JwstObservation> o2) {
			// Copying into sets ordered by number collapses observations with the same number and
			// ignores the input order.
			final SortedSet<JwstObservation> sorted1 = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
			final SortedSet<JwstObservation> sorted2 = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
			sorted1.addAll(o1);
			sorted2.addAll(o2);
			final Iterator<JwstObservation> iterator1 = sorted1.iterator();
			final Iterator<JwstObservation> iterator2 = sorted2.iterator();
			while(iterator1.hasNext() && iterator2.hasNext()) {
				// The first pair that differs by number decides the result.
				final int compare = JwstObservation.COMPARE_BY_NUMBER.compare(iterator1.next(), iterator2.next());
				if (compare != 0) return compare;
			}
			// When one set runs out first, it sorts first; for example [1, 2] against [1, 2, 3]
			// gives a negative result, and equal sets give zero.
			return ComparisonChain.start()
					.compareFalseFirst(iterator1.hasNext(), iterator2.hasNext())
					.result();
		}
	};

	//
	// Predicate accepting observations that have visits
	//
	static protected final Predicate<JwstObservation> OBS_HAS_VISITS = new Predicate<JwstObservation>() {
		@Override
		public boolean apply(JwstObservation obs) {
			// Rejects null as well, so a null observation fails this test instead of throwing.
			return obs != null && obs.hasVisits();
		}
	};

	/**
	 * These BasicDiffSupport methods are needed to satisfy JwstLink's Diffable interface.
	 */
	private final BasicDiffSupport fDiffSupport = new BasicDiffSupport("JwstLink");

	@Override
	public List<Diagnostic> getDiagnostics() {
		// This method and the ones that follow delegate to the link's own BasicDiffSupport, one
		// per instance.
		return fDiffSupport.getDiagnostics();
	}

	@Override
	public Object getDiagnosticKey(Diagnostic diagnostic) {
		return fDiffSupport.getDiagnosticKey(diagnostic);
	}

	@Override
	public Diagnostic addDiagnostic(Object key, Diagnostic diagnostic) {
		return fDiffSupport.addDiagnostic(key, diagnostic);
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
	public boolean hasDifferences(boolean includeChildren) {
		return fDiffSupport.hasDifferences(includeChildren);
	}

	@Override
	public void diagnosticChange(Diagnostic oldDiagnostic, Diagnostic newDiagnostic) {
		fDiffSupport.diagnosticChange(oldDiagnostic, newDiagnostic);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		fDiffSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		fDiffSupport.removePropertyChangeListener(propertyName, listener);
	}

	protected void doDiff(Diffable diffable, Diffable other, String linkFieldName, Object linkFieldValue, Object otherLinkFieldValue, String units) {
		// The text puts the units right after the new value only; for example GroupOrSeqLink
		// passing " secs" yields "<type> Time interval was changed from 60.0 in <first> to 120.0
		// secs in <second>".
		DifferenceManager.difference(diffable, other, linkFieldValue, otherLinkFieldValue,
			getLinkType()
			+ " "
			+ linkFieldName
			+ " was changed from "
			+ linkFieldValue
			+ " in "
			+ DifferenceManager.FIRST_DIFFABLE
			+ " to "
			+ otherLinkFieldValue
			+ units
			+ " in "
			+ DifferenceManager.SECOND_DIFFABLE);
	}

	//
	// Static methods to filter links.
	//

	static public Collection<AfterLink> getAfterLinksFrom(LinkProvider provider) {
		return getLinksOfType(provider, LinkRecord.LinkType.AFTER_BY, AfterLink.class);
	}

	static public Collection<GroupOrSeqLink> getGroupAndSeqLinksFrom(LinkProvider provider) {
		// Collects GROUP_WITHIN links first and then SEQUENCE_WITHIN links, each in the provider's
		// sorted order; the helper returns a mutable list, so addAll works.
		final Collection<GroupOrSeqLink> groupLinks = getLinksOfType(provider, LinkRecord.LinkType.GROUP_WITHIN, GroupOrSeqLink.class);
		groupLinks.addAll(getLinksOfType(provider, LinkRecord.LinkType.SEQUENCE_WITHIN, GroupOrSeqLink.class));
		return groupLinks;
	}

	static public Collection<SameOrientLink> getSameOrientLinksFrom(LinkProvider provider) {
		return getLinksOfType(provider, LinkRecord.LinkType.SAME_ORIENT, SameOrientLink.class);
	}

	static public Collection<OrientFromLink> getOrientFromLinksFrom(LinkProvider provider) {
		return getLinksOfType(provider, LinkRecord.LinkType.ORIENT_FROM, OrientFromLink.class);
	}

	static public Collection<JwstLink> getLinksWithVisit(LinkProvider provider, final JwstVisit visit) {
		final Predicate<JwstLink> hasVisit = new Predicate<JwstLink>() {
			@Override
			public boolean apply(JwstLink linkableEdge) {
				return (linkableEdge.getLinkedVisits().contains(visit));
			}
		};
		// Collections2.filter returns a live view of the provider's set, so the predicate is
		// evaluated again on each traversal.
		return Collections2.filter(provider.getLinks(), hasVisit);
	}

	static public Collection<JwstLink> getLinksWithObs(LinkProvider provider, final JwstObservation obs) {
		final Predicate<JwstLink> hasObs = new Predicate<JwstLink>() {
			@Override
			public boolean apply(JwstLink linkableEdge) {
				return (linkableEdge.getObservations().contains(obs));
			}
		};
		return Collections2.filter(provider.getLinks(), hasObs);
	}

	static private <T extends JwstLink> Collection<T> getLinksOfType(LinkProvider provider, LinkRecord.LinkType lType, Class<T> linkClass) {
		// Walks the provider's links in sorted order, so the result keeps compareTo order.
		final SortedSet<JwstLink> related = provider.getLinks();

		final ArrayList<T> result = Lists.newArrayList();
		for (JwstLink link : related) {
			// Selection is by link type rather than by class; the cast throws if a link of that
			// type has an unexpected class.
			if (link.getLinkType() == lType) {
				assert(linkClass.isAssignableFrom(link.getClass()));
				result.add(linkClass.cast(link));
			}
		}
		return result;
	}

}
