/*
 * A sequential-within link; the interval and visit checks and the storage all come from
 * DefaultSpikeWithinLink.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class DefaultSpikeSequentialWithinLink extends DefaultSpikeWithinLink implements SpikeSequentialWithinLink {

    public DefaultSpikeSequentialWithinLink(double aTimeIntervalSeconds, SpikeVisit[] aVisits) throws IllegalArgumentException {
        super(aTimeIntervalSeconds, aVisits);
    }
}
