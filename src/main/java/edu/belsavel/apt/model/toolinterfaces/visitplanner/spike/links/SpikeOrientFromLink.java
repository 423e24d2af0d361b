/*
 * A two-visit link that bounds the orientation difference between them, also usable as a roll
 * range.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public interface SpikeOrientFromLink extends SpikeRollRange, SpikeLink {

    public double getMaximumOrientationDifferenceDegrees();

    public double getMinimumOrientationDifferenceDegrees();

    public SpikeVisit getVisit1();

    public SpikeVisit getVisit2();
}
