/*
 * A mutable pair of coordinates marking where one scan line begins and ends.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.coords.Coords;

public class ScanLine {
    public Coords fBegin;
    public Coords fEnd;

    /**
     * Stores the given objects as they are, with no copy or null check.
     */
    public ScanLine(final Coords begin, final Coords end) {
        fBegin = begin;
        fEnd = end;
    }
}
