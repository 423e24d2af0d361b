package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

/**
 * The PcgVpOrientRange class describes a range of roll angle (or orientation)
 * over which a visit is permitted or restricted.
 *
 */
public interface PcgVpOrientRange {

    /**
     * One roll range; a visit holds a list of these, returned by getOrientRanges.
     */
    public double getMinOrient();

    public double getMaxOrient();

}
