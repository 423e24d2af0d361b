/*
 * Turns a grid, given as a list of equal-length rows, into one list in a chosen visiting order.
 * ROW_MAJOR concatenates rows, ROW_ORDER snakes along rows, and COLUMN_ORDER snakes down columns
 * by transposing first and then reusing ROW_ORDER. HILBERT_CURVE computes a curve index for each
 * cell and sorts by it. Points are linearized by passing them straight to linearizeGrid.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.apt.utilities.Tuple2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static edu.belsavel.jwst.apt.model.GridOrdering.assertGridWellFormed;
import static java.util.Arrays.asList;
import static java.util.Comparator.comparing;
import static java.util.stream.Collectors.toList;

public enum GridOrder implements GridOrdering
{
    ROW_MAJOR {
        public <T> List<T> linearizeGrid(List<List<T>> elements) {
            // Rows are concatenated as given, e.g. [[a,b],[c,d]] gives a,b,c,d.
            assertGridWellFormed(elements);
            return elements.stream()
                    .flatMap(e -> e.stream())
                    .collect(toList());
        }
    },
    ROW_ORDER {
        public <T> List<T> linearizeGrid(List<List<T>> elements) {
            assertGridWellFormed(elements);
            Builder<List<T>> rows = ImmutableList.builder();
            for (int row = 0; row < elements.size(); row++) {
                // Even rows keep their order and odd rows are reversed, e.g. [[a,b,c],[d,e,f]]
                // gives a,b,c,f,e,d.
                if (row % 2 == 0) {
                    rows.add(elements.get(row));
                } else {
                    ArrayList<T> reversedRow = Lists.newArrayList(elements.get(row));
                    Collections.reverse(reversedRow);
                    rows.add(reversedRow);
                }
            }
            return rows.build().stream()
                    .flatMap(e -> e.stream())
                    .collect(toList());
        }
    },
    HILBERT_CURVE {
        public <T> List<T> linearizeGrid(List<List<T>> elements) {
            // The order is chosen so a 2^order square covers the grid; cells outside the grid
            // simply have no element.
            int order = hilbertOrder(elements);
            return linearizeGridByIndexFunction(elements, (x, y) -> hilbertCurveIndex(x, y, order));
        }
    },
    COLUMN_ORDER {
        public <T> List<T> linearizeGrid(List<List<T>> elements) {
            // Transposing turns columns into rows, so [[a,b],[c,d]] gives a,c,d,b.
            return ROW_ORDER.linearizeGrid(transpose(elements));
        }
    };

    public static final Set<GridOrder> USER_SELECTABLE_OPTIONS;

    static {
        final Set<GridOrder> tmpUserSelectableOptions = new HashSet<>();
        tmpUserSelectableOptions.addAll(asList(GridOrder.values()));
        // Every constant except ROW_MAJOR is offered.
        tmpUserSelectableOptions.remove(ROW_MAJOR);
        USER_SELECTABLE_OPTIONS = ImmutableSet.copyOf(tmpUserSelectableOptions);
    }

    public abstract <T> List<T> linearizeGrid(List<List<T>> elements);

    @Override
    public List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> points) {
        return linearizeGrid(points);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Helper methods for above enum
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Transpose an NxM "matrix" of elements. The implementation will make sure that the ordered
     * elements are well-formed (rows and columns both have the same lengths) before transposing.
     */
    private static <T> List<List<T>> transpose(List<List<T>> elements) {
        // Java assert statements only check when assertions are enabled; an empty grid still fails
        // at get(0) below.
        assertGridWellFormed(elements);
        Builder<List<T>> rval = new ImmutableList.Builder<>();
        for (int col = 0; col < elements.get(0).size(); col++) {
            Builder<T> newRow = ImmutableList.builder();
            for (List<T> oldRow : elements) {
                newRow.add(oldRow.get(col));
            }
            rval.add(newRow.build());
        }
        return rval.build();
    }

    /**
     * Compute the smallest n such that 2^n >= length and 2^n >= width.
     */
    private static <T> int hilbertOrder(List<List<T>> elements) {
        // For a 3×5 grid the long edge is 5, log2 5 ≈ 2.32, and the ceiling gives order 3, an 8×8
        // curve; a 1×1 grid gives order 0 and index 0.
        int longEdge = Math.max(elements.size(), elements.get(0).size());
        double logLength = Math.log(longEdge) / Math.log(2);
        double order = Math.ceil(logLength);
        return (int)Math.round(order);
    }

    /**
     * Compute the Hilbert curve index for a 2D point.
     */
    private static int hilbertCurveIndex(int xIn, int yIn, int order) {
        int rx, ry, s, d = 0;
        int x = xIn, y = yIn;
        // Each level reads one bit of each coordinate from the top down, and 2*rx+(rx^ry) picks a
        // quadrant 0–3. For order 1, (0,0),(1,0),(1,1),(0,1) get 0,1,2,3, so [[a,b],[c,d]] becomes
        // a,c,d,b.
        for (s = order-1; s >= 0; s--) {
            rx = (y >> s) & 1;
            ry = (x >> s) & 1;
            d = 4 * d + 2 * rx + (rx ^ ry);
            // Rotate the quadrant by swapping and, if needed, flipping the coordinates
            if (ry == 0) {
                int t = y;
                // -rx is 0 or all ones, so the XOR either leaves the swapped coordinates as they
                // are or inverts their bits.
                y = x ^ -rx;
                x = t ^ -rx;
            }
        }
        return d;
    }

    // interleaves the bits
    private static long zOrderCurveIndex(int x, int y) {
        long index = 0;
        for (int i = 0; i < 32; i++)
            index |= (y & 1 << i) << i | (x & 1 << i) << (i + 1);
        return index;
    }

    /**
     * Order a grid of elements using an input function that maps each element's (x,y)
     * indices to some number that is in the desired final order.
     */
    private static <T> List<T> linearizeGridByIndexFunction(List<List<T>> elements, BiIntToLong indexFunc) {
        assertGridWellFormed(elements);
        // x is the row index and y the column index passed to the index function.
        List<Tuple2<Long, T>> elementsWithIndices = new ArrayList<>();
        for (int x = 0; x < elements.size(); x++) {
            for (int y = 0; y < elements.get(0).size(); y++) {
                elementsWithIndices.add(Tuple2.of(indexFunc.apply(x, y), elements.get(x).get(y)));
            }
        }
        // The stream sort is stable, so elements with equal indices stay in row-major order.
        return elementsWithIndices.stream()
            .sorted(comparing(Tuple2::getFirst))
            .map(Tuple2::getSecond)
            .collect(toList());
    }

    /**
     * And an interface to match that function above
     */
    @FunctionalInterface
    private interface BiIntToLong {
        long apply(int x, int y);
    }

}
