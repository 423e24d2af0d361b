/*
 * Lets code read, clear and check for overlap the orient ranges of any observation or visit that
 * holds them.
 */
package edu.belsavel.apt.model;

import java.util.List;

/**
 * An element that holds the orient ranges of an observation or visit.
 */
public interface OrientRangeContainer {

    List<OrientRange> getOrientRangeList();

    /** Removes every orient range. */
    void clearOrientRanges();

    /** True when two of the ranges overlap. */
    boolean anyOverlap();
}
