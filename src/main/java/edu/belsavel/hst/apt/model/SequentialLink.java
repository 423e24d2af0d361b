package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

/**
 * This abstract class implements a simple visit link between two visits and the SpikeSequentialLink interface.
 */
public abstract class SequentialLink extends VisitLink implements SpikeSequentialLink {

    public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

    /**
     * -1 marks an unset value. The constructor either sets all four fields or throws.
     */
    private double fMaximumSeparationSeconds = -1;
    private double fMinimumSeparationSeconds = -1;
    private VisitSpecification fFirstVisit = null;
    private VisitSpecification fSecondVisit = null;

    /**
     * The normal constructor.
     *
     * @param minimumSeparationSeconds The minimum number of seconds that should separate the two visits.
     * @param maximumSeparationSeconds The maximum number of seconds that should separate the two visits.
     * @throws IllegalArgumentException Thrown if both visits are the same, if the minimum is negative,
     * if the maximum is not positive or if max is less than min.
     * @throws NullPointerException Thrown if either of the input visits are null.
     */
    public SequentialLink(
            double minimumSeparationSeconds,
            double maximumSeparationSeconds,
            VisitSpecification firstVisit,
            VisitSpecification secondVisit
            ) throws IllegalArgumentException
         {
        // This check runs before the null check, so passing null for both visits raises
        // IllegalArgumentException.
        if (firstVisit == secondVisit) {
            throw new IllegalArgumentException("Can't create a link that points to itself.");
        }

        if ((firstVisit == null) || (secondVisit == null)) {
            throw new NullPointerException();
        }

        // Accepted values are min >= 0, max > 0 and min <= max. For example, min 0 with max
        // POSITIVE_INFINITY is valid, but min 3600 with max 1800 is rejected.
        if ((minimumSeparationSeconds < 0) || (maximumSeparationSeconds <= 0)
                || (minimumSeparationSeconds > maximumSeparationSeconds)) {
            throw new IllegalArgumentException();
        }

        fMaximumSeparationSeconds = maximumSeparationSeconds;
        fMinimumSeparationSeconds = minimumSeparationSeconds;
        fFirstVisit = firstVisit;
        fSecondVisit = secondVisit;
    }

    /**
     * Tests to see if the link contains the input visit.
     * 
     * @param visit Visit to be tested.
     * @return True iff the visit is one of the ones associated with this link.
     */
    public final boolean contains(SpikeVisit visit) {
        // Membership is by identity, not equals.
        return ((visit == fFirstVisit) || (visit == fSecondVisit));
    }

    /**
     * Gets the maximum number of seconds that should elapse between the two visits.
     * 
     * @return Seconds.
     */
    public final double getMaximumSeparationSeconds() {
        return fMaximumSeparationSeconds;
    }

    /**
     * Gets the minimum number of seconds that should elapse between the two visits.
     * 
     * @return Seconds.
     */
    public final double getMinimumSeparationSeconds() {
        return fMinimumSeparationSeconds;
    }

    public final VisitSpecification getFirstVisit() {
        return fFirstVisit;
    }

    public final VisitSpecification getSecondVisit() {
        return fSecondVisit;
    }

    public final VisitSpecification[] getVisits() {
        return new VisitSpecification[] { fFirstVisit, fSecondVisit };
    }
    
    /**
     * Visits are compared by identity and in position, so swapping first and second makes the
     * links unequal. Link types must be the same object.
     */
    public boolean equals(Object object) {
        if (object instanceof SequentialLink) {
            
            SequentialLink test = (SequentialLink) object;
            
            return fFirstVisit == test.fFirstVisit && test.fSecondVisit == fSecondVisit && 
                    fMaximumSeparationSeconds == test.fMaximumSeparationSeconds && 
                    fMinimumSeparationSeconds == test.fMinimumSeparationSeconds && 
                    test.getLinkType() == getLinkType();
        } 
        
        return false;
    }
    
    /**
     * Separations are truncated to int before they are added. An infinite maximum casts to
     * Integer.MAX_VALUE, and the int sum wraps on overflow.
     */
    public int hashCode() {
        Integer hashcode = 0;
        
        for (VisitSpecification visit : getVisits()) {
            hashcode += visit.hashCode();
        }
        
        hashcode += getLinkType().hashCode();
        
        hashcode += (int) fMaximumSeparationSeconds;
        hashcode += (int) fMinimumSeparationSeconds;
        
        return hashcode;
    }
    
    /**
     * Unlike equals, visits are compared here with matches rather than by identity.
     */
    public boolean isDifferent(Object object) {
        if (matches(object)) {
            SequentialLink test = (SequentialLink) object;
            
            return test.fMaximumSeparationSeconds != fMaximumSeparationSeconds ||
                   test.fMinimumSeparationSeconds != fMinimumSeparationSeconds ||
                   test.fFirstVisit.matches(fFirstVisit) == false ||
                   test.fSecondVisit.matches(fSecondVisit) == false;
        } else {
            return true;
        }
    }
}
