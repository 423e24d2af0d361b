/*
 * Declares a link that exposes a single time interval in seconds.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

public interface SpikeWithinLink extends SpikeLink {
    double getTimeIntervalSeconds();
}
