/*
 * Creates the shape, number-of-points and point-spacing fields on a container element, each named
 * by the caller's prefix plus a constant suffix, and reads them with unset values taken as zero.
 * Subclasses call getUnitOffsetPosition for each point number and then scale, rotate and center
 * the result. The point-number check relies on getNumberOfPoints, so an unset count rejects every
 * point.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

/**
 * The generic part of a pattern description (shape, number of points, point spacing). Its fields
 * belong to the container element; their names are the container's prefix followed by the
 * constant names. Mission subclasses add fields and scale, rotate and center the unit positions.
 */
public class PatternData implements PatternDataConstants {

    /** The shapes; compared by identity by subclasses, so these literals are the stored values. */
    protected static final String[] sSHAPES = {"LINE", "PARALLELOGRAM", "SPIRAL"};

    /**
     * All three defaults are null, so setDefaults leaves the fields unset and the getters then
     * return 0.
     */
    protected static final String DEFAULT_SHAPE = null;
    protected static final Integer DEFAULT_NUMBEROFPOINTS = null;
    protected static final Double DEFAULT_POINTSPACING = null;

    protected final ConstrainedString fShape;
    protected final ConstrainedInt fNumberOfPoints;
    protected final ConstrainedDouble fPointSpacing;

    public PatternData(TinaDocumentElement container, String id) {
        // The shape field accepts only values from sSHAPES; the count must be at least 1 and the
        // spacing must not be negative.
        fShape = new ConstrainedString(container, id + SHAPE, DEFAULT_SHAPE, sSHAPES, true);
        fNumberOfPoints = new ConstrainedInt(container, id + NUMBEROFPOINTS, DEFAULT_NUMBEROFPOINTS, 1, Integer.MAX_VALUE, true);
        fPointSpacing = new ConstrainedDouble(container, id + POINTSPACING, DEFAULT_POINTSPACING, 0.0, Double.MAX_VALUE, true);
    }

    public TinaField[] getProperties() {
        return new TinaField[]{fShape, fNumberOfPoints, fPointSpacing};
    }

    public void setDefaults() {
        fShape.setValue(DEFAULT_SHAPE);
        fNumberOfPoints.setValue(DEFAULT_NUMBEROFPOINTS);
        fPointSpacing.setValue(DEFAULT_POINTSPACING);
    }

    /** An unset number of points counts as 0. */
    public int getNumberOfPoints() {
        Integer val = fNumberOfPoints.getValue();
        return val == null ? 0 : val;
    }

    /** An unset point spacing counts as 0. */
    public double getPointSpacing() {
        Double val = fPointSpacing.getValue();
        return val == null ? 0 : val;
    }

    /**
     * Position of a point (numbered from 1) in units of the point spacing: along the x axis for a
     * line (and the first side of a parallelogram), on a square spiral out from the origin for a
     * spiral: (0,0), (1,0), (1,1), (0,1), (-1,1), (-1,0), (-1,-1), (0,-1), (1,-1), (2,-1), ...
     *
     * @throws Exception when the point is not one of the pattern's points.
     */
    protected double[] getUnitOffsetPosition(int point_number) throws Exception {
        if (point_number < 1 || point_number > getNumberOfPoints()) {
            throw new Exception("Point " + point_number + " is not in the pattern (1 to " + getNumberOfPoints() + ")");
        }
        // Any shape but SPIRAL, including PARALLELOGRAM, falls through to the line position at the
        // end.
        if (fShape.getValue() == "SPIRAL") {
            int x = 0;
            int y = 0;
            int dx = 1;
            int dy = 0;
            // Leg lengths go 1, 1, 2, 2, 3, 3, ...: legLength grows after every second turn, which
            // makes the square spiral.
            int legLength = 1;
            int stepsInLeg = 0;
            int legsDone = 0;
            // Takes point_number - 1 steps from the origin; for point 5 the steps are +x, +y, -x,
            // -x, which reach (-1,1).
            for (int i = 1; i < point_number; i++) {
                x += dx;
                y += dy;
                if (++stepsInLeg == legLength) {
                    stepsInLeg = 0;
                    // turn left
                    int t = dx;
                    dx = -dy;
                    dy = t;
                    if (++legsDone % 2 == 0) {
                        legLength++;
                    }
                }
            }
            return new double[]{x, y};
        }
        // Point n sits n - 1 spacings along x, so point 1 is at the origin.
        return new double[]{point_number - 1, 0};
    }
}
