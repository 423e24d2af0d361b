/*
 * Accumulates the squares covered by exposure extents on a plane measured in arcminutes from an
 * origin, then reports the combined diameter and the sky position of its centre. If no origin was
 * given, the first extent added sets it, and each later extent is placed using its distance and
 * bearing from that origin. getCenter reverses that placement to turn the centre of the bounding
 * box back into coordinates.
 */
package edu.belsavel.fov.model;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 ** Area covered by a set of exposure extents, in arcminutes
 ** relative to an origin.
 **/

public class Coverage extends Area {

    /**
     * Null until it is set by a constructor, by setOrigin or by the first add; getCenter returns
     * null while it is null.
     */
    Coords fOrigin = null;
    Vector<Area> fAreas = new Vector<Area>();

    public Coverage() {}
    public Coverage(Coords origin) {
        fOrigin = origin;
    }
    public Coverage(Coords origin, Shape s) {
        super(s);
        fOrigin = origin;
    }

    public Coords getOrigin() {
        return fOrigin;
    }

    public void setOrigin(Coords origin) {
        fOrigin = origin;
    }

    /**
     * Adds a square whose side is twice the extent's maximum size, centred on the extent's offset
     * from the origin. Example: an extent 2 arcmin from the origin at bearing 0 with a maximum
     * extent of 1 arcmin gives x = 2 and y = 0, and the square runs from (1, -1) to (3, 1).
     */
    public void add(ExposureExtent extent) {
        
        Coords thisOrigin = extent.getExtentCenter();
        double extentSize = extent.getMaxExtentArcMin();
        
        Angle thisDistance = null;
        Angle thisBearing = null;
        Angle x = new Angle(0, AngleUnits.DEGREES);
        Angle y = new Angle(0, AngleUnits.DEGREES);
        if (fOrigin != null) {
            thisDistance = fOrigin.distanceTo(thisOrigin);
            thisBearing = fOrigin.angleTo(thisOrigin);
            if (thisBearing == null) {
                thisBearing = new Angle(0, AngleUnits.DEGREES);
            }
            x = thisDistance.times(Angle.cos(thisBearing));
            // The y offset is negated, so a bearing with a positive sine lands below the x axis.
            y = thisDistance.times(Angle.sin(thisBearing)).times(-1.0);
            AladinToolMessage.debugMsg("Adding extent.  dist = " + thisDistance 
                    + ", angle = " + thisBearing.inDegrees() + ", x = " + x
                    + ", y = " + y + ", radius = " + extentSize);
        } else {
            fOrigin = thisOrigin;
            AladinToolMessage.debugMsg("Adding first extent at " + thisOrigin.getCoordinateString());
        }

        Rectangle2D.Double rect = new Rectangle2D.Double(
                -extentSize+x.inArcmins(), -extentSize+y.inArcmins(), 
                2*extentSize, 2*extentSize);
        Area area = new Area(rect);
        add(area);
        
        AladinToolMessage.debugMsg("New diam and center = " 
            + this.getDiameter() + ", "
            + this.getCenter());
        
        // Kept in order so removeLast can subtract it and add back the earlier squares.
        fAreas.add(area);
    }
    
    public int getNumAreas() {
        return fAreas.size();
    }

    /**
     * Returns the larger side of the bounding box, so a union 4 arcmin wide and 2 arcmin tall
     * reports 4.
     */
    public double getDiameter() {
        Rectangle2D rect = this.getBounds2D();
        return Math.max(Math.abs(rect.getMaxX()-rect.getMinX()), Math.abs(rect.getMaxY()-rect.getMinY()));
    }

    /**
     * The centre's distance from the origin is the hypotenuse of the box-centre offsets. Its
     * bearing is atan2 of the negated y and the x, shifted by -90 degrees and normalized to a
     * non-negative angle before it is applied to the origin.
     */
    public Coords getCenter() {
        Coords rtnCoords = null;
        if (fOrigin != null) {
            Rectangle2D rect = this.getBounds2D();
            double xCenter = (rect.getMaxX() + rect.getMinX())/2;
            double yCenter = (rect.getMaxY() + rect.getMinY())/2;
            AladinToolMessage.debugMsg("XCenter = " + xCenter + ", YCenter = " + yCenter);
        
            Angle dist = new Angle(Math.hypot(xCenter, yCenter), AngleUnits.ARCMINS);
            Angle bearing = Angle.atan2(-yCenter, xCenter);
            bearing = bearing.minus(new Angle(90, AngleUnits.DEGREES));
            bearing = bearing.normalizedNonnegative();
            AladinToolMessage.debugMsg("Distance and bearing to center: " + dist + ", " + bearing.inDegrees());
            rtnCoords = fOrigin.add(dist, bearing);
        }
        
        return rtnCoords;
    }

    /**
     * Does nothing when no square has been added.
     */
    public void removeLast() {
        if (!fAreas.isEmpty()) {
            subtract(fAreas.remove(fAreas.size()-1));
            // Restore the parts of earlier squares that the subtraction also removed.
            for (Area area : fAreas) {
                add(area);
            }
        }
    }

    public String toString() {
        String rtnString = "Coverage: ";
        if (fOrigin != null) {
            rtnString += fOrigin.getCoordinateString();
        }
        rtnString += ":" + getDiameter();
        rtnString += ", (" + getNumAreas() + " areas)";
        if (fOrigin != null) {
            rtnString += ", center = " + this.getCenter().getCoordinateString();
        }
        return rtnString;
    }

}
