// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a rectangle of sky searched for
// pointings, its center and its width and height in arcsec (in RA and Dec on the tangent plane).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public class SearchArea {

    private final Coords fCenter;
    private final double fWidth;
    private final double fHeight;

    public SearchArea(Coords center, double width, double height) {
        fCenter = center;
        fWidth = width;
        fHeight = height;
    }

    public double getWidth() {
        return fWidth;
    }

    public double getHeight() {
        return fHeight;
    }

    /** Number of grid steps of the given size (arcsec) across the width; at least one. */
    public int getXSteps(Double stepSize) {
        return steps(fWidth, stepSize);
    }

    public int getYSteps(Double stepSize) {
        return steps(fHeight, stepSize);
    }

    private static int steps(double length, Double stepSize) {
        if (stepSize == null || stepSize <= 0) {
            return 1;
        }
        return (int) Math.floor(length / stepSize) + 1;
    }

    /** The four corners of the area. */
    public List<Coords> getCorners() {
        double cosDec = Math.cos(fCenter.dec().inRadians());
        double halfRa = fWidth / 2.0 / (cosDec == 0 ? 1 : cosDec);
        double halfDec = fHeight / 2.0;
        double ra = fCenter.ra().inArcsecs();
        double dec = fCenter.dec().inArcsecs();
        return List.of(
                new Coords(Angle.arcsecs(ra - halfRa), Angle.arcsecs(dec - halfDec)),
                new Coords(Angle.arcsecs(ra + halfRa), Angle.arcsecs(dec - halfDec)),
                new Coords(Angle.arcsecs(ra + halfRa), Angle.arcsecs(dec + halfDec)),
                new Coords(Angle.arcsecs(ra - halfRa), Angle.arcsecs(dec + halfDec)));
    }
}
