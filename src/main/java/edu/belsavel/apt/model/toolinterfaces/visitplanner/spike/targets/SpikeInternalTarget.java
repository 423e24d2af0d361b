/*
 * Marker subtype of target that declares no members of its own.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

public interface SpikeInternalTarget extends SpikeTarget {

}
