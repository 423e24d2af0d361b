/*
 * Groups two or more visits that must share an orientation, keeping them in a TreeSet ordered by
 * the VisitSpecification comparator, so iteration, equality and comparison follow that order. Two
 * links can be merged when they share at least one visit, and the private join builds a new link
 * from their union. The public join methods and joinAll repeat that step over arrays of links.
 * Equality is set equality of the visits, and hashCode sums the visits' hash codes so it does not
 * depend on order.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.differences.Diffable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This visit link type indicates that the visits are to be executed
 * at the same orientation.
 */
public class SameOrientLink extends VisitLink implements SpikeSameOrientLink {

    /**
     * Membership and duplicates follow the comparator: visits it ranks equal collapse into one
     * entry, so a link built from two such visits holds only one.
     */
    private Collection<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    /**
     * The normal constructor.
     * @param visits The array of visits associated with this link.
     * @throws NullPointerException thrown if any of the visits is null.
     * @throws IllegalArgumentExeption thrown if the array is null or the number of visits is less than 2.
     */
    public SameOrientLink(VisitSpecification[] visits) throws IllegalArgumentException {
        // Rejects a null array, a single-visit array and any null entry before anything is stored.
        if (visits == null || visits.length < 2) {
            throw new IllegalArgumentException();
        }

        for (VisitSpecification visit : visits) {
            if (visit == null) {
                throw new NullPointerException();
            }
        }

        if (visits.length < 2) {
            throw new IllegalArgumentException();
        }
        
        for (int i = 0; i < visits.length; i++) {
            if (visits[i] == null) {
                throw new NullPointerException();
            }
        }
        
        fVisits.addAll(Arrays.asList(visits));
    }

    /**
     * Tests to see if the link contains the input visit.
     * @param visit Visit to be tested.
     * @return True iff the visit is one of the ones associated with this link.
     */
    public final boolean contains(SpikeVisit visit) {
        return fVisits.contains(visit);
    }
    
    public final VisitSpecification[] getVisits() {
        return fVisits.toArray(new VisitSpecification[fVisits.size()]);
    }
    
    /**
     * Returns true as soon as any visit here is also in the given link, and false when the two
     * links have no visit in common.
     */
    private final boolean canJoin(SameOrientLink link) {
        boolean joinable = false;
        
        for (Iterator iter = fVisits.iterator(); iter.hasNext();) {
            SpikeVisit element = (SpikeVisit) iter.next();
            if (link.contains(element)) {
                joinable = true;
                break;
            }
            
        }
        
        return joinable;
    }
    
    private final SameOrientLink join(SameOrientLink joinee) {
        SameOrientLink jointLink = null;

        // Returns null when the links share no visit. The union goes through a HashSet, and the
        // constructor's TreeSet then drops any comparator duplicates.
        if (joinee.canJoin(this)) {
            Set<VisitSpecification> allVisits = new HashSet<VisitSpecification>(joinee.fVisits);
            allVisits.addAll(fVisits);
            jointLink = new SameOrientLink(allVisits.toArray(new VisitSpecification[allVisits.size()]));
        }
        
        return jointLink;
    }

    @Deprecated
    public final SameOrientLink[] join(SameOrientLink[] links) {
        List result = new Vector();
        // Works in a single pass. A copy of this link absorbs, in array order, every link that
        // overlaps what has been gathered so far; the others pass through unchanged, and the
        // merged link goes last. Example: this {A,B} with [{C,D},{B,C}] gives [{C,D},{A,B,C}],
        // because {C,D} is checked before {B,C} adds C.
        SameOrientLink cumulative = new SameOrientLink(getVisits());
        
        for (int i = 0; i < links.length; i++) {
            SameOrientLink candidate = links[i];
            if (cumulative.canJoin(candidate)) {
                cumulative = cumulative.join(links[i]);

            } else {
                result.add(candidate);

            }
        }
        
        result.add(cumulative);
        return (SameOrientLink[]) result.toArray(new SameOrientLink[result.size()]);
    }
    
    public SpikeSameOrientLink[] join(SpikeSameOrientLink[] links) {
        // Only an array whose runtime type is exactly SameOrientLink[] is accepted; a
        // SpikeSameOrientLink[] holding SameOrientLink objects still throws.
        if (links.getClass() == SameOrientLink[].class) {
            return join((SameOrientLink[])links);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    public static final SameOrientLink[] joinAll(SameOrientLink[] links) {
        List remaining = new ArrayList();
        
        for (int ii = 0; ii < links.length; ii++) {
            remaining.add(links[ii]);
        }
        
        List result = new Vector();
        
        Set tossKeys = new HashSet();
        
        boolean recurse = false;
        
        while (remaining.isEmpty() == false) {
            for (Iterator iter = remaining.iterator(); iter.hasNext();) {
                SameOrientLink outer = (SameOrientLink) iter.next();
                boolean joined = false;
                // The inner loop reuses the outer iterator, so it consumes the rest of the list.
                // Each pass of the while loop therefore takes the first remaining link and folds
                // into it every later link that overlaps the growing merge.
                for (Iterator inner = iter; inner.hasNext();) {
                    SameOrientLink innerlink = (SameOrientLink) inner.next();
                    
                    if (outer.canJoin(innerlink)) {
                        // Links merged here, and the pass's first link whether it merges or not,
                        // are tossed. Only untouched later links stay for the next pass, so every
                        // pass shrinks the list.
                        tossKeys.add(outer);
                        tossKeys.add(innerlink);
                        outer = outer.join(innerlink);
                        joined = true;
                        recurse = true;
                    }
                }
                if (joined == false) {
                    tossKeys.add(outer);
                }
                
                result.add(outer);
            }
            remaining.removeAll(tossKeys);
        }
        
        // A merge can make entries in result overlap, so the whole result is run again until a
        // pass joins nothing. Example: [{A,B},{C,D},{B,C}] gives [{A,B,C},{C,D}], then
        // [{A,B,C,D}], and a final pass with no join returns it.
        return recurse ? 
                SameOrientLink.joinAll((SameOrientLink[]) result.toArray(new SameOrientLink[result.size()])) : 
                    (SameOrientLink[]) result.toArray(new SameOrientLink[result.size()]);
    }

    /**
     * Overridden to display a reasonable string representation.
     */
    public String toString() {
        return "SameOrientLink: " + fVisits.toString();
    }

    public boolean equals(Object object) {
        if (object instanceof SameOrientLink) {
            SameOrientLink test = (SameOrientLink) object;
            
            // contains on a TreeSet uses the comparator, so equality here follows the comparator
            // rather than VisitSpecification.equals.
            return fVisits.containsAll(test.fVisits) && test.fVisits.containsAll(fVisits);
        }
        return false;
    }

    public int hashCode() {
        int hashcode = 0;
        
        for (VisitSpecification visit : getVisits()) {
            hashcode += visit.hashCode();
        }
        
        return hashcode;
    }

    public boolean isDifferent(Object object) {
        if (this.matches(object)) {
            SameOrientLink test = (SameOrientLink) object;
            
            if (fVisits.size() != test.fVisits.size()) {
                return true;
            }
            
            // Both sets use the same comparator, so after the size check the two iterators pair
            // visits by sort position, and each pair is compared with matches.
            Iterator originaliter = fVisits.iterator();
            for (VisitSpecification visit : test.fVisits) {
                if (visit.matches((Diffable) originaliter.next()) == false) {
                    return true;
                }
            }
        } else {
            return true;
        }
        
        return false;
    }
}
