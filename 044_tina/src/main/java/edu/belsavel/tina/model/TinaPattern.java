package edu.belsavel.tina.model;

import java.awt.geom.Point2D;

/**
 * Data describing a screen pattern
 *
 */
public class TinaPattern {
	
	/**
	 * The setters below silently ignore out-of-range values and keep the previous one; they never
	 * throw.
	 */
	public static final int MIN_ROWS = 1;
	public static final int MIN_COLS = 1;
	public static final double MIN_OVERLAP_PERCENT = 0;
	public static final double MAX_OVERLAP_PERCENT = 100;
	/**
	 * Skew bounds are exclusive in the setters, because the tangent used in getOffsets grows
	 * without limit at ±90 degrees.
	 */
	public static final double MIN_SKEW_ANGLE = -90;
	public static final double MAX_SKEW_ANGLE = 90;
	public static final double MIN_ORIENT = -180;
	public static final double MAX_ORIENT = 180;
	
	private double fApertureHeight;
	private double fApertureWidth;
	private int fRows = 1;
	private int fCols = 1;
	private double fRowOverlapPercent = 10.0;
	private double fColOverlapPercent =  10.0;
	private double fSkewAngleX = 0.0;
	private double fSkewAngleY = 0.0;
	private double fOrientation = 0.0;
	/**
	 * Always sized rows by cols, and rebuilt with every cell true whenever either count changes.
	 */
	private boolean fPatternMask [] [];

	private Point2D.Double[] fApertureVertices = null;
	
	public TinaPattern() {
		this(new Point2D.Double[] {
			new Point2D.Double(-15,-10), new Point2D.Double(15,-10),
			new Point2D.Double(15,10), new Point2D.Double(-15,10)} );
	}
	
	/**
	 * Field initializers have already set rows and cols to 1, so this builds a 1x1 mask. The
	 * default vertices give a width of 30 and a height of 20.
	 */
	public TinaPattern(Point2D.Double[] apertureVertices) {
		updatePatternMask();
		fApertureVertices = apertureVertices;
		computeApertureSize();
	}
	
	public boolean[][] getPatternMask() {
		return fPatternMask;
	}

	public void setPatternMask(boolean[][] patternMask) {
		fPatternMask = patternMask;
	}
	
	public void updatePatternMask() {
		// Any cells turned off with togglePatternMask are lost here.
		fPatternMask = new boolean[getRows()][getCols()];
		
		for (int r = 0; r < fPatternMask.length; r++) {
			for (int c = 0; c < fPatternMask[r].length; c++) {
				fPatternMask[r][c] = true;
			}	
		}
	}
	
	public void togglePatternMask(int row, int col) {
		// Indices must be within rows and cols, or the array access throws.
		fPatternMask[row][col] = !fPatternMask[row][col];
	}

	/**
	 * The bounds start at 0, so the measured box always contains the origin. Vertices from 5 to 25
	 * on x give a width of 25, not 20.
	 */
	private void computeApertureSize() {
		double xMin = 0;
		double xMax = 0;
		double yMin = 0;
		double yMax = 0;
		for (Point2D.Double vertex : fApertureVertices) {
			if (vertex.x < xMin) {
				xMin = vertex.x;
			}
			if (vertex.y < yMin) {
				yMin = vertex.y;
			}
			if (vertex.x > xMax) {
				xMax = vertex.x;
			}
			if (vertex.y > yMax) {
				yMax = vertex.y;
			}
		}
		fApertureWidth = xMax - xMin;
		fApertureHeight = yMax - yMin;
	}
	
	@Override
    public int hashCode() {
    	int result = 17;
    	long temp = 0;
    	result = 37 * result + fRows;
    	result = 37 * result + fCols;
    	temp = Double.doubleToLongBits(fRowOverlapPercent);
    	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	temp = Double.doubleToLongBits(fColOverlapPercent);
    	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	temp = Double.doubleToLongBits(fSkewAngleX);
    	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	temp = Double.doubleToLongBits(fSkewAngleY);
    	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	temp = Double.doubleToLongBits(fOrientation);
    	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	// The mask is not hashed. Patterns that differ only in their mask share a hash, which is
    	// still consistent with equals.
    	for (Point2D.Double vertex : fApertureVertices) {
        	temp = Double.doubleToLongBits(vertex.x);
        	result = 37 * result + (int) (temp ^ (temp >>> 32));
        	temp = Double.doubleToLongBits(vertex.y);
        	result = 37 * result + (int) (temp ^ (temp >>> 32));
    	}
    	
    	return result;
    }
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        
        TinaPattern other = (TinaPattern)obj;
        
        // Compare aperture vertices
        if (fApertureVertices.length != other.getApertureVertices().length) {
        	return false;
        }
        for (int i = 0; i < fApertureVertices.length; i++) {
	        if (fApertureVertices[i].x != other.getApertureVertices()[i].x ||
	        	fApertureVertices[i].y != other.getApertureVertices()[i].y) {
	        	return false;
	        }
        }
        
        // Compare pattern mask
        if (!areMasksEqual(fPatternMask,other.getPatternMask())) {
        	return false;
        }

		// Doubles are compared exactly. A value that differs only by rounding makes the patterns
		// unequal.
		return (fRows == other.getRows() &&
				fCols == other.getCols() &&
				fRowOverlapPercent == other.getRowOverlapPercent() &&
				fColOverlapPercent == other.getColOverlapPercent() &&
				fSkewAngleX == other.getSkewAngleX() &&
				fOrientation == other.getOrientation() &&
				fSkewAngleY == other.getSkewAngleY());
	}
	
	/**
	 * Two null masks count as equal. Rows are compared one by one, so jagged arrays are handled.
	 */
	public boolean areMasksEqual(boolean[][] mask1, boolean[][] mask2) {
        if (mask1 == null && mask2 == null) {
        	return true;
        }
        if ((mask1 == null && mask2 != null) || (mask1 != null && mask2 == null)) {
        	return false;
        }
        if (mask1.length != mask2.length) {
        	return false;
        }
        for (int r = 0; r < mask1.length; r++) {
        	if (mask1[r].length != mask2[r].length) {
                return false;
        	}
        	for (int c = 0; c < mask1[r].length; c++) {
        		if (mask1[r][c] != mask2[r][c]) {
                	return false;
        		}
        	}
    	}
        return true;
	}
	
	public int getRows() {
		return fRows;
	}
	
	public int getCols() {
		return fCols;
	}
	
	public double getRowOverlapPercent() {
		return fRowOverlapPercent;
	}
	
	public double getColOverlapPercent() {
		return fColOverlapPercent;
	}
	
	public double getSkewAngleX() {
		return fSkewAngleX;
	}
	
	public double getOrientation() {
		return fOrientation;
	}
	
	public double getSkewAngleY() {
		return fSkewAngleY;
	}
	
	public Point2D.Double[] getApertureVertices() {
		return fApertureVertices;
	}

	public void setRows(int rows) {
		if (rows >= MIN_ROWS) {
			fRows = rows;
			// Resizing resets every cell of the mask to true.
			updatePatternMask();
		}
	}
	
	public void setCols(int cols) {
		if (cols >= MIN_COLS) {
			fCols = cols;
			updatePatternMask();
		}
	}
	
	public void setRowOverlapPercent(double rowOverlapPercent) {
		if (rowOverlapPercent >= MIN_OVERLAP_PERCENT &&
			rowOverlapPercent <= MAX_OVERLAP_PERCENT) {
			fRowOverlapPercent = rowOverlapPercent;
		}
	}
	
	public void setColOverlapPercent(double colOverlapPercent) {
		if (colOverlapPercent >= MIN_OVERLAP_PERCENT &&
			colOverlapPercent <= MAX_OVERLAP_PERCENT) {
			fColOverlapPercent = colOverlapPercent;
		}
	}
	
	public void setSkewAngleX(double skewAngleX) {
		if (skewAngleX > MIN_SKEW_ANGLE &&
			skewAngleX < MAX_SKEW_ANGLE) {
			fSkewAngleX = skewAngleX;
		}
	}
	
	public void setSkewAngleY(double skewAngleY) {
		if (skewAngleY > MIN_SKEW_ANGLE &&
			skewAngleY < MAX_SKEW_ANGLE) {
			fSkewAngleY = skewAngleY;
		}
	}
	
	public void setOrientation(double orientation) {
		if (orientation >= MIN_ORIENT &&
			orientation <= MAX_ORIENT) {
			fOrientation = orientation;
		}
	}
	
	public void setApertureVertices(Point2D.Double[] apertureVertices) {
		fApertureVertices = apertureVertices;
		computeApertureSize();
	}
	
	public Point2D.Double[][] getOffsets() {
		// offsets contains the first aperture at [0,0]
		Point2D.Double[][] offsets = new Point2D.Double[fRows][fCols];
		// the pixel amount of overlap by percent...
		double overlapY = fApertureHeight * fRowOverlapPercent / 100;
		double overlapX = fApertureWidth * fColOverlapPercent / 100; 
		
		// compute skew offset values (in Pixels)
		// note that skewY causes interior columns to be moved up and down,
		// and skewX causes interior rows to be offset left and right.
		double skewYTotal = (fApertureWidth - overlapX) * Math.tan(Math.toRadians(fSkewAngleY));
		// Each column step moves the next aperture down by skewYTotal, and each row step moves the
		// next row left by skewXTotal.
		double skewXTotal = (fApertureHeight - overlapY) * Math.tan(Math.toRadians(fSkewAngleX));

		// We want the vertical line of apertures to pass through the
		// center of the center-most column of apertures. When there is
		// only one column of apertures we want it to be at offsetX=0 (so
		// that it appears to be underneath the background window. To handle
		// cases when there is more than one column we need to subtract half
		// of the horizontal pattern width from the starting position.
		double overallWidth = (fCols - 1) * fApertureWidth;
		double overlapOffset = overallWidth * ((fColOverlapPercent / 100) - 1);
		// Example: 2 columns of width 30 with 10% overlap. Then overlapX is 3, the step is 27, and
		// overlapOffset is 30 * (0.1 - 1) = -27. The first column lands at -13.5 and the second at
		// 13.5, centred on 0. With one row, the skew term is (0.5 - 0.5) * skewXTotal = 0.
		double offsetX = overlapOffset / 2 + ((fRows / 2.0) - 0.5) * skewXTotal;
		
		// same thing on the vertical plane
		double overallHeight = (fRows-1) * fApertureHeight; 
		overlapOffset = overallHeight * ((fRowOverlapPercent / 100) - 1);
		double offsetY = overlapOffset / 2 + ((fCols / 2.0) - 0.5) * skewYTotal;

		// Remember the position of the first aperture of the first row
		double startOffsetX = offsetX;
		double startOffsetY = offsetY;
		
		for (int r = 0; r < fRows; r++) {
			for (int c = 0; c < fCols; c++) {
				offsets[r][c] = new Point2D.Double(offsetX,offsetY);
				offsetX += fApertureWidth - overlapX;
				offsetY -= skewYTotal;
			}
			// offset the vertical position for the start of the row.
			offsetX = startOffsetX - (r+1) * skewXTotal;
			// Rows advance toward larger y by the aperture height less the row overlap.
			offsetY = startOffsetY +  (r+1) * (fApertureHeight - overlapY);
		}
		
		// rotate all positions by orientation. This ends up making the whole thing counterclockwise
		// by the given orientation angle. Instead we will used negative orientation to rotate clockwise
		for (int r = 0; r < fRows; r++) {
			for (int c = 0; c < fCols; c++) {
				double originalX = offsets[r][c].x;
				double originalY = offsets[r][c].y;
				// The rotation is about the origin. It overwrites each point in place, which is
				// fine because every cell holds its own new Point2D.
				final double theta = Math.toRadians(fOrientation) * -1.0;
				offsets[r][c].x = originalX * Math.cos(theta) - originalY * Math.sin(theta);
				offsets[r][c].y = originalX * Math.sin(theta) + originalY * Math.cos(theta);							
			}
		}

		return offsets;
	}

}
