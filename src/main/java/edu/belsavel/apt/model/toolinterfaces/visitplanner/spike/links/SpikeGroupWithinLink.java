/*
 * Marker type for within links that group visits.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

public interface SpikeGroupWithinLink extends SpikeWithinLink {
}
