package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.function.Supplier;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.GridOrder.COLUMN_ORDER;
import static edu.belsavel.jwst.apt.model.GridOrder.HILBERT_CURVE;
import static edu.belsavel.jwst.apt.model.GridOrder.ROW_ORDER;
import static edu.belsavel.jwst.apt.model.GridOrdering.assertGridWellFormed;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Picks an ordering for each grid from the grid's geometry, using the splitting distance supplied
 * at that moment.
 */
public class GridOrderDefault implements GridOrdering
{

    private final Supplier<Double> fSplittingDistanceSupplier;

    public GridOrderDefault(Supplier<Double> splittingDistanceSupplier) {
        // The supplier is read on each call, so a changed splitting distance takes effect
        // immediately.
        fSplittingDistanceSupplier = checkNotNull(splittingDistanceSupplier);
        Cosi.completeInitialization(this, GridOrderDefault.class);
    }

    public String toString() {
        return "DEFAULT";
    }

    public List<Point2D.Double> linearizePoints(List<List<Point2D.Double>> points) {
        assertGridWellFormed(points);

        GridOrder gridOrder = defaultOrdering(points);
        return gridOrder.linearizeGrid(points);
    }

    public GridOrder defaultOrdering(List<List<Point2D.Double>> points) {
        // Grids with more than one row and more than one column get an order chosen from the
        // distances between their corners; all other grids use row order.
        if (points.size() > 1 && points.get(0).size() > 1) {
            Point2D.Double corner1 = points.get(0).get(0);
            Point2D.Double corner2 = points.get(0).get(points.get(0).size()-1);
            Point2D.Double corner3 = points.get(points.size()-1).get(0);

            // d12 is the span of the first row and d13 is the span of the first column.
            double d12 = distance(corner1, corner2);
            double d13 = distance(corner1, corner3);
            double splittingDistance = fSplittingDistanceSupplier.get();

            /*
             * If both corner distances exceed the splitting distance: use the Hilbert curve ordering.
             *
             * Else if the first column spans less than the first row: use column order.
             *
             * Else: use row order.
             */
            if (d12 > splittingDistance && d13 > splittingDistance) {
                return HILBERT_CURVE;
            } else if (d13 < d12) {
                return COLUMN_ORDER;
            } else {
                return ROW_ORDER;
            }
        } else {
            // A single row or single column has no second direction to choose.
            return ROW_ORDER;
        }
    }
    private static double distance(Point2D.Double p1, Point2D.Double p2) {
        return sqrt(pow(p2.x - p1.x, 2) + pow(p2.y - p1.y, 2));
    }

}
