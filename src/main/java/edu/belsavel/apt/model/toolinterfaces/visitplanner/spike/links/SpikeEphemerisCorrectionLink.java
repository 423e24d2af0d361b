/*
 * A link whose visits share one ephemeris offset id.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

public interface SpikeEphemerisCorrectionLink extends SpikeLink {

    public String getOffsetId();
}
