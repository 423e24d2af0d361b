package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;

/**
 * This implementation of a visit link indicates that a set of visits must be
 * performed sequentially and all within some maximum time span.
 */
public class SequentialWithinLink extends WithinLink
	implements SpikeSequentialWithinLink{
    
   
    /**
     * The normal constructor.
     *
     * @param timeIntervalSeconds The number of seconds that the visits must span.
     * @param visits The array of visits associated with this link.
     */
    public SequentialWithinLink(double timeIntervalSeconds, VisitSpecification[] visits) throws IllegalArgumentException {
        // Validation of the interval and the visits is left to WithinLink.
        super(timeIntervalSeconds, visits);
    }
    
    /**
     * Overridden to display a reasonable string representation.
     */
    @Override
    public String toString() {
        // The interval is truncated to whole seconds for display only, e.g. 90.7 shows as 90.
        return "SequentialWithinLink(" + (int)fTimeIntervalSeconds + " sec):" + fVisits.toString();
    }

    @Override
    public boolean equals(Object object) {
        // Any object that is not a SequentialWithinLink is unequal, whatever WithinLink's own
        // comparison would return.
        if (object instanceof SequentialWithinLink) {
            return super.equals(object);
        } else {
            return false;
        }
    }
    
}
