/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * a named sky position with its uncertainty ellipse (axes in arcseconds, angle in degrees). */
package gov.nasa.gsfc.sea.science;

import jsky.science.Coordinates;

public class NamedPosition {
    private final String fName;
    private final Coordinates fCoordinates;
    private final double fMajorAxis;
    private final double fMinorAxis;
    private final double fPositionAngle;

    public NamedPosition(String name, Coordinates coordinates, double majorAxis, double minorAxis, double positionAngle) {
        fName = name;
        fCoordinates = coordinates;
        fMajorAxis = majorAxis;
        fMinorAxis = minorAxis;
        fPositionAngle = positionAngle;
    }

    public String getName() {
        return fName;
    }

    public Coordinates getCoordinates() {
        return fCoordinates;
    }

    public double getMajorAxis() {
        return fMajorAxis;
    }

    public double getMinorAxis() {
        return fMinorAxis;
    }

    public double getPositionAngle() {
        return fPositionAngle;
    }

    @Override
    public String toString() {
        return fName + " " + fCoordinates + " (" + fMajorAxis + "\" x " + fMinorAxis + "\" at " + fPositionAngle + ")";
    }
}
