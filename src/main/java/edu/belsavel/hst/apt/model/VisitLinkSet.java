/*
 * Models one group of visits joined by links of a single kind, orientation or timing, and lets the
 * link-set manager build, classify, compare and report on such groups. The factory and typer feed
 * links in. Each added link goes into a sorted link set and its visits into a visit set. The
 * unique ID is built from the type, the parent proposal's number and the lowest-ordered visit, and
 * it drives matching, sorting, display and diagnostic naming. Equality, hashing and diffing walk
 * both sorted link sets in step, and diagnostics live in a keyed map whose changes are fired as
 * property events.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.linksetmanager.LinkSet;
import edu.belsavel.util.linksetmanager.LinkSetFactory;
import edu.belsavel.util.linksetmanager.LinkTyper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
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

import org.jdom2.Element;

/**
 * A set of visits linked together. Links must be of specific types, where each type
 * indicates a particular kind of relationship between visits.
 *
 */
public class VisitLinkSet implements LinkSet<VisitLink, VisitSpecification, VisitLinkSet.LinkSetType>, Diffable {
	  
	  /**
	   * A {@link LinkSetFactory} that returns new {@link LinkSet} objects.
	   *
	   * A VisitLinkSet is only equal to another VisitLinkSet instance when the two
	   * sets of Links are identical.
	   *
	   */
	  public final static LinkSetFactory<VisitSpecification, VisitLink, VisitLinkSet.LinkSetType,
	  	VisitLinkSet> VISITLINKSET_FACTORY = new LinkSetFactory<VisitSpecification, VisitLink, VisitLinkSet.LinkSetType, VisitLinkSet>() {
	    public VisitLinkSet manufactureLinkSet(Collection<VisitLink> inLinks, VisitLinkSet.LinkSetType inType, LinkTyper<VisitSpecification, VisitLink, VisitLinkSet.LinkSetType> linkTyper) {
	      // The type has to be non-null because equals, hashCode and the unique ID all read it.
	      if (inType == null)  throw new NullPointerException("Can't Make a LinkSet with a null type.");
	      return new VisitLinkSet(inType, inLinks);
	    }
	  };
	  
	  
	  
	  /**
	   * Classifies links for the manager. The types of each link come from the class tables in
	   * LinkSetType, and the possible types are offered in TIMING, ORIENT order.
	   */
	  public static final LinkTyper<VisitSpecification, VisitLink, VisitLinkSet.LinkSetType> TIMING_ORIENT_TYPER = new LinkTyper<VisitSpecification, VisitLink, VisitLinkSet.LinkSetType>() {
	    // A fixed-size list shared by every call, so callers receive this same instance.
	    private final List<LinkSetType> fTimingOrientList = Arrays.asList(new LinkSetType[] {LinkSetType.TIMING, LinkSetType.ORIENT});
	    
	    public List<LinkSetType> getLinkSetTypes(VisitLink link) {
	      return LinkSetType.getLinkSetTypes(link);
	    }
	    
	    public List<LinkSetType> getPossibleLinkSetTypes() {
	      return fTimingOrientList;
	    }
	  };
	  
	  protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

	  protected final LinkSetType fLinkType;
	  /**
	   * Union of the visits touched by every added link; it is filled only through addLink.
	   */
	  protected final Set<VisitSpecification> fVisits = new HashSet<VisitSpecification>();
	  /**
	   * Sorted by VisitLink's natural order, so links that compare equal collapse into one. This
	   * is also what lets equals, hashCode and diff pair two sets' links by position.
	   */
	  protected final Set<VisitLink> fLinks = new TreeSet<VisitLink>();
	  
	  /**
	   * Each constant carries a one-letter code that toString returns and getUniqueID uses as its
	   * prefix.
	   */
	  public static enum LinkSetType {ORIENT("R"), TIMING("L");
	    
	    private String fTypeName;
	    
	    /**
	     * SaveOffsetLink sits in both tables, so it belongs to both kinds of set.
	     */
	    public final static Set<Class<? extends VisitLink>>ORIENT_CLASSES;
	    public final static Set<Class<? extends VisitLink>>TIMING_CLASSES;
	    public final static EnumMap<LinkSetType, Set<Class<? extends VisitLink>>> LINK_CLASS_MAPPED_TO_LINKSET_TYPE;
	    static {
	      ORIENT_CLASSES = new HashSet<Class<? extends VisitLink>>();
	      ORIENT_CLASSES.add(SameOrientLink.class);
	      ORIENT_CLASSES.add(OrientFromLink.class);
	      ORIENT_CLASSES.add(SaveOffsetLink.class);
	      ORIENT_CLASSES.add(EphemerisCorrectionLink.class);

	      TIMING_CLASSES = new HashSet<Class<? extends VisitLink>>();
	      TIMING_CLASSES.add(AfterLink.class);
	      TIMING_CLASSES.add(SaveOffsetLink.class);
	      TIMING_CLASSES.add(GroupWithinLink.class);
	      TIMING_CLASSES.add(SequentialWithinLink.class);

	      LINK_CLASS_MAPPED_TO_LINKSET_TYPE = new EnumMap<LinkSetType, Set<Class<? extends VisitLink>>>(LinkSetType.class);
	      LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(ORIENT, ORIENT_CLASSES);
	      LINK_CLASS_MAPPED_TO_LINKSET_TYPE.put(TIMING, TIMING_CLASSES);
	    }
	    
	    
	    LinkSetType(String name) {
	      fTypeName = name;
	    }

	    @Override
	    public String toString() {
	      return fTypeName;
	    }
	    
	    /**
	     * @param inLink
	     * @return all of the link set types supported by a given link
	     */
	    public static List<LinkSetType> getLinkSetTypes(VisitLink inLink) {
	      // Walks the constants in declaration order, so a SaveOffsetLink gives [ORIENT, TIMING].
	      // getClass is compared exactly, so a subclass of a listed class matches nothing, and an
	      // unlisted class gives an empty list.
	      List<LinkSetType> types = new Vector<LinkSetType>(2);
	      for (LinkSetType t : LinkSetType.values()) {
	        if (LINK_CLASS_MAPPED_TO_LINKSET_TYPE.get(t).contains(inLink.getClass())) {
	          types.add(t);
	        }
	      }
	      return types;
	    }
	  };

	  /**
	   * Create a new LinkSet of the given type from the given links.
	   * @param inType
	   * @param inLinks
	   */
	  public VisitLinkSet(LinkSetType inType, Collection<VisitLink> inLinks) {
	    // The type is set before any link is added. Null entries in inLinks are skipped by
	    // addLink, but a null collection throws.
	    fLinkType = inType;
	    
	    for (VisitLink link : inLinks) {
	      addLink(link);
	    }
	    
	    Cosi.completeInitialization(this, VisitLinkSet.class);
	  }

	  /**
	   * DomElement methods.
	   */
	  public Element getDomElement() {
	    return null;
	  }
	  
	  /**
	   * add a link
	   * @param inLink
	   */
	  public void addLink(VisitLink inLink) {
	    // Null links are ignored rather than stored.
	    if (inLink == null) return;
	    
	    fLinks.add(inLink);
	    
	    // Visits are collected as links arrive, so a visit shared by several links appears once in
	    // the hash set.
	    for (final VisitSpecification visit : inLink.getVisits()) {
	      fVisits.add(visit);
	    }
	  }
	  
	  private TreeSet<VisitSpecification> getOrderedVisitSet() {
	    // Copies the visits into a set ordered by VisitSpecification's comparator, which gives a
	    // stable first visit and display order whatever the hash order.
	    final TreeSet<VisitSpecification> orderedSet = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());
	    orderedSet.addAll(fVisits);
	    return orderedSet;
	  }
	  

	  /**
	   * Generate a unique ID (and a unique ToString) for this LinkSet by appending the first
	   * visit in an ordered list of Visits to the LinkSet to the LinkSet type.
	   *
	   * @return String 
	   * ---------------------------------------------------------------------
	   */
	  public String getUniqueID() {
	    // Example: a TIMING set whose proposal has Phase II ID 123 and whose lowest-ordered visit
	    // is numbered 05 gives "L0012305". With no proposal the same set gives "LPROP#05", and
	    // with no visits the tail is "<NoVisits>".
	    StringBuffer nameBuff = new StringBuffer();
	    nameBuff.append(fLinkType);
	    
	    // Without a proposal there is no proposal number, so a placeholder is used.
	    try {
	      nameBuff.append(getProposalNumber());
	    } catch (final Exception e) {
	      nameBuff.append("PROP#");
	    } 
	    nameBuff.append(fVisits.isEmpty() ? "<NoVisits>" : getOrderedVisitSet().first().getNumber());
	    return nameBuff.toString();
	  }
	  
	  protected String getProposalNumber() {
	    if (getProposal() == null) {
	      throw new NullPointerException("The Proposal Number for a VisitLinkSet was requested, but the linkset has no parent.");
	    }
	    // Zero-pads to at least five digits, so ID 42 becomes "00042"; longer IDs are not
	    // truncated.
	    return String.format("%05d",  getProposal().getPhase2ID());
	  }
	  
	  public boolean diff(DifferenceManager manager, Diffable d) {
	    if (d instanceof VisitLinkSet) {
	      return diffVisitLinkSet(manager, (VisitLinkSet) d);
	    } else { 
	      return false;
	    }
	  }
	  
	  /**
	   * Optional parent proposal; when it is absent, the unique ID and diagnostic filtering both
	   * change.
	   */
	  private HstProposalSpecification fProp;
	  
	  public void setProposal(HstProposalSpecification prop) {
	    fProp = prop;
	  }
	  
	  private HstProposalSpecification getProposal() {
	    return fProp;
	  }
	  
	  
	  private boolean diffVisitLinkSet(DifferenceManager manager, VisitLinkSet inCav) {

	    // The pair is registered as matched before any comparison, so an unchanged pair is still
	    // recorded.
	    manager.addMatch(this, inCav);
	    
	    // Any difference in type, link count or a single link is reported twice, once from each
	    // side with the snapshots swapped. The method stops at the first difference it finds.
	    if (fLinkType != inCav.fLinkType) {
	      final String msg = this + " changed between " + manager.getFirstDiffable() + " and " + manager.getSecondDiffable();
	      manager.difference(this, inCav, this, inCav, msg);
	      final String msg1 = inCav + " changed between " + manager.getSecondDiffable() + " and " + manager.getFirstDiffable();
	      manager.difference(inCav, this, inCav, this, msg1);
	      return true;
	    } else if (fLinks.size() != inCav.fLinks.size()) {
	      final String msg = this + " changed between " + manager.getFirstDiffable() + " and " + manager.getSecondDiffable();
	      manager.difference(this, inCav, this, inCav, msg);
	      final String msg1 = inCav + " changed between " + manager.getSecondDiffable() + " and " + manager.getFirstDiffable();
	      manager.difference(inCav, this, inCav, this, msg1);
	      return true;
	    } else {
	      // Pairs links by position in the two sorted sets, which relies on equal-size sets
	      // sharing VisitLink's natural ordering.
	      final Iterator<VisitLink> cavIter = inCav.fLinks.iterator();
	      for (final VisitLink myLink : fLinks) {
	        if (myLink.isDifferent(cavIter.next())) {
	          final String msg = this + " changed between " + manager.getFirstDiffable() + " and " + manager.getSecondDiffable();
	          manager.difference(this, inCav, this, inCav, msg);
	          final String msg1 = inCav + " changed between " + manager.getSecondDiffable() + " and " + manager.getFirstDiffable();
	          manager.difference(inCav, this, inCav, this, msg1);
	          return true;
	        }
	      }
	      return false;
	    }
	  }
  
	  public boolean matches(Diffable d) {
	    if (d instanceof VisitLinkSet) {
	      // Matching goes by unique ID, so two sets with the same type, proposal and first visit
	      // match even when their links differ; diff then reports the change.
	      return (((VisitLinkSet) d).getUniqueID().equals(getUniqueID()));
	    } else {
	      return false;
	    }
	  }
	  
	  
	  private static Comparator<VisitLinkSet> fVisitLinkSetComparator = new Comparator<VisitLinkSet>() {
	    public int compare(VisitLinkSet o1, VisitLinkSet o2) {
	      // Orders by the unique ID string, so sets group lexically by type code, then proposal
	      // number, then first visit number.
	      return o1.getUniqueID().compareTo(o2.getUniqueID());
	    }
	  };
	  
	  
	  @Override
	  public String toString()  {
	    StringBuffer sBuff = new StringBuffer();
	    sBuff.append("Link Set ");
	    // Any exception while building the ID is swallowed so printing never fails, and the
	    // ordered visits are still appended.
	    try {
	      sBuff.append(getUniqueID() + " ");
	    } catch (Exception e) {
	      // If you can't figure out the name, keep going.
	    }
	    sBuff.append(getOrderedVisitSet().toString());
	    return sBuff.toString();
	  }
	  
	  public static Comparator<VisitLinkSet> getComparator() {
	    return fVisitLinkSetComparator;
	  }



	  /**
	   * 
	   * @return the visits connected by this group via links
	   */
	  public Set<VisitSpecification> getVertexes() {
	    // Returns the live internal set, so caller changes alter this link set.
	    return fVisits;
	  }
	  
	  /**
	   * @return the links that define this set
	   */
	  public Set<VisitLink> getEdges() {
	    return fLinks;
	  }
	  
	  public LinkSetType getType() {
	    return fLinkType;
	  }


	  @Override
	  public int hashCode() {
	    // Combines link hashes in sorted order. With link hashes 1 and 2 the loop gives
	    // (35*37+1)*37+2 = 47954, and then the type's hash is added.
	    int code = 35;
	    for (VisitLink link : fLinks) {
	      code = code*37 + link.hashCode();
	    }
	    code += fLinkType.hashCode();
	    return code;
	  }
	  
	  @Override
	  public boolean equals(Object inOther) {
	    if (inOther instanceof VisitLinkSet) {
	      final VisitLinkSet otherSet = (VisitLinkSet) inOther;
	      // Only type, size and pairwise link equality in sorted order are compared; the proposal
	      // and the visit set play no part.
	      if (fLinkType != otherSet.fLinkType) return false;
	      if (otherSet.fLinks.size() != fLinks.size()) return false;
	      final Iterator<VisitLink> links = otherSet.fLinks.iterator();
	      for (VisitLink link : fLinks) {
	        if (!link.equals(links.next())) return false;
	      }

	      return true;

	    } else {
	      return false;
	    }
	  }

	  public void diffChildren(DifferenceManager manager, Diffable d) {
	    // Nothing to do for links.  No sub-objects that can be diff'd.  The internal structure of the links was
	    // compared in diff.
	  }



	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		fPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
    /* Diagnosable */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("VisitLinkSet");

    public Diagnostic addDiagnostic(Object key, Diagnostic diagnostic) {
        return fDiagnosticMap.addDiagnostic(key, diagnostic);
    }

    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    public Object getDiagnosticKey(Diagnostic diagnostic) {
        return fDiagnosticMap.getKey(diagnostic);
    }

    public List<Diffable> getChildrenForDiff() {
        // Returns a fresh empty list on each call, so links are never diffed as children.
        return Lists.newArrayList();
    }

    public List<Diffable> getFieldsForDiff() {
        return null;
    }

    public boolean hasDifferences(boolean includeChildren) {
        // Any diagnostic whose severity ranks at or above that of Diagnostic.ADDED counts as a
        // difference.
        return getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();
    }
    
    

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// Removing first keeps a listener registered at most once per property. Otherwise
		// PropertyChangeSupport would notify a repeated registration once for each add.
		fPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
		fPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}
	

	


	public void diagnosticChange(Diagnostic oldValue, Diagnostic newValue) {
        // Published under the "Diagnostics" property, so listeners registered for that name are
        // notified.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, "Diagnostics", oldValue, newValue); //$NON-NLS-1$
        fPropertyChangeSupport.firePropertyChange(evt);
	}
	
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
	}


    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }


	public String getNameForDiagnostic() {
		// Diagnostics are labelled with the unique ID, which uses the "PROP#" placeholder when no
		// proposal is set.
		return getUniqueID();
	}
	

	

	/**
	 * Return true if we have any 'error' type diagnostics
	 */
	public boolean hasErrors() {
		return DiagnosticManager.hasErrors(this);
	}
	

	


	public boolean shouldDisplay(Diagnostic diagnostic) {
		// With no parent proposal every diagnostic is shown; otherwise the proposal's diagnostic
		// mask decides.
		return ((fProp == null) ? true : fProp.getDiagnosticMask().shouldDisplay(diagnostic));
	}
}
