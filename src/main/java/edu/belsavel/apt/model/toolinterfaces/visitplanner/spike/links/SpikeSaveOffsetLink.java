/*
 * A link in which one visit saves an offset and another uses it, with a minimum separation in
 * seconds.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;

public interface SpikeSaveOffsetLink extends SpikeLink {

    public double getMinimumSeparationSeconds();

    public String getOffsetId();

    public SpikeVisit getSaveOffsetVisit();

    public SpikeVisit[] getVisits();

    public SpikeVisit getUseOffsetVisit();

    public String toString();

}
