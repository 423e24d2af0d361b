/*
 * Scales pixel offsets about a reference pixel by an aberration factor: applyDva divides the
 * offset by it and unApplyDva multiplies, so each undoes the other. When the system property
 * mpt.disable.dva is true, the factor is 1 and both return the input point unchanged.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;

public class MsaTransforms {

    private static final String MPT_DISABLE_DVA = "mpt.disable.dva";
    private static final double V = 29785.89;

    // Number of m/s in a litespeed unit.
    private static final double C = 299792458;

    // Speed of the observatory, in terms of the speed of light.
    private static final double V_OVER_C = V / C;

    /**
     * The factor is 1 + V_OVER_C·cos(angle). At 0 radians it is 1 + V_OVER_C; at 90 degrees the
     * cosine is near zero and the factor is about 1.
     */
    static double aberrationScale(Angle dvaAngle) {
        return Boolean.getBoolean(MPT_DISABLE_DVA) ? 1. : 1 + V_OVER_C * Math.cos(dvaAngle.inRadians());
    }

    static Point2D applyDva(Point2D pxls, Point2D crpix, Angle dvaAngle) {
        double scale = aberrationScale(dvaAngle);
        return new Point2D.Double(
                crpix.getX() + (pxls.getX() - crpix.getX()) / scale,
                crpix.getY() + (pxls.getY() - crpix.getY()) / scale);
    }

    static Point2D unApplyDva(Point2D pxls, Point2D crpix, Angle dvaAngle) {
        double scale = aberrationScale(dvaAngle);
        return new Point2D.Double(
                crpix.getX() + (pxls.getX() - crpix.getX()) * scale,
                crpix.getY() + (pxls.getY() - crpix.getY()) * scale);
    }

}
