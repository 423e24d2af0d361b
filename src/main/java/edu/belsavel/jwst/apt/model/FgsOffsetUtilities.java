/*
 * Computes where a guide star lands in an FGS guider's ideal frame when the pointing moves away
 * from a base pointing. getFgsOffset measures the move as a difference in the base exposure's OSS
 * aperture ideal frame and turns it into a target V2V3 position. It then builds a rotation that
 * carries the base aperture's reference point onto that position. The rotation is applied to the
 * guider's reference unit vector, and the result is converted into that guider's ideal
 * coordinates. The static maps for apertures, unit vectors and cached matrices are shared by every
 * call.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER1;
import static edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector.GUIDER2;
import static edu.belsavel.util.angle.AngleUnits.ARCSECS;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

class FgsOffsetUtilities
{

    /**
     * Arcseconds per radian, equal to 180·3600/π; v2v3FromUnitVector scales atan2/asin results by
     * it to build Angles in arcseconds.
     */
    private static final double RADIANS_TO_ARCSECS = 206264.80624709636;

    /**
     * Full-frame aperture of each guider, looked up by name once at class load;
     * GUIDING_UNIT_VECTORS and the last step of getFgsOffset read it.
     */
    private static final Map<FgsDetector, SiafEntry> FGS_SIAF;
    static {
        FGS_SIAF = new EnumMap<>(FgsDetector.class);
        FGS_SIAF.put(GUIDER1, PrdManager.getInstance().getSiaf().getByName("FGS1_FULL_OSS"));
        FGS_SIAF.put(GUIDER2, PrdManager.getInstance().getSiaf().getByName("FGS2_FULL_OSS"));
    }
    /**
     * Per guider, caches the R3(-V2Ref) matrix of each base aperture; entries are added lazily in
     * getFgsOffset and are only read afterwards.
     */
    private static final Map<FgsDetector, Map<SiafEntry, double[][]>> SI_R3_INITIAL_MATRICES;
    static {
        SI_R3_INITIAL_MATRICES = new EnumMap<>(FgsDetector.class);
        SI_R3_INITIAL_MATRICES.put(GUIDER1, new HashMap<>());
        SI_R3_INITIAL_MATRICES.put(GUIDER2, new HashMap<>());
    }
    /**
     * Origin of the guider ideal frame; returned directly when there is no offset, and subtracted
     * from the result, which changes nothing while it stays (0,0).
     */
    private static final Point2D.Double GUIDER_IDL_BASE = new Point2D.Double(0, 0);
    /**
     * Static initializers run in textual order, so this block must stay below the one that fills
     * FGS_SIAF, which it reads.
     */
    private static final EnumMap<FgsDetector, double[]> GUIDING_UNIT_VECTORS;
    static {
        GUIDING_UNIT_VECTORS = new EnumMap<>(FgsDetector.class);
        GUIDING_UNIT_VECTORS.put(GUIDER1, v2v3UnitVector(FGS_SIAF.get(GUIDER1).V2Ref.inRadians(),
                                                         FGS_SIAF.get(GUIDER1).V3Ref.inRadians()));
        GUIDING_UNIT_VECTORS.put(GUIDER2, v2v3UnitVector(FGS_SIAF.get(GUIDER2).V2Ref.inRadians(),
                                                         FGS_SIAF.get(GUIDER2).V3Ref.inRadians()));
    }

    private FgsOffsetUtilities() {}

    /**
     * Calculate an offset from the base pointing's coordinates into an appropriate FGS coordinate system.
     * <p>
     * The offset is expressed in ideal coordinates of the FGS SIAF aperture of the given detector.
     */
    public static Point2D.Double getFgsOffset(FgsDetector detector, JwstPointing basePointing, JwstPointing pointing)
    {
        // Equal pointings mean zero offset, so no geometry is done.
        if (basePointing.equals(pointing)) return GUIDER_IDL_BASE;

        SiafEntry baseOssAperture = basePointing.getExposure().getOssAperture();
        // Without a base aperture there is no frame to measure the offset in, so the origin is
        // returned.
        if (baseOssAperture == null) return GUIDER_IDL_BASE;

        // Get everything into Level 1 v2v3 and then apply the SI matrices to get GS v3
        // coordinates after applying an offset appropriate to the SI's point of view.
        Point2D.Double uncorrectedIdl = baseOssAperture.vToIdlPrecise(basePointing.getV2V3());
        // Both pointings are mapped into the same base ideal frame, so their difference is the
        // offset; idlToVPrecise then gives the V2V3 of the ideal point at that difference.
        Point2D.Double correctedIdl = baseOssAperture.vToIdlPrecise(pointing.getV2V3());
        Coords offset = baseOssAperture.idlToVPrecise(new Point2D.Double(correctedIdl.getX() - uncorrectedIdl.getX(),
                                                                      correctedIdl.getY() - uncorrectedIdl.getY()));
        double[] unitVector = GUIDING_UNIT_VECTORS.get(detector);
        // Depends only on the aperture, so it is computed once per detector and aperture pair.
        double[][] initialMatrix = SI_R3_INITIAL_MATRICES.get(detector).computeIfAbsent(
            baseOssAperture, k-> matrixR3(-baseOssAperture.V2Ref.inRadians()));
        // R3(-V2Ref) brings the base reference V2 to 0, R2(V3Ref - offsetV3) moves its V3 from
        // V3Ref to the offset V3 (R2(a) maps V3 to V3 - a), and R3(offsetV2) turns V2 from 0 to
        // the offset V2.
        double[][] opsGuider = multiply(matrixR2(baseOssAperture.V3Ref.inRadians() - offset.v3().inRadians()),
                                        initialMatrix);
        double[][] finalMatrix = matrixR3(offset.v2().inRadians());
        // The product carries the base reference point onto the offset position, so applying it to
        // the guider's reference vector moves the guider point by the same rotation.
        offset = v2v3FromUnitVector(multiply(multiply(finalMatrix, opsGuider), unitVector));

        // The moved guider position is expressed in the chosen detector's ideal frame.
        Point2D.Double offsetIdl = FGS_SIAF.get(detector).vToIdlPrecise(offset);
        return new Point2D.Double(offsetIdl.getX() - GUIDER_IDL_BASE.getX(),
                                  offsetIdl.getY() - GUIDER_IDL_BASE.getY());
    }

    private static final double[] v2v3UnitVector(double V2, double V3)
    {
        // Spherical to Cartesian: V2=0, V3=0 gives (1,0,0), and V3=π/2 gives (0,0,1) for any V2.
        return new double[] {cos(V2) * cos(V3),
                             sin(V2) * cos(V3),
                             sin(V3) };
    }

    private static final Coords v2v3FromUnitVector(double[] unitVector)
    {
        Angle v2 = new Angle(RADIANS_TO_ARCSECS*atan2(unitVector[1], unitVector[0]), ARCSECS);
        double sinArg = unitVector[2];
        // Rounding in the matrix products can push the z component just past ±1, where asin
        // returns NaN; e.g. 1.0000000000000002 is clamped to 1, giving V3 = 324000 arcsec.
        if (sinArg > 1) {
            sinArg = 1;
        } else if (sinArg < -1) {
            sinArg = -1;
        }
        Angle v3 = new Angle(RADIANS_TO_ARCSECS*asin(sinArg), ARCSECS);
        return new Coords(v2, v3);
    }

    private static final double[][] matrixR3(double angle)
    {
        // Rotation about the third axis; applied to a unit vector, it adds the angle to V2 and
        // keeps V3.
        double[][] m = new double[][] { {cos(angle), -sin(angle), 0},
                                        {sin(angle),  cos(angle), 0},
                                        {         0,           0, 1} };
        return m;
    }

    private static final double[][] matrixR2(double angle)
    {
        // Rotation about the second axis; applied to a vector at V2=0, it maps V3 to V3 minus the
        // angle.
        double[][] m = new double[][] { {cos(angle),  0, sin(angle)},
                                        {         0,  1, 0},
                                        {-sin(angle), 0, cos(angle)} };
        return m;
    }

    private static double[][] multiply(double[][] m1, double[][] m2)
    {
        // Writes into a new array, so neither input is changed, including matrices held in the
        // cache.
        double[][] result = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    result[i][j] += m1[i][k] * m2[k][j];
                }
            }
        }

        return result;
    }

    private static double[] multiply(double[][] m, double[] v)
    {
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[i] += m[i][j] * v[j];
            }
        }
        return result;
    }

}
