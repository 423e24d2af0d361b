/*
 * Converts points between the V2/V3, OTE, MSA and detector frames by looking up named SIAF entries
 * in the shared PRD manager and running their forward or backward transforms. The two-level MSA
 * transforms sum the results of an L0 entry at scale 1 and an L1 entry at the caller's scale. The
 * backward pair then passes that sum through the L0 entry's reverse rotation and inverse
 * transform. Entry names are built from the MSA, GWA or detector prefix, and v2v3ToMsa and
 * msaToV2v3 chain the OTE step and the MSA step in opposite orders.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.PrdSiafEntry;

import java.awt.geom.Point2D;

abstract class NirSpecTransforms {

    /**
     * Fetched once when the class loads; every entry lookup below goes through this instance.
     */
    private static JwstPrdManager<?> sPrdManager = JwstPrdManager.getInstance();

    private static PrdSiafEntry getSiafTransformation(String key) {
        return sPrdManager.getSiafEntries().getByName(key);
    }

    private static Point2D.Double forwardTransform(String transformName, Point2D aVector, double scale) {
        final PrdSiafEntry siafEntry = getSiafTransformation(transformName);
        return siafEntry.forwardTransform(aVector, scale, true);
    }

    static Point2D.Double forwardTransform(String transformName, Point2D aVector) {
        final Point2D.Double result = forwardTransform(transformName, aVector, 1.);
        return result;
    }

    static Point2D.Double forwardTransform(String transformName0, String transformName1, Point2D aVector, double scale1) {
        Point2D.Double p0 = forwardTransform(transformName0, aVector, 1.);
        Point2D.Double p1 = forwardTransform(transformName1, aVector, scale1);
        // Both entries receive the same input vector, only the L1 result carries the caller's
        // scale, and the two results are added component by component.
        return new Point2D.Double(p0.x + p1.x, p0.y + p1.y);
    }

    private static Point2D.Double backwardTransform(String transformName, Point2D aVector, double scale, boolean nameIsTheme) {
        final PrdSiafEntry siafEntry = getSiafTransformation(transformName);
        final Point2D.Double result = siafEntry.backwardTransform(aVector, scale, nameIsTheme);
        return result;
    }

    static Point2D.Double backwardTransform(String siafName, Point2D aVector) {
        final Point2D.Double result = backwardTransform(siafName, aVector, 1., true);
        return result;
    }

    /**
     * Unlike the single-entry path, both sub-transforms run with nameIsTheme false. The summed
     * point is finished once, by the L0 entry's reverse rotation and inverse transform, rather
     * than by each entry separately.
     */
    static Point2D.Double backwardTransform(String transformName0, String transformName1, Point2D aVector, double scale1) {
        Point2D.Double p0 = backwardTransform(transformName0, aVector, 1., false);
        Point2D.Double p1 = backwardTransform(transformName1, aVector, scale1, false);
        return getSiafTransformation(transformName0).applyReverseRotationAndInverseTransform(new Point2D.Double(p0.x + p1.x, p0.y + p1.y));
    }

    static Point2D.Double v2v3ToOte(Point2D aVector) {
        return forwardTransform("NRS_SKY_OTEIP", aVector);
    }

    static Point2D.Double oteToSky(Point2D aVector) {
        return backwardTransform("NRS_SKY_OTEIP", aVector);
    }

    static Point2D.Double ote2msa(Point2D aVector, String aMsa, double aScale) {
        return forwardTransform("NRS_" + aMsa + "_OTEIP_MSA_L0", "NRS_" + aMsa + "_OTEIP_MSA_L1", aVector, aScale);
    }

    static Point2D.Double msa2ote(Point2D aVector, String aMsa, double aScale) {
        return backwardTransform("NRS_" + aMsa + "_OTEIP_MSA_L0", "NRS_" + aMsa + "_OTEIP_MSA_L1", aVector, aScale);
    }

    static Point2D.Double v2v3ToMsa(Point2D aVector, String aMsa, double aScale) {
        return ote2msa(v2v3ToOte(aVector), aMsa, aScale);
    }

    static Point2D.Double msaToV2v3(Point2D aVector, String aMsa, double aScale) {
        return oteToSky(msa2ote(aVector, aMsa, aScale));
    }

    /**
     * Maps a V2/V3 point through the GWA/OTE transform of the given GWA and then through the
     * full-frame transform of the given detector, returning detector pixel coordinates.
     *
     * @param aVector the V2/V3 point, in arcseconds
     * @param gwaName prefix of the GWA/OTE SIAF entry
     * @param detectorName prefix of the full-frame detector SIAF entry
     * @return the detector pixel coordinates
     */
    static Point2D.Double v2v3ToDetector(Point2D aVector, String gwaName, String detectorName) {
        // The X value is converted from arcseconds to degrees. On the next line, Y is converted
        // the same way, negated and shifted by 0.130 degrees; for example, Y = 0 arcsec gives a
        // second coordinate of -0.130 degrees.
        Angle arcsecs = Angle.degrees(Angle.arcsecs(aVector.getX()).inDegrees());
        Angle arcsecsminusMidpoint = Angle.degrees(-Angle.arcsecs(aVector.getY()).inDegrees() - .130);
        Point2D.Double gwaOtePoint = sPrdManager.getSiafEntries().getByName(String.format("%s_GWA_OTE", gwaName)).backwardTransform(new Point2D.Double(arcsecs.inDegrees(), arcsecsminusMidpoint.inDegrees()), false);

        // Reverse the sign of the GWA point before passing it to the detector transform.
        Point2D.Double detectorCoords = new Point2D.Double(-gwaOtePoint.x, -gwaOtePoint.y);

        PrdSiafEntry fullEntry = sPrdManager.getSiafEntries().getByName(String.format("%s_FULL", detectorName));
        // The full-frame entry inverts the sign-flipped GWA point, and the result is then offset
        // from the entry's XDetRef/YDetRef reference pixel.
        Point2D.Double fullEntryPoint = fullEntry.backwardTransform(detectorCoords, false);

        // Account for reflection when using chip 1
        return "NRS1".equals(detectorName) ? new Point2D.Double(fullEntry.XDetRef + fullEntryPoint.x, fullEntry.YDetRef + fullEntryPoint.y) : new Point2D.Double(fullEntry.XDetRef - fullEntryPoint.x, fullEntry.YDetRef - fullEntryPoint.y);
    }
}
