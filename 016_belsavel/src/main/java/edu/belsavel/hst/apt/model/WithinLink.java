/*
 * Base for links that constrain a group of visits to a time interval. The constructor requires a
 * non-null array with no null entries, a positive interval and at least two distinct visits.
 * Visits are kept sorted by the VisitSpecification comparator. equals compares class, visit set
 * and interval. isDifferent pairs the sorted visits one by one and applies
 * VisitSpecification.matches to each pair.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("serial")
public abstract class WithinLink extends VisitLink implements SpikeWithinLink {

    protected double fTimeIntervalSeconds = -1.0;
    /**
     * Visits the comparator treats as equal collapse into one, and getVisits returns them in
     * comparator order.
     */
    protected final Set<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());
    
    public WithinLink(double timeIntervalSeconds, VisitSpecification[] visits) throws IllegalArgumentException {
        if (visits == null) throw new NullPointerException();
        for (VisitSpecification visit : visits) {
            if (visit == null) throw new NullPointerException("Can't make a link with a null visit.");
        }
        
        // Zero is rejected as well as negative values.
        if (timeIntervalSeconds <= 0) throw new IllegalArgumentException("A within link can't have a negative time.");
        fTimeIntervalSeconds = timeIntervalSeconds;
        
        for (VisitSpecification visit : visits) {
            if (visit == null) throw new NullPointerException();
            fVisits.add(visit);
        }
        
        // Counted after duplicates collapse, so [v1, v1] has size 1 and is rejected.
        if (fVisits.size() < 2) throw new IllegalArgumentException("Tried to make a within link with one or 0 visits.");
    }
    
    public final boolean contains(SpikeVisit visit) {
        return fVisits.contains(visit);
    }
    
    public final double getTimeIntervalSeconds() {
        return fTimeIntervalSeconds;
    }
    
    @Override
    public final VisitSpecification[] getVisits() {
        // A new array is built on every call, so changing it does not alter the link.
        return fVisits.toArray(new VisitSpecification[0]);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o != null && o.getClass() == getClass()) {
            WithinLink link = (WithinLink) o;
            // Containment both ways amounts to set equality under the comparator; the interval
            // must be exactly equal as a double.
            return fVisits.containsAll(link.fVisits) && 
                	   link.fVisits.containsAll(fVisits) &&
                	   (fTimeIntervalSeconds == link.fTimeIntervalSeconds);
        }
        else return false;
    }
    
    @Override
    public int hashCode() {
        // The sum of visit hashes ignores order. The interval is truncated to an int, so 3600.7
        // adds 3600.
        Integer value = 0;
        for (VisitSpecification visit : getVisits()) {
            value += visit.hashCode();
        }
        value += this.getClass().hashCode();
        value += (int) fTimeIntervalSeconds;
        
        return value;
    }

	@Override
	public boolean isDifferent(Object otherObj) {
		// A different runtime class always counts as different.
		if (!matches(otherObj)) return true;
		
		WithinLink link = (WithinLink)otherObj;
		
		if (fVisits.size() != link.fVisits.size()) return true;
		Iterator<VisitSpecification> thisVisits = fVisits.iterator();
		for (VisitSpecification othervs : link.fVisits) {
			VisitSpecification thisvs = thisVisits.next();
			// Pairs are taken in sorted order and compared with VisitSpecification.matches, not
			// equals.
			if (!othervs.matches(thisvs)) return true;
		}
		
		// The interval is compared only after every visit pair has matched.
		if (link.fTimeIntervalSeconds != fTimeIntervalSeconds) return true;
		
		return false;
	}
}
