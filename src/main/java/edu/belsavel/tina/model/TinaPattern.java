package edu.belsavel.tina.model;

import java.awt.geom.Point2D;

/**
 * This Java bean represents all the parameters used to describe an aperture
 * pattern made up of an arbitrary convex polygon like an aperture for JWST,
 * and various configuration options for arranging instances of that aperture
 * in a grid.
 * <p>
 * Pattern modifiers include spaces between apertures in horizontal and
 * vertical axes, as well as corresponding skew angles, and the orientation of
 * the whole pattern vs. North up.
 */
public class TinaPattern {
    /**
     * Setters ignore smaller values instead of clamping them, so a grid always has at least one
     * row and one column.
     */
    public static final int    MIN_ROWS = 1;
    public static final int    MIN_COLS = 1;
    public static final double MIN_OVERLAP_PERCENT = 0.0;
    public static final double MAX_OVERLAP_PERCENT = 100.0;
    /**
     * Setters treat the skew limits as exclusive because tan of plus or minus 90 degrees has no
     * finite value, and getOffsets would get an infinite skew offset.
     */
    public static final double MIN_SKEW_ANGLE = -90.;
    public static final double MAX_SKEW_ANGLE = 90.;
    /**
     * Orientation limits are inclusive, so both -180 and 180 are accepted.
     */
    public static final double MIN_ORIENT = -180.;
    public static final double MAX_ORIENT = 180.;

    // The size of the aperture which will be tiled around
    private double fApertureHeight;
    private double fApertureWidth;

    // The number of rows and columns in the field mosaic
    private int    fRows = MIN_ROWS;
    private int    fCols = MIN_COLS;

    // The overlap between neighbouring apertures, expressed as percentage of aperture size
    private double fRowOverlapPercent = 10.0;
    private double fColOverlapPercent = 10.0;

    // Skew angles applied to the rows and columns of the mosaic. All the
    // rows skew in concert.
    private double fSkewAngleX = 0.0;
    private double fSkewAngleY = 0.0;

    // Rotates the whole mosaic, including any skew above.
    private double fOrientation = 0.0;

    // A binary mask used to mark on or off the output TinaPolygons. One boolean value
    // for each row and column in the mosaic above. The size of the first dimension must
    // match fRows and the second dimension must match fCols.
    private boolean[][] fPatternMask;

    // The aperture outline shape,  tiled to make the mosaic. An arbitrary
    // convex polygon relative to aperture center
    private Point2D.Double[]  fApertureVertices;

    /**
     * Create a TinaPattern. Default configuration is a zero-skew 1 x 1 pattern of a simple aperture
     */
    public TinaPattern() {
        // The default aperture is a 30 x 20 rectangle centered on the origin, so
        // computeApertureSize gives width 30 and height 20.
        this(new Point2D.Double[]{
            new Point2D.Double(-15.0, -10.0),
            new Point2D.Double(15.0, -10.0),
            new Point2D.Double(15.0, 10.0),
            new Point2D.Double(-15.0, 10.0)});
    }

    /**
     * Create a TinaPattern by providing only the aperture outline shape,  tiled to
     * make the mosaic. An arbitrary convex polygon relative to aperture center.
     */
    public TinaPattern(Point2D.Double[] lApertureVertices) {
        // Default is all on
        updatePatternMask();

        // Make an outline aperture
        fApertureVertices = null;
        // This runs after updatePatternMask, which used the default 1 x 1 grid and left one cell
        // on. The array is stored as passed, not copied, so later edits by the caller change this
        // pattern and its hash code.
        fApertureVertices = lApertureVertices;
        // This must follow the assignment. A null array throws NullPointerException here.
        computeApertureSize();
    }

    /**
     * Get the mask
     */
    public boolean[][] getPatternMask() {
        return fPatternMask;
    }

    /**
     * Set the pattern mask
     */
    public void setPatternMask(boolean[][] iMask) {
        // The mask is not checked against fRows and fCols. A mask of another size makes
        // togglePatternMask throw for cells that the grid has.
        fPatternMask = iMask;
    }

    /**
     * Make the mask correct size for array size
     */
    public void updatePatternMask() {
        // Rebuilding the mask discards every earlier toggle, and all cells start on.
        fPatternMask = new boolean[getRows()][getCols()];
        for (int i = 0; i < fPatternMask.length; i++) {
            for (int j = 0; j < fPatternMask[i].length; j++) {
                fPatternMask[i][j] = true;
            }
        }
    }

    /**
     * Toggle one mask value
     */
    public void togglePatternMask(int i, int j) {
        // Indexes must fall within the current mask, which setRows and setCols replace.
        fPatternMask[i][j] = !fPatternMask[i][j];
    }

    /**
     * Measure the aperture size based on the bounding box vertices
     */
    private void computeApertureSize() {
        // The bounds start at zero, so the box always includes the aperture center. Vertices
        // spanning x from 5 to 15 give width 15, not 10. An empty array gives 0 x 0.
        double lMinX = 0;
        double lMaxX = 0;
        double lMinY = 0;
        double lMaxY = 0;
        for (Point2D.Double lVertex : fApertureVertices) {
            if (lVertex.x < lMinX) lMinX = lVertex.x;
            if (lVertex.y < lMinY) lMinY = lVertex.y;
            if (lVertex.x > lMaxX) lMaxX = lVertex.x;
            if (lVertex.y > lMaxY) lMaxY = lVertex.y;
        }
        fApertureWidth = lMaxX - lMinX;
        fApertureHeight = lMaxY - lMinY;
    }

    /**
     * Compute the Hashcode for this  object
     */
    public int hashCode() {
        // The mask is left out, so toggling cells keeps the hash. equals also compares masks, so
        // equal patterns still hash alike.
        int result = 17;

        // Includes the grid settings and the aperture outline; the mask is not included
        long lLong = 0;
        result = 37 * result + fRows;
        result = 37 * result + fCols;
        lLong = Double.doubleToLongBits(fRowOverlapPercent);
        result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        lLong = Double.doubleToLongBits(fColOverlapPercent);
        result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        lLong = Double.doubleToLongBits(fSkewAngleX);
        result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        lLong = Double.doubleToLongBits(fSkewAngleY);
        result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        lLong = Double.doubleToLongBits(fOrientation);
        result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        // Vertex order counts here, as it does in equals. A null vertex array throws
        // NullPointerException.
        for (Point2D.Double lVertex : fApertureVertices) {
            lLong = Double.doubleToLongBits(lVertex.x);
            result = 37 * result + (int) (lLong ^ (lLong >>> 32));
            lLong = Double.doubleToLongBits(lVertex.y);
            result = 37 * result + (int) (lLong ^ (lLong >>> 32));
        }
        return result;
    }

    /**
     * Return true if passed object is TinaPattern with identical values
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a TinaPattern.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        TinaPattern lPattern = (TinaPattern) obj;

        // Compare aperture outlines first
        if (fApertureVertices.length != lPattern.getApertureVertices().length) {
            return false;
        } else {
            // The same polygon listed from a different starting vertex compares unequal.
            for (int i = 0; i < fApertureVertices.length; i++) {
                if (fApertureVertices[i].x != lPattern.getApertureVertices()[i].x ||
                    fApertureVertices[i].y != lPattern.getApertureVertices()[i].y)
                {
                    return false;
                }
            }
        }

        // Compare the mask automatically allowing for nulls
        if (!areMasksEqual(fPatternMask, lPattern.getPatternMask())) return false;

        // Compare everything else
        return (fRows == lPattern.getRows() &&
                fCols == lPattern.getCols() &&
                fRowOverlapPercent == lPattern.getRowOverlapPercent() &&
                fColOverlapPercent == lPattern.getColOverlapPercent() &&
                fSkewAngleX == lPattern.getSkewAngleX() &&
                fOrientation == lPattern.getOrientation() &&
                fSkewAngleY == lPattern.getSkewAngleY());
    }

    /**
     * Compare masks allowing for nulls
     */
    public boolean areMasksEqual(boolean[][] mask1, boolean[][] mask2) {
        // One mask being null is intentionally not equal
        if (mask1 == null && mask2 == null) return true;
        // Only one of the two can be null here, since both being null returned above.
        if ((mask1 == null && mask2 != null) ||
            (mask1 != null && mask2 == null))
        {
            return false;
        }
        if (mask1.length != mask2.length) {
            return false;
        }
        for (int i = 0; i < mask1.length; i++) {
            // Rows are compared one by one, so ragged masks with the same row count are handled.
            if (mask1[i].length != mask2[i].length) {
                return false;
            }
            for (int j = 0; j < mask1[i].length; j++) {
                if (mask1[i][j] != mask2[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    // Accessor methods
    //

    /**
     * Get the number of rows in this pattern.
     *
     * @return the number of rows in this pattern.
     */
    public int getRows() {
        return fRows;
    }

    /**
     * Get the number of columns in this pattern.
     *
     * @return the number of columns in this pattern.
     */
    public int getCols() {
        return fCols;
    }

    /**
     * Get the degree to which apertures in rows overlap.
     *
     * @return the degree to which apertures in rows overlap.
     */
    public double getRowOverlapPercent() {
        return fRowOverlapPercent;
    }

    /**
     * Get the degree to which apertures in columns overlap.
     *
     * @return the degree to which apertures in columns overlap.
     */
    public double getColOverlapPercent() {
        return fColOverlapPercent;
    }

    /**
     * Get the x-axis skew of  apertures in the mosaic.
     *
     * @return the x-axis skew of  apertures in the mosaic.
     */
    public double getSkewAngleX() {
        return fSkewAngleX;
    }

    /**
     * Get the orientation, in degrees, of the mosaic.
     *
     * @return the orientation, in degrees, of the mosaic.
     */
    public double getOrientation() {
        return fOrientation;
    }

    /**
     * Get the y-axis skew of  apertures in the mosaic.
     *
     * @return the y-axis skew of  apertures in the mosaic.
     */
    public double getSkewAngleY() {
        return fSkewAngleY;
    }

    /**
     * Get the vertices marking the space aperture, with offset (0, 0) assumed to be
     * at the center of the aperture
     *
     * @return the vertices marking the space aperture.
     */
    public Point2D.Double[] getApertureVertices() {
        return fApertureVertices;
    }

    // Mutator methods
    //

    /**
     * Set the number of rows in this pattern.
     * If the value provided is not a legal value, the value is not changed.
     *
     * @param iRows the number of rows in this pattern.
     */
    public void setRows(int iRows) {
        // A new row count resets the mask to all on and loses any toggles.
        if (iRows >= MIN_ROWS) {
            fRows = iRows;
            updatePatternMask();
        }
    }

    /**
     * Set the number of columns in this pattern.
     * If the value provided is not a legal value, the value is not changed.
     *
     * @param iCols the number of columns in this pattern.
     */
    public void setCols(int iCols) {
        // As with setRows, a new column count rebuilds the mask.
        if (iCols >= MIN_COLS) {
            fCols = iCols;
            updatePatternMask();
        }
    }

    /**
     * Set the degree to which apertures in rows overlap.
     * If the value provided is not a legal value, the value is not changed.
     *
     * @param iPercent the degree to which apertures in rows overlap.
     */
    public void setRowOverlapPercent(double iPercent) {
        // NaN fails both comparisons, so it is ignored like any out-of-range value.
        if (iPercent >= MIN_OVERLAP_PERCENT && iPercent <= MAX_OVERLAP_PERCENT) {
            fRowOverlapPercent = iPercent;
        }
    }

    /**
     * Set the degree to which apertures in columns overlap.
     * If the value provided is not a legal value, the value is not changed.
     *
     * @param iPercent the degree to which apertures in columns overlap.
     */
    public void setColOverlapPercent(double iPercent) {
        if (iPercent >= MIN_OVERLAP_PERCENT && iPercent <= MAX_OVERLAP_PERCENT) {
            fColOverlapPercent = iPercent;
        }
    }

    /**
     * Set the x-axis skew of apertures in the mosaic.
     * If the value provided is not a legal value, the value is not changed.
     * Legal value range is > -90.0 and < 90.0.
     *
     * @param iSkewAngle the x-axis skew angle of apertures in the mosaic.
     */
    public void setSkewAngleX(double iSkewAngle) {
        // The exclusive bounds keep the tangent in getOffsets finite.
        if (iSkewAngle > MIN_SKEW_ANGLE && iSkewAngle < MAX_SKEW_ANGLE) {
            fSkewAngleX = iSkewAngle;
        }
    }

    /**
     * Set the y-axis skew of  apertures in the mosaic.
     * If the value provided is not a legal value, the value is not changed.
     * Legal value range is > -90.0 and < 90.0.
     *
     * @param iSkewAngle the y-axis skew angle of apertures in the mosaic.
     */
    public void setSkewAngleY(double iSkewAngle) {
        if (iSkewAngle > MIN_SKEW_ANGLE && iSkewAngle < MAX_SKEW_ANGLE) {
            fSkewAngleY = iSkewAngle;
        }
    }

    /**
     * Set the orientation of the mosaic, in degrees.
     * If the value provided is not a legal value, the value is not changed.
     */
    public void setOrientation(double iOrient) {
        if (iOrient >= MIN_ORIENT && iOrient <= MAX_ORIENT) {
            fOrientation = iOrient;
        }
    }

    /**
     * Set vertices for the space aperture marked out by this pattern.
     *
     * @param iOffsets The vertices for the space aperture marked out by this pattern.
     */
    public void setApertureVertices(Point2D.Double[] iOffsets) {
        // The array is stored by reference. Width and height are recomputed, while the mask and
        // grid settings stay as they are.
        fApertureVertices = iOffsets;
        computeApertureSize();
    }

    /**
     * Compute where the offsets should go for this pattern. The grid is laid
     * out first and then rotated by the negated orientation.
     *
     * @return the offsets
     */
    public Point2D.Double[][] getOffsets() {

        // Array in which to store the result
        Point2D.Double[][] lOffsets = new Point2D.Double[fRows][fCols];

        // Overlap distances between neighbouring apertures
        double lRowOffset = fApertureHeight * fRowOverlapPercent / 100.;
        // This turns the overlap into length units. With the default 30 x 20 aperture at 10
        // percent, rows overlap by 2 and columns by 3, so centers step 27 in x and 18 in y.
        double lColOffset = fApertureWidth  * fColOverlapPercent / 100.;

        // Shift along each axis caused by the skew angles
        double lXSkewOffset = (fApertureHeight - lRowOffset) * Math.tan(Math.toRadians(fSkewAngleX));  // dx due to skew
        // Each row shifts x by the row step times tan(skewX), and each column shifts y by the
        // column step times tan(skewY). At 45 degrees with the defaults these are 18 and 27.
        double lYSkewOffset = (fApertureWidth - lColOffset) * Math.tan(Math.toRadians(fSkewAngleY));   // dy due to skew

        // Compute the origin of the pattern so it is centered on the (0,0) pattern position
        double lInitialXPos = (fCols - 1) * fApertureWidth  / 2.0 * (fColOverlapPercent / 100. - 1.)
                              + (fRows / 2. - 0.5) * lXSkewOffset;
        // Starting half the grid span from the origin centers the grid on (0,0). With 2 columns, 1
        // row and no skew, x starts at (2-1)*30/2*(0.1-1) = -13.5 and then goes to 13.5. The skew
        // term centers sheared rows: with 2 rows, row 0 starts at +0.5 skew offset and row 1 at
        // -0.5.
        double lInitialYPos = (fRows - 1) * fApertureHeight / 2.0 * (fRowOverlapPercent / 100. - 1.)
                              + (fCols / 2. - 0.5) * lYSkewOffset;

        // Compute the un-rotated spacing between apertures
        double lXPos = lInitialXPos;
        double lYPos = lInitialYPos;
        for (int i = 0; i < fRows; i++) {
            for (int j = 0; j < fCols; j++) {
                lOffsets[i][j] = new Point2D.Double(lXPos, lYPos);
                lXPos += (fApertureWidth - lColOffset);
                // Within a row, each column moves down by the y skew offset.
                lYPos -= lYSkewOffset;
            }
            // The row start is recomputed from the initial position instead of accumulated, which
            // drops the y drift collected across the columns.
            lYPos = lInitialYPos + (i + 1) * (fApertureHeight - lRowOffset);
            lXPos = lInitialXPos - (i + 1) * lXSkewOffset;
        }

        // Make the rotation by -orientation.
        for (int i = 0; i < fRows; i++) {
            for (int j = 0; j < fCols; j++) {
                // Both old coordinates are saved first because each new coordinate needs both of
                // them.
                double x = lOffsets[i][j].x;
                double y = lOffsets[i][j].y;
                // The negated angle rotates the grid clockwise by the orientation. At 90 degrees
                // the point (1, 0) becomes (0, -1).
                double theta = Math.toRadians(fOrientation) * -1.;
                lOffsets[i][j].x = (x * Math.cos(theta)) - (y * Math.sin(theta));
                lOffsets[i][j].y = (x * Math.sin(theta)) + (y * Math.cos(theta));
            }
        }
        return lOffsets;
    }
}
