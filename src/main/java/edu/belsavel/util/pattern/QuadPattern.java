package edu.belsavel.util.pattern;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * 
 * The pattern has 6 parameters:
 *   the number of rows 
 *   the number of columns 
 *   row overlap percent 
 *   column overlap percent 
 *   rotation in the x direction 
 *   rotation in the y direction 
 *   
 *   There are no constraints on these parameters.
 *   
 *   The center of the array is the origin.
 *   
 */
public class QuadPattern extends AbstractPattern {
    
    // Number of rows
    private Integer fRows;
    
    // Number of columns
    private Integer fCols;

    // Row overlap percentage
    private Double fRowOvlpPct;
        
    // Column overlap percentage
    private Double fColOvlpPct;

    // Skew rotation angle in X direction
    private Double fSkewAngleX;    
    
    // Skew rotation angle in Y direction
    private Double fSkewAngleY;
        

    public QuadPattern(PatternTile tile) 
    {
        setTile(tile);
    }
        
    
    /**
     * @return Returns the number of rows in the array.
     */
    public Integer getRows() {
        return fRows;
    }
    
    
    /**
     * @return Returns the number of columns in the array.
     */
    public Integer getCols() {
        return fCols;
    }
    
    
    /**
     * @return Returns the percent overlap of the rows.
     */
    public Double getRowOverlapPercent() {
        return fRowOvlpPct;
    }

    /**
     * @return Returns the percent overlap of the columns.
     */
    public Double getColOverlapPercent() {
        return fColOvlpPct;
    }

    
    /**
     * @return Returns the skew angle (in degrees) in the x direction.
     */
    public Double getSkewAngleX() {
        return fSkewAngleX;
    }

    /**
     * @return Returns the skew angle (in degrees) in the y direction.
     */
    public Double getSkewAngleY() {
        return fSkewAngleY;
    }

    
    /**
     * Every setter fires its own change notification, so setting all six parameters notifies six
     * times.
     */
    public void setRows(Integer rows) {
        fRows = rows;
        notifyPatternChanged();
    }

    public void setCols(Integer cols) {
        fCols = cols;
        notifyPatternChanged();
    }
    
    public void setRowOverlapPercent(Double percent) {
        fRowOvlpPct = percent;
        notifyPatternChanged();
    }

    public void setColOverlapPercent(Double percent) {
        fColOvlpPct = percent;
        notifyPatternChanged();
    }

    public void setSkewAngleX(Double sx) {
        fSkewAngleX = sx;
        notifyPatternChanged();
    }

    public void setSkewAngleY(Double sy) {
        fSkewAngleY = sy;
        notifyPatternChanged();
    }

    /**
     * Returns null rather than an empty list until the tile has both dimensions and all six
     * parameters are set. Zero or negative rows or columns give an empty list. Offsets come in
     * row-major order from the top-left, with y growing downward.
     */
    public Vector<Point2D.Double> calculateOffsets() {

        Vector<Point2D.Double> arrayVec = new Vector<Point2D.Double>();
        if ( getTile() == null || getTile().getHeight() == null || getTile().getWidth() == null ) {
            return null;
        }
        
        if (fRows==null || fCols==null || fRowOvlpPct==null 
                || fColOvlpPct==null || fSkewAngleX==null || fSkewAngleY==null) {
            return null;
        }
        
        // Individual tile dimensions
        double tileHeight = getTile().getHeight().doubleValue();
        double tileWidth = getTile().getWidth().doubleValue();

        // Overlaps
        double overlapYTiles = (tileHeight * fRowOvlpPct.doubleValue()) / 100.0D;
        // Overlap in absolute units. Neighbours are stepped by the tile size minus this.
        double overlapXTiles = (tileWidth * fColOvlpPct.doubleValue()) / 100.0D;
        
        // Calculate the rotation adjustments to the centers of individual tiles
        double deltaSkewYPtsPtTranRot = ((tileHeight - overlapYTiles) * Math.tan(
                Math.toRadians(fSkewAngleX.doubleValue())));
        double deltaSkewXPtsPtTranRot = ((tileWidth - overlapXTiles) * Math.tan(
                Math.toRadians(fSkewAngleY.doubleValue())));

        // Calculate the upper-left corner starting point regardless of rotation
        // because if there is a rotation, the corners of the array will warp..
        double rectangleUpperLeftXPtsPtCart = ((fCols.intValue()-1) * tileWidth / 2.0) * ((fColOvlpPct.doubleValue() / 100.0) - 1)
            + ( ((fRows.intValue() / 2.0) - 0.5) * deltaSkewYPtsPtTranRot);
        double rectangleUpperLeftYPtsPtCart = ((fRows.intValue()-1)* tileHeight / 2.0) * ((fRowOvlpPct.doubleValue() / 100.0) - 1)
            + ( ((fCols.intValue() / 2.0) - 0.5) * deltaSkewXPtsPtTranRot);

        // Generate offset coordinates for each individual tile, in point cartesian space
        double currentXPtsPtCart;
        double currentYPtsPtCart;
      
        currentXPtsPtCart = rectangleUpperLeftXPtsPtCart;
        currentYPtsPtCart = rectangleUpperLeftYPtsPtCart;
        
        for (int row = 0; row < fRows.intValue(); row++)
        {
            for (int col = 0; col < fCols.intValue(); col++)
            {
                // Add to the array
                arrayVec.add(new Point2D.Double(currentXPtsPtCart,currentYPtsPtCart));

                // Advance one column to the right
                currentXPtsPtCart += tileWidth - overlapXTiles;

                // Add rotation-based adjustment on the Y axis, for each tile, from left to right
                // Note that this is a *subtraction*, with a positive Y axis positive angle pointing down in Elvis Style
                currentYPtsPtCart -= deltaSkewXPtsPtTranRot;
            }
            
            // Go to the next row down in the Y axis
            currentYPtsPtCart =  rectangleUpperLeftYPtsPtCart + ( (row + 1) * (tileHeight - overlapYTiles));

            // Move the 'beginning of the row' to the right according to the rotation
            currentXPtsPtCart = rectangleUpperLeftXPtsPtCart - ((row + 1) * deltaSkewYPtsPtTranRot);

        } // end 'for each row'
        
        return arrayVec;
    }
}
