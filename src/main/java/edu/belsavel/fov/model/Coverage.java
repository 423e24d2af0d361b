package edu.belsavel.fov.model;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.Units;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

/**
 * A <tt>Coverage</tt> object is a region defined in the ICRS whose position is defined in terms of 
 * a two-dimensional cartesian coordinate system describing arcminute offsets from an origin 
 * coordinate.
 *
 */
public class Coverage extends Area{

    /**
     * Set from the first extent's centre. All shape offsets are arcminutes relative to this point.
     */
    Coords fOrigin = null;          // origin for this Coverage
    /**
     * Each added square is kept in order so that removeLast can subtract the newest one.
     */
    Vector<Area> fAreas = new Vector<Area>();

    
    public Coverage() {
        super();
    }
    
    
    public Coverage(Coords c) {
        super();
        fOrigin = c;
    }

    
    public Coverage(Coords c, Shape s) {
        super(s);
        fOrigin = c;
    }
    
    
    public Coords getOrigin() {
        return fOrigin;
    }
     
    
    public void setOrigin(Coords c)  {
        fOrigin = c;
    }

    
    /**
     * Add a single ExposureExtent to the exisiting displayed Coverage shape.  If first extent, then 
     * it becomes origin.
     * @param e The extent to add
     */
    public void add(ExposureExtent e) {
        // The first extent stays at (0,0), since it defines the origin.
        double xOffSet = 0;
        double yOffSet = 0;
        
        Coords c = e.getExtentCenter();
        double radius = e.getMaxExtentArcMin();
        
        Rectangle2D.Double r = null;
        Area area = null;
        if (fOrigin == null) {
            fOrigin = c;
            AladinToolMessage.debugMsg("Adding first extent at " + c.getCoordinateString());
            
        } else {
            // The distance comes back in degrees and is converted to arcminutes for the offsets.
            double distArcmin = Units.convert(fOrigin.distanceTo(c).inDegrees(), "DEGREE", "ARCMIN");

            
            // A null angle is treated as 0, meaning due North.
            Angle angle = fOrigin.angleTo(c);
            double anAngle = 0.0;
            if (angle != null) {
                 anAngle = angle.inDegrees();
            }
            // Example: a North bearing of 0 becomes 90, giving x=0 and y=-dist. An East bearing of
            // 90 becomes 180, giving x=-dist.
            anAngle += 90;
            
            // Value passed to this method is measured in North=0, East=90 sense.
            // Need to convert to standard coordinate theta (East=0, North=90) to 
            // be used for cos/sin.  Also need to negate y-value since converting 
            // to FOV Panel's coordinate system before drawing the shape.
            double angleInRadians = Math.toRadians(anAngle);
            xOffSet = (distArcmin * Math.cos(angleInRadians));
            yOffSet = -(distArcmin * Math.sin(angleInRadians));
            AladinToolMessage.debugMsg("Adding extent.  dist = " + distArcmin + ", angle = " + Math.toDegrees(angleInRadians) + ", x = " + xOffSet + ", y = " + yOffSet + ", radius = " + radius);
        }
          
        // This is the square bounding a circle of the given radius. Example: radius 3 at offset
        // (0,-5) spans x from -3 to 3 and y from -8 to -2.
        r = new Rectangle2D.Double(xOffSet-radius, yOffSet-radius, radius*2.0, radius*2);
        area = new Area(r);
        this.add(area);
        
        AladinToolMessage.debugMsg("New diam and center = " + getDiameter() + ", " + getCenter());
        
        fAreas.add(area);
    }
    
    public int getNumAreas() {
        return fAreas.size();
    }
    
    /**
     * The diameter is the larger side of the bounding box, in arcminutes.
     */
    public double getDiameter() {
        Rectangle2D bounds = getBounds2D();
        return Math.max(Math.abs(bounds.getMaxX()-bounds.getMinX()), Math.abs(bounds.getMaxY()-bounds.getMinY()));
    }
    
    public Coords getCenter() {
        Coords c = null;
        if (fOrigin != null) {
            Rectangle2D bounds = getBounds2D();
            double xCenter = (bounds.getMaxX() + bounds.getMinX())/2.0;
            double yCenter = (bounds.getMaxY() + bounds.getMinY())/2.0;
            
            AladinToolMessage.debugMsg("XCenter = " + xCenter + ", YCenter = " + yCenter);
            
            // these are relative to East-0 having North = +Y
            double distToCenter = Math.hypot(xCenter, yCenter);
            // Negating y undoes the panel flip, and subtracting 90 restores North=0. Example:
            // centre (0,-5) gives atan2(5,0)=90, so the bearing is 0. The result is kept in
            // [0,360).
            double angleToCenter = Math.toDegrees(Math.atan2(-yCenter, xCenter)) - 90;   // subtract to make 0 deg North, not East!
            if (angleToCenter < 0) {
                angleToCenter += 360.0;
            }
            
            AladinToolMessage.debugMsg("Distance and bearing to center: " + distToCenter + ", " + angleToCenter);
                    
            // fOrigin.add takes arcseconds, so 1 arcmin becomes 60.
            double distToCenterArcsec = Units.convert(distToCenter, "ARCMIN", "ARCSEC");
            c = fOrigin.add(Angle.arcsecs(distToCenterArcsec), Angle.degrees(angleToCenter));
        }
        return c;
    }

    
    /**
     * Subtract the most recently added shape from the coverage.
     */
    public void removeLast() {
        if (!fAreas.isEmpty()) {
            // With no areas, this does nothing.
            subtract(fAreas.remove(fAreas.size()-1));
            // Restore the parts of earlier squares that the subtraction also removed.
            for (Area a : fAreas) {
                add(a);
            }
        }
    }

    
    public String toString() {
        String s = "Coverage: ";
        if (fOrigin != null) {
            s += fOrigin.getCoordinateString();
        }
        s += ":" + getDiameter();
        s += ", (" + getNumAreas() + " areas)";
        if (fOrigin != null) {
            // getCenter is non-null whenever fOrigin is set, so this call cannot dereference null.
            s += ", center = " + getCenter().getCoordinateString();
        }
        return s;
    }
    
}
