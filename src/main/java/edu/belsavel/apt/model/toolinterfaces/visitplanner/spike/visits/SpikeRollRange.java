package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * <p>This interface represents the idea of an acceptable, continuous range of telescope 
 * roll, given in degrees.</p>
 */
public interface SpikeRollRange {
	/** @see {@link RollRange} */
	public abstract double getEndDegrees();
	/** @see {@link RollRange} */
	public abstract double getStartDegrees();
}
