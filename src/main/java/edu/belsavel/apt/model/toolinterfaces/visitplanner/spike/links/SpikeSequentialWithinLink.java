/*
 * Marks a within-link as sequential without adding any methods.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

public interface SpikeSequentialWithinLink extends SpikeWithinLink {
}
