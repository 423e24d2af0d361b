/*
 * Holds a timing link between at least two distinct visits and a positive time interval in
 * seconds. The constructor validates the input before anything is stored. Visits go into a sorted
 * set, so getVisits, hashCode and isDifferent all see them in the order given by the visit
 * comparator. Equality ignores input order, while isDifferent compares the visits pair by pair.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.util.differences.Diffable;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A within link represents a timing relationship between two or more visits.  As such, it is associated with some instaniated
 * VisitSpecification objects and a fixed time interval.
 */

public abstract class WithinLink extends VisitLink implements SpikeWithinLink {

    protected double fTimeIntervalSeconds = -1;

    /**
     * Entries the comparator ranks as equal are kept once, so duplicate visits in the input
     * collapse into one.
     */
    protected final Set<VisitSpecification> fVisits = new TreeSet<VisitSpecification>(VisitSpecification.getComparator());

    ////
    //// CONSTRUCTOR
    ////
    public WithinLink(double aTimeIntervalSeconds, VisitSpecification[] aNewVisits) throws IllegalArgumentException {
        if (aNewVisits == null) {
            throw new NullPointerException();
        }

        // Check that entries in the visits array are not null
        for (VisitSpecification visit : aNewVisits) {
            if (visit == null) {
                throw new NullPointerException("Can't make a link with a null visit.");
            }
        }

        // Zero is rejected along with negative intervals.
        if (aTimeIntervalSeconds <= 0) {
            throw new IllegalArgumentException("A within link can't have a negative time.");
        } else {
            fTimeIntervalSeconds = aTimeIntervalSeconds;

            for (VisitSpecification visit : aNewVisits) {
                if (visit == null) {
                    throw new NullPointerException();
                } else {
                    fVisits.add(visit);
                }
            }
        }

        // This check runs after the set has removed duplicates, so passing the same visit twice
        // gives size 1 and throws.
        if (fVisits.size() < 2) {
            throw new IllegalArgumentException("Tried to make a within link with one or 0 visits.");
        }
    }

    ////
    //// PUBLIC INTERFACE
    ////
    public final boolean contains(SpikeVisit aSpecification) {
        return fVisits.contains(aSpecification);
    }

    public final double getTimeIntervalSeconds() {
        return fTimeIntervalSeconds;
    }

    @Override
    public final VisitSpecification[] getVisits() {
        return fVisits.toArray(new VisitSpecification[0]);
    }

    @Override
    public boolean equals(Object aObject) {
        if (aObject != null && aObject.getClass() == getClass()) {
            WithinLink lLink = (WithinLink) aObject;
            // Mutual containsAll compares the sets without regard to order, and the exact class
            // check keeps different subclasses from ever being equal.
            return fVisits.containsAll(lLink.fVisits) && lLink.fVisits.containsAll(fVisits) && fTimeIntervalSeconds == lLink.fTimeIntervalSeconds;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Summing the visit hashes keeps the hash independent of order, which matches equals; the
        // interval is truncated, so 3600.7 adds 3600.
        Integer lHashCode = 0;
        for (VisitSpecification lVisit : getVisits()) {
            lHashCode += lVisit.hashCode();
        }
        lHashCode += getClass().hashCode();
        lHashCode += (int) fTimeIntervalSeconds;

        return lHashCode;
    }

    @Override
    public boolean isDifferent(Object compactStage) {
        if (matches(compactStage)) {
            WithinLink lStage = (WithinLink) compactStage;
            if (fVisits.size() != lStage.fVisits.size()) {
                return true;
            }
            // Both sets use the same comparator, so their visits pair up by rank; the size check
            // above ensures iter.next never runs past the end.
            Iterator iter = fVisits.iterator();
            for (VisitSpecification spec : lStage.fVisits) {
                if (!spec.matches((Diffable) iter.next())) {
                    return true;
                }
            }

            return lStage.fTimeIntervalSeconds != fTimeIntervalSeconds;
        } else {
            return true;
        }
    }

}
