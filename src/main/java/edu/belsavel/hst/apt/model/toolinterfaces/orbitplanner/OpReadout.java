/*
 * Both times are plain ints, so neither can be null or fractional.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A readout interval of a visit (seconds from the start of the visibility period).
 */
public interface OpReadout {

	public int getStartTime();

	public int getEndTime();
}
