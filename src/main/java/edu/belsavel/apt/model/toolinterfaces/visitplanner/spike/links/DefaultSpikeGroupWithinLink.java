/*
 * A group-within link; all checks and storage come from DefaultSpikeWithinLink.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public class DefaultSpikeGroupWithinLink extends DefaultSpikeWithinLink implements SpikeGroupWithinLink {

    public DefaultSpikeGroupWithinLink(double aTimeIntervalSeconds, SpikeVisit[] aVisits) throws IllegalArgumentException {
        super(aTimeIntervalSeconds, aVisits);
    }
}
