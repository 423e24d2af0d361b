package edu.belsavel.apt.model;

import edu.belsavel.apt.Units;
import edu.belsavel.apt.model.toolinterfaces.XYOffsetObjectModel;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinXYOffset;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * A simple backend class for a pair of x,y offsets.
 *
 */
public class XYOffset implements Serializable, XYOffsetObjectModel, AladinXYOffset
{
    // standard fieldable output has 6 decimal places
    public static final int NUM_DECIMAL = 6;

    public static final String ARCSEC = "ARCSEC";
    
    // Internal representation: arc seconds.
    private double fDoubleX;
    /**
     * String and double forms are kept together; every setter updates both.
     */
    private String fStringX;
    private double fDoubleY;
    private String fStringY;
    
    public XYOffset()
    {
    	this(0,0);
    }
    
    public XYOffset(XYOffset offset)
    {
    	this(offset.getX(), offset.getY());
    }
    
    public XYOffset(double x, double y) {
        set(x, y); 
    }
    
    public XYOffset(String x, String y) {
    	set(x, y);
    }
    
    /**
     * Returns the X offset in arcsec.
     * @return
     */
    public double getX() {
        return fDoubleX;
    }
    
    public String getXAsString() {
    	return fStringX;
    }
    
    /**
     * Returns the Y offset in arcsec.
     * @return
     */
    public double getY() {
        return fDoubleY;
    }    
    
    public String getYAsString() {
    	return fStringY;
    }
    
    /**
     * Returns the X in the given unit.
     * @return
     */
    public double getX(String units) {
        return Units.convert(fDoubleX, ARCSEC, units);
    }
    
    /**
     * Returns the Y in the given unit.
     * @return
     */
    public double getY(String units) {
        return Units.convert(fDoubleY, ARCSEC, units);
    }
        
    /**
     * Sets the offset coordinates.
     * @param x
     * @param y
     */
    public void set(double x, double y) {
    	fDoubleX = x; 
    	// The string form comes from Double.toString, so 1 becomes "1.0" rather than what was
    	// typed.
    	fStringX = Double.valueOf(fDoubleX).toString();
    	fDoubleY = y;
    	fStringY = Double.valueOf(fDoubleY).toString();
    }
    
    /**
     * Sets the offset values. Accepts string values.
     * @param x
     * @param y
     */
    public void set(String x, String y) {
    	// A null or unparsable string gives a null string and 0.0, so the double value cannot tell
    	// zero from missing; each axis is handled on its own.
    	if (x==null) {
    		this.fStringX = null;
    		this.fDoubleX = 0.0;
    	} else {
    		this.fStringX = x;
    		try {
    			this.fDoubleX = Double.parseDouble(fStringX);
    		} catch (Exception e) {
    			this.fStringX = null;
    			this.fDoubleX = 0.0;
    		}
    	}
    		
		if (y==null) {
			this.fStringY = null;
			this.fDoubleY = 0.0;
		} else {
			this.fStringY = y;
	    	try {
	    		this.fDoubleY = Double.parseDouble(fStringY);
	    	} catch (Exception e) {
	    			this.fStringY = null;
		    		this.fDoubleY = 0.0;
	    	}
		}
    }

    /**
     * Sets the offset coordinates and units.
     * @param x
     * @param y
     */
    public void set(double x, double y, String units) {
    	// Values are converted to arc seconds on entry, since getX and getY always return arc
    	// seconds.
    	fDoubleX = Units.convert(x, units, ARCSEC);
    	fDoubleY = Units.convert(y, units, ARCSEC);
    	fStringX = Double.valueOf(fDoubleX).toString();
    	fStringY = Double.valueOf(fDoubleY).toString();
    }
    
    /**
     * Adds in specified X, Y values to the existing state of this XYOffset.
     * @param dx
     * @param dy
     */
    public void translate(double dx, double dy) {
        set(fDoubleX + dx, fDoubleY + dy);
    }
    
    /**
     * Adds in another XYOffset to this XYOffset.  This XYOffset object remains
     * unchanged.  The results is return in a new XYOffset instance.
     * @param other
     * @return
     */
    public XYOffset add(XYOffset other) {
    	return new XYOffset(getX() + other.getX(), getY() + other.getY());
    }
    
    // Interface method
    @Override
    public XYOffsetObjectModel add( XYOffsetObjectModel other ) {
        return new XYOffset( getX() + other.getX(), getY() + other.getY() );
    }
    
    
    /**
     * Subtracts the specified XYOffset from this XYOffset.  This XYOffset object
     * remains unchanged.  The results is return in a new XYOffset instance.
     * @param other
     * @return
     */
    public XYOffset subtract(XYOffset other) {
    	return new XYOffset(getX() - other.getX(), getY() - other.getY());	
    }
    
    @Override
    public XYOffsetObjectModel subtract(XYOffsetObjectModel other) {
        return new XYOffset(getX() - other.getX(), getY() - other.getY());
    }
    

    @Override
    public boolean equals(Object other) { 
        // Exact comparison of both axes; fuzzyEquals with a nonzero epsilon allows tolerance, e.g.
        // 0.001 accepts 1.0 versus 1.0005.
        return this.fuzzyEquals(other, 0.0);
    }
    
    public boolean fuzzyEquals(Object other, double epsilon) { 
        if (other instanceof XYOffset) {
            XYOffset that = (XYOffset) other;
            return ((Math.abs(this.getX() - that.getX()) <= epsilon) 
                    && (Math.abs(this.getY() - that.getY()) <= epsilon));
        } else 
        {
            return false;
        }
    }
    

    // TODO We need a hashCode() function to accompany equals()!
    
    public String toString() {
        return "X="+getX()+",Y="+getY();
    }
        
    static public XYOffset addOffsets (Point2D.Double point, XYOffset offset) {
    	
    	// Returns null only when both inputs are null; a single null counts as a zero offset.
    	if (point == null && offset == null) {
    		return null;
    	}
    	Double x = (point==null?0:point.x) + (offset==null?0:offset.getX());
    	Double y = (point==null?0:point.y) + (offset==null?0:offset.getY());
    	return new XYOffset(x,y);
    	
    }
    
    static public Point2D.Double subtractOffsets (XYOffset first, XYOffset second) {
    	
    	// Returns null only when both are null; a single null counts as zero, e.g. null minus
    	// (1,2) gives (-1,-2).
    	if (first == null && second == null) {
    		return null;
    	}
    	Double x = (first==null?0:first.getX()) - (second==null?0:second.getX());
    	Double y = (first==null?0:first.getY()) - (second==null?0:second.getY());
    	return new Point2D.Double(x, y);
    	
    }

    static public XYOffset offsetFromPoint2DDouble (Point2D.Double point) {
    	if (point == null) {
    		return null;
    	}
    	return new XYOffset(point.x, point.y);
    }
    
}
