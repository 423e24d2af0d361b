package edu.belsavel.jwst.apt.model;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * This interface represents the ordering algorithm to linearize a 2D grid or points (or objects centered on
 * points in some 2D space).  This matters in the context of observing a region with dithers and/or mosaics --
 * in those cases the user doesn't have direct control over the order of individual exposures and so the pattern
 * in which a dither/mosaic is executed can matter.
 */
public interface GridOrdering
{

    /**
     * Compute a linear order for a 2D grid of points. One order is "row order" -- a simple boustrophedon scan
     * (i.e. a "snake ordering") through the grid. Another is to use a space-filling Hilbert curve to order the
     * points. See the Hilbert curve order code for details on that.
     *
     * @param points -- A two-dimensional grid of points to order.
     * @return An ordered list of all of the input points. This list should have the same number of elements as the grid has.
     */
    List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> points);

    /**
     * Ensure that a 2D grid (list of rows) is well-formed: it is not empty and all rows have the same length.
     *
     * @param <T> The type of the elements in the grid -- can be anything since our computation does not introspect on the values in the grid.
     * @param grid A 2D grid of elements.
     */
    static <T> void assertGridWellFormed(List<List<T>> grid) {
        // These checks only run with assertions enabled. Without them, an empty grid fails at
        // get(0) with IndexOutOfBoundsException.
        assert grid.size() > 0;
        int expectedColumns = grid.get(0).size();
        // Every row must have as many elements as the first; the orderings index columns using the
        // first row's size.
        assert grid.stream().allMatch(row -> row.size() == expectedColumns);
    }

}
