/*
 * Two plain double getters give the lower and upper spacecraft orient limits.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * An orient range of a visit, as spacecraft orient limits in degrees.
 */
public interface OpOrientRange {

	public double getMinSpacecraftOrientDegrees();

	public double getMaxSpacecraftOrientDegrees();
}
