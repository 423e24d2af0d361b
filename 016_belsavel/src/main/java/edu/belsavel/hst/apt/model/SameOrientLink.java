/*
 * Groups two or more visit specifications into one link, kept in a TreeSet ordered by
 * VisitSpecification's comparator. Links that share at least one visit can be merged into a link
 * holding the union of their visits; join merges into this link, and joinAll repeats passes over a
 * whole array until a pass makes no merge. Equality and hash code depend only on the set of
 * visits, which joinAll relies on when it removes consumed links from its work list.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class SameOrientLink extends VisitLink implements SpikeSameOrientLink {

  private Collection<VisitSpecification> fVisits;

  public SameOrientLink(VisitSpecification[] visits)
    throws IllegalArgumentException {
    // Visits the comparator ranks as equal are stored once.
    fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    if((visits == null) || (visits.length < 2)) {
      throw new IllegalArgumentException();
    }

    for(VisitSpecification visit : visits) {
      if(visit == null) {
        throw new NullPointerException();
      }
    }

    if(visits.length < 2) {
      throw new IllegalArgumentException();
    }

    for(int i = 0; i < visits.length; i++) {
      if(visits[i] == null) {
        throw new NullPointerException();
      }
    }

    fVisits.addAll(Arrays.asList(visits));
  }

  public final boolean contains(SpikeVisit visit) {
    return(fVisits.contains(visit));
  }

  public final VisitSpecification[] getVisits() {
    return(fVisits.toArray(new VisitSpecification[fVisits.size()]));
  }

  /**
   * True as soon as one visit of this link is found in the other link.
   */
  private final boolean canJoin(SameOrientLink link) {
    boolean canJoin = false;
    for(VisitSpecification visit : fVisits) {
      if(link.contains(visit)) {
        canJoin = true;
        break;
      }
    }

    return(canJoin);
  }

  private final SameOrientLink join(SameOrientLink link) {
    SameOrientLink joinedLink = null;

    if(link.canJoin(this)) {
      Set<VisitSpecification> allVisits = new HashSet<VisitSpecification>(link.fVisits);
      allVisits.addAll(this.fVisits);
      joinedLink = new SameOrientLink((allVisits.toArray(new VisitSpecification[allVisits.size()])));
    }

    return(joinedLink);
  }

  /**
   * Works on a copy of this link and tests each given link once against the visits gathered so
   * far: an overlapping one is merged in, any other is returned unchanged, and the merged link
   * comes last in the result.
   */
  public final SameOrientLink[] join(SameOrientLink[] links) {
    List<SameOrientLink> joined = new Vector<SameOrientLink>();
    SameOrientLink firstLink = new SameOrientLink(getVisits());
    for(int i = 0; i < links.length; i++) {
      SameOrientLink link = links[i];
      if(firstLink.canJoin(link)) {
        firstLink = firstLink.join(links[i]);
      } else {
        joined.add(link);
      }
    }

    joined.add(firstLink);
    return(joined.toArray(new SameOrientLink[joined.size()]));
  }

  public SpikeSameOrientLink[] join(SpikeSameOrientLink[] links) {
    // Only an array whose runtime type is exactly SameOrientLink[] is accepted; a
    // SpikeSameOrientLink[] holding SameOrientLink objects still throws.
    if(links.getClass() == SameOrientLink[].class) {
      return(join((SameOrientLink[]) links));
    }

    throw new IllegalArgumentException();
  }

  /**
   * Example: A={1,2}, B={3,4}, C={2,3}. The first pass merges A and C into {1,2,3} and leaves B
   * alone, giving [AC, B]; since a merge happened, the call repeats, merges the two into
   * {1,2,3,4}, and a last call with nothing to merge returns it.
   */
  public static final SameOrientLink[] joinAll(SameOrientLink[] links) {
    List<SameOrientLink> virgins = new ArrayList<SameOrientLink>();
    for(int i = 0; i < links.length; i++) {
      virgins.add(links[i]);
    }

    List<SameOrientLink> joined = new Vector<SameOrientLink>();
    Set<SameOrientLink> tossedLinks = new HashSet<SameOrientLink>();
    boolean recursionNeeded = false;

    while(!virgins.isEmpty()) {
      Iterator<SameOrientLink> virginIter = virgins.iterator();
      if(virginIter.hasNext()) {
        SameOrientLink current = virginIter.next();
        boolean recruited = false;
        while(virginIter.hasNext()) {
          SameOrientLink recruit = virginIter.next();
          if(current.canJoin(recruit)) {
            tossedLinks.add(current);
            tossedLinks.add(recruit);
            current = current.join(recruit);
            recruited = true;
            recursionNeeded = true;
          }
        }

        if(!recruited) {
          tossedLinks.add(current);
        }

        joined.add(current);
      }

      // removeAll goes by equals, so any remaining link with the same visit set as a consumed one
      // is dropped too.
      virgins.removeAll(tossedLinks);
    }

    if(recursionNeeded) {
      return(joinAll(joined.toArray(new SameOrientLink[joined.size()])));
    }

    return(joined.toArray(new SameOrientLink[joined.size()]));
  }

  @Override
  public String toString() {
    return("SameOrientLink: " + fVisits.toString());
  }

  @Override
  public boolean equals(Object object) {
    if(object instanceof SameOrientLink) {
      SameOrientLink link = (SameOrientLink) object;
      return(fVisits.containsAll(link.fVisits)
          && link.fVisits.containsAll(fVisits));
    }

    return(false);
  }

  @Override
  public int hashCode() {
    // Summing makes the hash independent of order, matching equals, which compares visit sets both
    // ways.
    int hashCode = 0;

    VisitSpecification[] visits = getVisits();
    for(VisitSpecification visit : visits) {
      hashCode += visit.hashCode();
    }
    
    return(hashCode);
  }

  @Override
  public boolean isDifferent(Object object) {
    
    if(matches(object)) {
      SameOrientLink link = (SameOrientLink) object;
      if(fVisits.size() != link.fVisits.size()) {
        return(true);
      } else {
        // Sizes being equal, visits are paired in each set's comparator order and compared with
        // matches rather than equals.
        Iterator<VisitSpecification> visits = fVisits.iterator();
        for(VisitSpecification thatVisit : link.fVisits) {
          VisitSpecification thisVisit = visits.next();
          if(!thatVisit.matches(thisVisit)) {
            return(true);
          }
        }
        
        return(false);
      }
    } else {
      return(true);
    }
  }
}
