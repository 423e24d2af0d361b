/*
 * Represents the unit a pattern repeats: either a fixed list of polygons, each a list of vertices,
 * or another pattern whose whole layout becomes one tile. Every query checks which of the two
 * fields is set. Polygon tiles answer from their own vertices and one origin offset. Pattern tiles
 * delegate to the pattern, and for polygons and base sizes to its tile, so nested tiles resolve
 * down to the innermost polygons.
 */
package edu.belsavel.util.pattern;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This represents a polygon that is to be repeated in a pattern.
 */
public class PatternTile {
    
    // Either tilePolygons is defined or pattern is defined; never both
    private List<List<Point2D.Double>> tilePolygons = null;
    private AbstractPattern pattern = null;
    
    /**
     * Polygon mode: the list is kept as given, so later changes to it change this tile's size,
     * hash and equality.
     */
    public PatternTile(List<List<Point2D.Double>> tilePolygons) {
        this.tilePolygons = tilePolygons;
    }
    
    /**
     * Pattern mode: sizes, offsets and polygons are read from this pattern on each call.
     */
    public PatternTile(AbstractPattern pattern) {
        this.pattern = pattern;
    }
    
    public List<List<Point2D.Double>> getPolygons() {
        if (tilePolygons==null) {
            // Recurses through the pattern's tile, which may wrap another pattern, until a
            // polygon-mode tile is reached.
            return pattern.getTile().getPolygons();
        }
        return tilePolygons;
    }
    
    public AbstractPattern getPattern() {
        return pattern;
    }
    
    public Double getWidth() {
        if (tilePolygons!=null) {
            return computeWidth();
        }
        return pattern.getBoundingRectangle().width;
    }

    public Double getHeight() {
        if (tilePolygons!=null) {
            return computeHeight();
        }
        return pattern.getBoundingRectangle().height;
    }
    
    public Double getBaseTileHeight() {
        // A polygon tile's base size is its full vertex extent; a pattern tile keeps asking inner
        // tiles until it reaches one.
        if (tilePolygons!=null) {
            return getHeight();
        }
        return pattern.getTile().getBaseTileHeight();
    }
    
    public Double getBaseTileWidth() {
        if (tilePolygons!=null) {
            return getWidth();
        }
        return pattern.getTile().getBaseTileWidth();
    }
    
    public List<Point2D.Double> getOffsets() {
        if (tilePolygons!=null) {
            // A polygon tile is placed once with zero shift; a new list is built on each call.
            Vector<Point2D.Double> off = new Vector<Point2D.Double>();
            off.add(new Point2D.Double(0.0,0.0));
            return off;
        }
        else {
            return pattern.getAllOffsets();
        }
    }
    
    private Double computeWidth() {
        // The bounds start at opposite extremes so the first vertex sets both; with no vertices
        // the result is -MAX_VALUE - MAX_VALUE, which overflows to negative infinity.
        Double max = -Double.MAX_VALUE;
        Double min = Double.MAX_VALUE;
        for (Iterator itePoly=tilePolygons.iterator(); itePoly.hasNext(); ) {
            List permiterVector =  (List)itePoly.next();
            // check each point in the polygon
            for (Iterator iteVer=permiterVector.iterator(); iteVer.hasNext();) {
                Point2D.Double vertex = (Point2D.Double)iteVer.next();
                if (vertex.x > max) {
                    max = vertex.x;
                }
                if (vertex.x < min) {
                    min = vertex.x;
                }
            }
        }
        // The x extent over every vertex of every polygon, e.g. x values -2, 3 and 5 give 5 - (-2)
        // = 7.
        return max-min;
    }
    
    private Double computeHeight() {
        Double max = -Double.MAX_VALUE;
        Double min = Double.MAX_VALUE;
        for (Iterator itePoly=tilePolygons.iterator(); itePoly.hasNext(); ) {
            List permiterVector =  (List)itePoly.next();
            // check each point in the polygon
            for (Iterator iteVer=permiterVector.iterator(); iteVer.hasNext();) {
                Point2D.Double vertex = (Point2D.Double)iteVer.next();
                if (vertex.y > max) {
                    max = vertex.y;
                }
                if (vertex.y < min) {
                    min = vertex.y;
                }
            }
        }
        return max-min;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        if (!(obj instanceof PatternTile)) {
            return false;
        }
        
        PatternTile tile = (PatternTile)obj;
        
        boolean equal1=false;
        boolean equal2=false;
        
        // A field matches when both sides are null or when this side is set and equals the
        // other's; a field set only on the other side fails.
        if (this.tilePolygons==null && tile.tilePolygons==null) {
            equal1 = true;
        }
        else if (this.tilePolygons!=null) {
            equal1 = tilePolygons.equals(tile.getPolygons());
        }
        
        if (this.pattern==null && tile.getPattern()==null) {
            equal2 = true;
        }
        else if (this.pattern!=null) {
            equal2 = pattern.equals(tile.getPattern());
        }
        
        return (equal1 && equal2);
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Only set fields are mixed in, so tiles that are equal in both fields share a hash.
        int result = 17;
        if (tilePolygons!=null) {
            result = 37 * result + tilePolygons.hashCode();
        }
        if (pattern!=null) {
            result = 37 * result + pattern.hashCode();
        }
        return result;
    }
}
