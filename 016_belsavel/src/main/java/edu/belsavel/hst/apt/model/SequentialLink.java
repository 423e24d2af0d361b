/*
 * Holds a pair of two distinct visits with a minimum and maximum separation in seconds, all fixed
 * at construction, and exposes them through the spike link interface. Subclasses supply the link
 * type, which takes part in equality and hashing. equals and contains compare visits by object
 * identity, while isDifferent compares them with each visit's matches method.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public abstract class SequentialLink extends VisitLink implements SpikeSequentialLink {
    public static final double POSITIVE_INFINITY = 1d / 0d;
    private double fMaximumSeparationSeconds = -1d;
    private double fMinimumSeparationSeconds = -1d;
    private VisitSpecification fFirstVisit = null;
    private VisitSpecification fSecondVisit = null;

    public SequentialLink(double minimumSeparationSeconds, double maximumSeparationSeconds,
            VisitSpecification firstVisit, VisitSpecification secondVisit) throws IllegalArgumentException {

        // Identity is tested before null, so passing null for both visits raises
        // IllegalArgumentException rather than NullPointerException.
        if (firstVisit == secondVisit) throw new IllegalArgumentException("Can't create a link the points to itself.");
        if (firstVisit == null || secondVisit == null) throw new NullPointerException();

        // The minimum must be at least 0 and the maximum strictly positive and not below the
        // minimum: 0 and 3600 are accepted, while 10 and 5 are rejected, as is a maximum of 0 even
        // with a minimum of 0.
        if ((minimumSeparationSeconds < 0)
                || (maximumSeparationSeconds <= 0)
                || (minimumSeparationSeconds > maximumSeparationSeconds)) {
            throw new IllegalArgumentException();
        }

        fMaximumSeparationSeconds = maximumSeparationSeconds;
        fMinimumSeparationSeconds = minimumSeparationSeconds;
        fFirstVisit = firstVisit;
        fSecondVisit = secondVisit;

    }

    /**
     * Only the exact visit objects held here count; an equal or matching copy returns false.
     */
    public final boolean contains(SpikeVisit visit) {
        return (visit == fFirstVisit) || (visit == fSecondVisit);
    }

    public final double getMaximumSeparationSeconds() {
        return fMaximumSeparationSeconds;
    }

    public final double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }

    public final VisitSpecification getFirstVisit() {
        return fFirstVisit;
    }

    public final VisitSpecification getSecondVisit() {
        return fSecondVisit;
    }

    @Override
    public final VisitSpecification[] getVisits() {
        // A new two-element array is built on every call, with the first visit before the second.
        return new VisitSpecification[] { fFirstVisit, fSecondVisit };
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SequentialLink) {
            SequentialLink link = (SequentialLink) o;
            // Visits are compared by identity and separations by exact double equality; the link
            // type comes from the subclass, so two subclasses with the same visits and separations
            // are unequal if their types differ.
            return ((fFirstVisit == link.fFirstVisit)
                    && (link.fSecondVisit == fSecondVisit)
                    && (fMaximumSeparationSeconds == link.fMaximumSeparationSeconds)
                    && (fMinimumSeparationSeconds == link.fMinimumSeparationSeconds)
                    && (link.getLinkType() == this.getLinkType()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer hash = 0;
        for (VisitSpecification visit : getVisits()) hash += visit.hashCode();
        hash += getLinkType().hashCode();
        // Separations are truncated to int before being added, so maximums of 3600.2 and 3600.9
        // both add 3600; the running sum wraps if it overflows int.
        hash += (int) fMaximumSeparationSeconds;
        hash += (int) fMinimumSeparationSeconds;
        return hash;
    }

    @Override
    public boolean isDifferent(Object o) {
        if (!matches(o)) {
            return true;
        } else {
            SequentialLink link = (SequentialLink) o;
            // Reached only when matches(o) holds; o is then cast to SequentialLink, and its visits
            // are compared with matches rather than by identity.
            return ((link.fMaximumSeparationSeconds != fMaximumSeparationSeconds) ||
                    (link.fMinimumSeparationSeconds != fMinimumSeparationSeconds) ||
                    !link.fFirstVisit.matches(fFirstVisit) ||
                    !link.fSecondVisit.matches(fSecondVisit));
        }
    }
}
