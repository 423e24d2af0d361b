/*
 * Describes a link that joins a first and a second visit, with a link type and minimum and maximum
 * separations in seconds.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public interface SpikeSequentialLink extends SpikeLink {
    SpikeLinkType getLinkType();

    double getMaximumSeparationSeconds();

    double getMinimumSeparationSeconds();

    SpikeVisit getFirstVisit();

    SpikeVisit getSecondVisit();
}
