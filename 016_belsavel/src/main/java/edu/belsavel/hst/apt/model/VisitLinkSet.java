/*
 * Groups VisitLinks of one LinkSetType together with the union of their visits, and acts as a
 * LinkSet for the link set manager. The static factory builds sets. The static typer reports which
 * types a link can belong to, using the class table inside LinkSetType. Links are kept in a
 * TreeSet ordered by VisitLink.compareTo, that is by toString. Visits are kept in a HashSet and
 * sorted with the VisitSpecification comparator only when needed. The unique ID (type letter,
 * proposal number, first visit number) drives matches and the static comparator. diff and equals
 * walk two sorted link sets side by side.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.linksetmanager.LinkSet;
import edu.belsavel.util.linksetmanager.LinkSetFactory;
import edu.belsavel.util.linksetmanager.LinkTyper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom.Element;

@SuppressWarnings("serial")
public class VisitLinkSet extends AbstractTinaDocumentElement implements LinkSet<VisitLink, VisitSpecification, VisitLinkSet.LinkSetType> {
	
	public static final LinkSetFactory<VisitSpecification, VisitLink, LinkSetType, VisitLinkSet> VISITLINKSET_FACTORY;
	public static final LinkTyper<VisitSpecification, VisitLink, LinkSetType> TIMING_ORIENT_TYPER;
	
	static {
		FormFactory.registerFormBuilder(VisitLinkSet.class, new DefaultHstFormBuilder());
		// The typer argument is ignored; only a null type is rejected.
		VISITLINKSET_FACTORY = new LinkSetFactory<VisitSpecification, VisitLink, LinkSetType, VisitLinkSet>() {
			@Override
			public VisitLinkSet manufactureLinkSet(Collection<VisitLink> links, LinkSetType type, LinkTyper<VisitSpecification, VisitLink, LinkSetType> typer) {
				if (type == null) throw new NullPointerException("Can't Make a LinkSet with a null type.");
				return new VisitLinkSet(type, links);
			}
		};
		TIMING_ORIENT_TYPER = new LinkTyper<VisitSpecification, VisitLink, LinkSetType>() {
			// Possible types are listed TIMING first, while getLinkSetTypes reports them in enum
			// order, ORIENT before TIMING.
			private final List<LinkSetType> fTimingOrientList = Arrays.asList(LinkSetType.TIMING, LinkSetType.ORIENT);

			public List<LinkSetType> getLinkSetTypes(VisitLink link) {
				return LinkSetType.getLinkSetTypes(link);
			}
			
			public List<LinkSetType> getPossibleLinkSetTypes() {
				return fTimingOrientList;
			}
		};
	}
	
	/** <p>
	 * Lists all the known <code>VisitLinks</code> and which <code>LinkSets</code> 
	 * they can belong to.  Any new <code>VisitLink</code> type must be added to
	 * <code>LINK_CLASS_MAPPED_TO_LINKSET_TYPE</code> so that it can be properly handled.
	 */
	public enum LinkSetType { 
		/**
		 * These letters are the first part of every unique ID.
		 */
		ORIENT("R"), TIMING("L");

		private String fTypeName;
		LinkSetType(String name) { this.fTypeName = name; }
		public String toString() { return fTypeName; }
		
		public static final Set<Class<? extends VisitLink>> ORIENT_CLASSES;
		public static final Set<Class<? extends VisitLink>> TIMING_CLASSES;
		public static final EnumMap<LinkSetType, Set<Class<? extends VisitLink>>> LINK_CLASS_MAPPED_TO_LINKSET_TYPE;
		static {
			ORIENT_CLASSES = new HashSet<Class<? extends VisitLink>>();
			ORIENT_CLASSES.add(SameOrientLink.class);
			ORIENT_CLASSES.add(OrientFromLink.class);
			// SaveOffsetLink also appears in TIMING_CLASSES, so it belongs to both set types.
			ORIENT_CLASSES.add(SaveOffsetLink.class);
			ORIENT_CLASSES.add(EphemerisCorrectionLink.class);
			
			TIMING_CLASSES = new HashSet<Class<? extends VisitLink>>();
			TIMING_CLASSES.add(AfterLink.class);
			TIMING_CLASSES.add(OnHoldForLink.class);
			TIMING_CLASSES.add(SaveOffsetLink.class);
			TIMING_CLASSES.add(GroupWithinLink.class);
			TIMING_CLASSES.add(SequentialWithinLink.class);
			
			LINK_CLASS_MAPPED_TO_LINKSET_TYPE = new EnumMap<LinkSetType, Set<Class<? extends VisitLink>>>(LinkSetType.class);
			LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(ORIENT, ORIENT_CLASSES);
			LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(TIMING, TIMING_CLASSES);
		}
		
		/**
		 * Returns the possible link set types for a given link's class,
		 * in the order of the enum values.
		 */
		public static List<LinkSetType> getLinkSetTypes(VisitLink link) {
			// Lookup uses the exact runtime class. SaveOffsetLink gives [ORIENT, TIMING] and
			// AfterLink gives [TIMING]. A class in neither set, including a subclass of a listed
			// class, gives an empty list.
			List<LinkSetType> list = new Vector<LinkSetType>(2);
			
			for (LinkSetType type : LinkSetType.values()) {
				if (LINK_CLASS_MAPPED_TO_LINKSET_TYPE.get(type).contains(link.getClass())) list.add(type);
			}
			
			return list;
		}
	}
	
	protected final LinkSetType fLinkType;
	protected final Set<VisitSpecification> fVisits = new HashSet<VisitSpecification>();
	/**
	 * Ordered by toString, so two distinct links with the same string form keep only the first one
	 * added.
	 */
	protected final Set<VisitLink> fLinks = new TreeSet<VisitLink>();
	
	public VisitLinkSet(LinkSetType type, Collection<VisitLink> links) {
		fLinkType = type;
		// Null links are skipped by addLink.
		for (VisitLink link : links) addLink(link);
		Cosi.completeInitialization(this, VisitLinkSet.class);
	}

	@Override
	public Element getDomElement() { return null; }

	public void addLink(VisitLink link) {
		if (link == null) return;
		// Visits only accumulate; this class has no way to remove a link or visit.
		fLinks.add(link);
		
		for (VisitSpecification tree : link.getVisits()) {
			fVisits.add(tree);
		}
	}
	
	private TreeSet<VisitSpecification> getOrderedVisitSet() {
		// Rebuilt on each call from the unordered visit set.
		TreeSet<VisitSpecification> set = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());
		set.addAll(fVisits);
		return set;
	}
	
	/**
	 * The unique ID for a Link Set is the link type, the proposal number
	 * and the number of the first visit.
	 */
	public String getUniqueID() {
		// A TIMING set in a proposal with Phase 2 ID 1234 gives "L01234" followed by the number of
		// the lowest visit under the comparator. With no document, "PROP#" takes the place of the
		// proposal number. With no visits, "<NoVisits>" takes the place of the visit number.
		StringBuffer buf = new StringBuffer();
		buf.append(fLinkType);
		try {
			// Any failure here, including a missing document or a document of another type, is
			// caught and the placeholder is used.
			buf.append(getProposalNumber());
		} catch (Exception e) {
			buf.append("PROP#");
		}
		
		if (fVisits.size() == 0) buf.append("<NoVisits>");
		else buf.append(getOrderedVisitSet().first().getNumber());
		
		return buf.toString();
	}

	protected String getProposalNumber() {
        if (getTinaDocument() == null) throw new NullPointerException("The Proposal Number for a VisitLinkSet was requested, but the linkset has no parent.");
		else return String.format("%05d", ((HSTProposalSpecification) getTinaDocument()).getPhase2ID());
    }

	@Override
	public boolean diff(Diffable otherObj) {
		if (otherObj instanceof VisitLinkSet) return diff((VisitLinkSet) otherObj);
		else return false;
	}
	
	public boolean diff(VisitLinkSet link) {
		// The pair is recorded as matched before any comparison, so it stays recorded even when a
		// difference is found.
		DifferenceManager.addMatch(this, link);
		
		if (fLinkType != link.fLinkType) return true;
		if (fLinks.size() != link.fLinks.size()) return true;
		
		// Both TreeSets iterate in toString order, so links are compared by position; the size
		// check above guarantees next() never runs out.
		Iterator<VisitLink> otherSet = link.fLinks.iterator();
		for (VisitLink thisLink : fLinks) {
			VisitLink otherLink = otherSet.next();
			if (thisLink.isDifferent(otherLink)) return true;
		}
		
		return false;
	}

	@Override
	public boolean matches(Diffable other) {
		// Sets with the same type, proposal and first visit match even if their other links
		// differ.
		if (other instanceof VisitLinkSet) return ((VisitLinkSet)other).getUniqueID().equals(getUniqueID());
		else return super.matches(other);
	}


	/**
	 * @return a String naming the TinaDocumentElement.
	 */
	@Override
	public String getTypeName() { return "LinkSet"; }

	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Link Set "); 
		try {
			buf.append(getUniqueID() + " ");
		} catch (Exception e) {
			
		}
		// The ordered visits are appended even when the ID could not be built.
		buf.append(getOrderedVisitSet().toString());
		
		return buf.toString();
	}
	
	private static Comparator<VisitLinkSet> fVisitLinkSetComparator = new Comparator<VisitLinkSet>() {
		public int compare(VisitLinkSet link1, VisitLinkSet link2) {
			return link1.getUniqueID().compareTo(link2.getUniqueID());
		}
	};
	
	public static Comparator<VisitLinkSet> getComparator() {
		return fVisitLinkSetComparator;
	}

	public Set<VisitSpecification> getVertexes() {
		// Returns the internal set itself, so changes made through it change this link set.
		return fVisits;
	}

	public Set<VisitLink> getEdges() {
		return fLinks;
	}

	public LinkSetType getType() {
		return fLinkType;
	}

	@Override
	public int hashCode() {
		// Links are combined in TreeSet order, the same order equals walks, and the type's hash is
		// added at the end.
		int code = 35;
		for (VisitLink link : fLinks) {
			code = code * 37 + link.hashCode();
		}
		
		return code + fLinkType.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (o instanceof VisitLinkSet) {
			VisitLinkSet otherSet = (VisitLinkSet) o;
			if (fLinkType != otherSet.fLinkType) return false;
			if (otherSet.fLinks.size() != fLinks.size()) return false;
			
			// Positional comparison with each link's equals; for links that keep Object equality
			// this means identity.
			Iterator<VisitLink> otherSetIterator = otherSet.fLinks.iterator();
			for (VisitLink thisLink : fLinks) {
				VisitLink otherLink = otherSetIterator.next();
				if (!thisLink.equals(otherLink)) return false;
			}
			return true;
		}
		
		else return false;
		
	}
}
