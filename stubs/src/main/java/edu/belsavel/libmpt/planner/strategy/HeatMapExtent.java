// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the extent of sky over which
// pointings are searched - the box around the sources, less the padding (turned by the aperture
// angle) on each side.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.strategy;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Collection;

public final class HeatMapExtent {

    private final Point2D.Double fCenter;
    private final double fXLength;
    private final double fYLength;

    private HeatMapExtent(Point2D.Double center, double xLength, double yLength) {
        fCenter = center;
        fXLength = xLength;
        fYLength = yLength;
    }

    /**
     * The extent for the sources: centered on the given center (null: the middle of the sources),
     * its width (RA, arcsec on the sky) and height (Dec, arcsec) those of the sources' box less
     * twice the padding, never below zero. Null when there are no sources.
     */
    public static HeatMapExtent calculateExtent(Collection<? extends Source> sources, Angle apa, Point2D.Double padding, Coords center) {
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        double minRa = Double.MAX_VALUE, maxRa = -Double.MAX_VALUE, minDec = Double.MAX_VALUE, maxDec = -Double.MAX_VALUE;
        for (Source source : sources) {
            double ra = source.getCoords().ra();
            double dec = source.getCoords().dec();
            minRa = Math.min(minRa, ra);
            maxRa = Math.max(maxRa, ra);
            minDec = Math.min(minDec, dec);
            maxDec = Math.max(maxDec, dec);
        }
        Point2D.Double middle = center != null
                ? new Point2D.Double(center.ra().inArcsecs(), center.dec().inArcsecs())
                : new Point2D.Double((minRa + maxRa) / 2, (minDec + maxDec) / 2);
        double cosDec = Math.cos(Angle.arcsecs(middle.y).inRadians());
        double width = (maxRa - minRa) * cosDec;
        double height = maxDec - minDec;
        double angle = apa == null ? 0 : apa.inRadians();
        double padX = padding == null ? 0 : Math.abs(padding.x * Math.cos(angle)) + Math.abs(padding.y * Math.sin(angle));
        double padY = padding == null ? 0 : Math.abs(padding.x * Math.sin(angle)) + Math.abs(padding.y * Math.cos(angle));
        return new HeatMapExtent(middle, Math.max(0, width - 2 * padX), Math.max(0, height - 2 * padY));
    }

    /** The center, (RA, Dec) in arcsec. */
    public Point2D.Double getCenter() {
        return fCenter;
    }

    public double getXLength() {
        return fXLength;
    }

    public double getYLength() {
        return fYLength;
    }
}
