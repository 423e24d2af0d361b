/*
 * Converts planner arcsecond pairs to and from Coords and Point2D, with x as RA and y as Dec.
 * distanceTo goes through Coords and returns the separation in arcseconds. toFormattedString
 * prints both values in degrees.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Objects;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;

/**
 * A simple immutable value class holding RA and Dec in arcseconds.
 */ 
public class MsaCoords
{

    public static MsaCoords ZERO = arcsecs(0d, 0d);

    private final double fRa, fDec;

    private MsaCoords(double ra, double dec)
    {
        this.fRa = ra;
        this.fDec = dec;
    }

    public double ra()
    {
        return fRa;
    }

    public double dec()
    {
        return fDec;
    }

    public Coords getCoords()
    {
        return new Coords(Angle.arcsecs(fRa), Angle.arcsecs(fDec));
    }

    public Point2D.Double asPoint()
    {
        return new Point2D.Double(ra(), dec());
    }

    @Override
    public String toString()
    {
        return "" + fRa + ", " + fDec;
    }
    
    public double distanceTo(MsaCoords coords) {
    		return getCoords().distanceTo(coords.getCoords()).inArcsecs();
    }

    public static MsaCoords fromCoords(Coords coords)
    {
        return MsaCoords.arcsecs(coords.ra().inArcsecs(), coords.dec().inArcsecs());
    }

    public static MsaCoords arcsecs(double ra, double dec)
    {
        return new MsaCoords(ra, dec);
    }

    public static MsaCoords arcsecs(Point2D.Double point)
    {
        return new MsaCoords(point.x, point.y);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof MsaCoords))
        {
            return false;
        }

        MsaCoords that = (MsaCoords) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // how the boxed values in hashCode behave.
        int raDiff = Double.compare(this.ra(), that.ra());
        int decDiff = Double.compare(this.dec(), that.dec());

        return raDiff == 0 && decDiff == 0;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(fRa, fDec);
    }
    
    public String toFormattedString() {
    		// Divides by 3600 to print degrees with 7 significant digits, e.g. (36000, -7200)
    		// prints "10.00000, -2.000000".
    		return String.format("%.7g, %.7g", this.fRa / 3600, this.fDec / 3600);
    }
}
