// Stand-in for the outside MSA planning library edu.belsavel.libmpt: sky geometry helpers - ideal-frame
// points of an aperture placed on the sky, and tangent-plane offsets between sky points.
package edu.belsavel.libmpt.utilities;

import Jama.Matrix;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

public final class SkyUtil {

    private SkyUtil() {
    }

    /**
     * The sky position of a point given in the ideal frame of the aperture, when the aperture's
     * reference point is at the pointing with the given ideal Y position angle.
     */
    public static Coords idealToSky(SiafEntry aperture, Coords pointing, Angle idealYPosAngle, Point2D.Double ideal) {
        Coords v = aperture.idlToV(ideal);
        return Transform.skyPositionAtVCoord(v, attitude(aperture, pointing, idealYPosAngle));
    }

    /**
     * The offset (arcsec, in V2/V3) from the aperture's reference point of a point given in its
     * ideal frame. The V frame moves with the aperture, so pointing and angle do not change it.
     */
    public static Point2D.Double idealToOffset(SiafEntry aperture, Coords pointing, Angle idealYPosAngle, Point2D.Double ideal) {
        Coords v = aperture.idlToV(ideal);
        Coords ref = aperture.v2V3Ref();
        return new Point2D.Double(v.v2().inArcsecs() - ref.v2().inArcsecs(), v.v3().inArcsecs() - ref.v3().inArcsecs());
    }

    /**
     * Tangent-plane offset (arcsec, east and north) of the first sky point from the second; both
     * are given as (RA, Dec) in arcsec.
     */
    public static Point2D.Double offsetBetweenSkyPoints(Point2D.Double point, Point2D.Double from) {
        double cosDec = Math.cos(Angle.arcsecs(from.y).inRadians());
        return new Point2D.Double((point.x - from.x) * cosDec, point.y - from.y);
    }

    private static Matrix attitude(SiafEntry aperture, Coords pointing, Angle idealYPosAngle) {
        return Transform.createTelescopeAttitudeMatrix(aperture.v2V3Ref(), pointing,
                aperture.idlYPosAngToVOrient(idealYPosAngle));
    }
}
