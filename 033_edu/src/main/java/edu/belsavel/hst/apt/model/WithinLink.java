package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base class for links whose visits must all lie within a time interval.
 */
public abstract class WithinLink extends VisitLink implements SpikeWithinLink {


    // This is the time that all group entries must lie within.
    protected double fTimeIntervalSeconds = -1;
    /**
     * The set is ordered by the visit comparator, so duplicate visits collapse to one entry and
     * getVisits returns them in comparator order.
     */
    protected final Set<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    public WithinLink(double timeInterval, VisitSpecification[] interactingVisits) throws IllegalArgumentException {
        super();
        if (interactingVisits == null) {
            throw new NullPointerException();
        }

        // Check that there are no null interacting visits.
        for (VisitSpecification dv : interactingVisits) {
            if (dv == null) {
                throw new NullPointerException("Can't make a link with a null visit.");
            }
        }

        // Zero is rejected too, so a stored interval is always strictly positive.
        if (timeInterval <= 0) {
            throw new IllegalArgumentException("A within link can't have a negative time.");
        }
        fTimeIntervalSeconds = timeInterval;

        for (VisitSpecification specification : interactingVisits) {
            if (specification == null) {
                throw new NullPointerException();
            }
            fVisits.add(specification);
        }

        // Counted after duplicates collapse, so two copies of the same visit still fail here.
        if (fVisits.size() < 2) {
            throw new IllegalArgumentException("Tried to make a within link with one or 0 visits.");
        }
    }

    // ////////////////////////////////////////////
    // Accessors
    public final boolean contains(SpikeVisit interest) {
        return (fVisits.contains(interest));
    }

    public final double getTimeIntervalSeconds() {
        return fTimeIntervalSeconds;
    }



    @Override
    public final VisitSpecification[] getVisits() {
        return fVisits.toArray(new VisitSpecification[0]);
    }

    // ////////////////////////////////////////////
    // constraint stuff
    @Override
	public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj.getClass() == getClass()) {
            WithinLink link = (WithinLink) obj;
            // Compared as sets in both directions, so visit order does not matter; the concrete
            // class must be the same, as in hashCode.
            result = (fVisits.containsAll(link.fVisits) && link.fVisits.containsAll(fVisits)
                    && fTimeIntervalSeconds == link.fTimeIntervalSeconds);
        }
        return result;
    }

    @Override
	public boolean isDifferent(Object oThat) {
        if (this.matches(oThat)) {
            WithinLink link = (WithinLink) oThat;
            // isDifferent walks both sets in parallel, which relies on both being sorted by the
            // same comparator.
            if (fVisits.size() != link.fVisits.size()) {
                return true;
            }
            Iterator<VisitSpecification> thisIt = fVisits.iterator();
            for (VisitSpecification that : link.fVisits) {
                if (!that.matches(thisIt.next())) {
                    return true;
                }
            }

            return link.fTimeIntervalSeconds != this.fTimeIntervalSeconds;
        } else {
            return true; // Non-matching objects always differ
        }
    }

    @Override
	public int hashCode() {
        // Summing visit hashes keeps the hash independent of order, matching equals; the interval
        // is truncated, so 3600.9 and 3600.2 add the same 3600.
        Integer result = 0;
        for (VisitSpecification visit : getVisits()) {
            result += visit.hashCode();
        }
        // Adds the concrete class, which equals compares too.
        result += this.getClass().hashCode();
        return result + (int) fTimeIntervalSeconds;
    }

}
