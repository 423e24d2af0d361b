/*
 * Builds, once at class load, the MSA-frame rectangles for the four quadrants, two detector areas
 * and six fixed slits, from geometry supplied by the PRD manager and the MSA instance. Lengths
 * from those sources are multiplied by Platescale to give frame coordinates, and dispersion is
 * negated to match MsaFramePoint. getRegion, getSlit and the set accessors hand out these
 * precomputed QuadRegion objects.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.jwst.prd.msa.MsaFile;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.util.angle.Angle;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MsaQuadRegionModel {

    public static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();


    /**
     * Must stay declared above every region field. The region initializers and MsaFramePoint read
     * it during static initialization, and because its value comes from a method call it would
     * still be 0.0 if it were declared later.
     */
    static final double Platescale = PRD.getMsaPlatescale() * 1000;

    /**
     * Same conversion as the quadrant shutter sizes, applied to the PRD mean shutter dimensions.
     */
    public static final double MeanShutterWidthArcsec = PRD.getMeanMsaShutterWidthMeters() * Platescale;

    public static final double MeanShutterHeightArcsec = PRD.getMeanMsaShutterHeightMeters() * Platescale;

    public static final double MeanBarFractionalWidth = PRD.getMeanBarFractionalWidth();

    public static final int QuadrantGapInShutters = PRD.getQuadrantGapInShutters();

    /**
     * Quadrant regions keep their MSA quadrant and its orientation; the detector and slit regions
     * below have no quadrant and a zero angle.
     */
    public static final QuadRegion q4 = new QuadRegion(MSA.getInstance().getQuadrant(4),
                                                       getTopLeftMsaFramePointQuad(4),
                                                       getSizeMsaFramePointQuad(4),
                                                       getOrientation(4));

    public static final QuadRegion q3 = new QuadRegion(MSA.getInstance().getQuadrant(3),
                                                       getTopLeftMsaFramePointQuad(3),
                                                       getSizeMsaFramePointQuad(3),
                                                       getOrientation(3));

    public static final QuadRegion q2 = new QuadRegion(MSA.getInstance().getQuadrant(2),
                                                       getTopLeftMsaFramePointQuad(2),
                                                       getSizeMsaFramePointQuad(2),
                                                       getOrientation(2));

    public static final QuadRegion q1 = new QuadRegion(MSA.getInstance().getQuadrant(1),
                                                       getTopLeftMsaFramePointQuad(1),
                                                       getSizeMsaFramePointQuad(1),
                                                       getOrientation(1));

    /**
     * Reuses the geometry of quadrant 1 (detector2 uses quadrant 3) without its orientation or
     * quadrant.
     */
    public static final QuadRegion detector1 = new QuadRegion(getTopLeftMsaFramePointQuad(1),
                                                              getSizeMsaFramePointQuad(1),
                                                              Angle.ZERO);

    public static final QuadRegion detector2 = new QuadRegion(getTopLeftMsaFramePointQuad(3),
                                                              getSizeMsaFramePointQuad(3),
                                                              Angle.ZERO);

    public static final QuadRegion slit1 = new QuadRegion(getTopLeftMsaFramePointSlit(1),
            getSizeMsaFramePointSlit(1),
            Angle.ZERO);

    public static final QuadRegion slit2 = new QuadRegion(getTopLeftMsaFramePointSlit(2),
            getSizeMsaFramePointSlit(2),
            Angle.ZERO);

    public static final QuadRegion slit3 = new QuadRegion(getTopLeftMsaFramePointSlit(3),
            getSizeMsaFramePointSlit(3),
            Angle.ZERO);

    public static final QuadRegion slit4 = new QuadRegion(getTopLeftMsaFramePointSlit(4),
            getSizeMsaFramePointSlit(4),
            Angle.ZERO);

    public static final QuadRegion slit5 = new QuadRegion(getTopLeftMsaFramePointSlit(5),
            getSizeMsaFramePointSlit(5),
            Angle.ZERO);

    public static final QuadRegion slit6 = new QuadRegion(getTopLeftMsaFramePointSlit(6),
            getSizeMsaFramePointSlit(6),
            Angle.ZERO);


    /**
     * The frame dispersion axis is reversed, so the corner with the smallest frame dispersion is
     * the far edge, origin + size. With origin a, size w and platescale p the box spans -(a + w)p
     * to -ap, and its top-left is -(a + w)p. Spatial needs no flip.
     */
    private static MsaFramePoint getTopLeftMsaFramePointQuad(int quadrantId) {
        MSA.Quadrant quad = (MSA.getInstance().getQuadrant(quadrantId));
        MsaPoint topLeft_rel_0 = quad.getOrigin();
        MsaPoint size = quad.getSize();

        return new MsaFramePoint(
                                 ( -topLeft_rel_0.getDispersion() -size.getDispersion() ) * MsaQuadRegionModel.Platescale,
                                 topLeft_rel_0.getSpatial() * MsaQuadRegionModel.Platescale);
    }

    /**
     * Treats the slit reference point as the slit centre: subtracting half a shutter from each
     * coordinate, with dispersion negated, gives a box one shutter wide and high (from
     * getSizeMsaFramePointSlit) centred on it. For reference x and width w, frame dispersion runs
     * from -(x + w/2)p to -(x - w/2)p.
     */
    private static MsaFramePoint getTopLeftMsaFramePointSlit(int slitNum) {
        MsaFile.Slit slit = PRD.getSlit(slitNum);

        Point2D slitTopLeftShutters_rel_0_meters = slit.getReferencePointMeters();

        return new MsaFramePoint(
                ( -slitTopLeftShutters_rel_0_meters.getX() - (slit.getShutterWidthMeters() / 2.0) ) * MsaQuadRegionModel.Platescale,
                 (slitTopLeftShutters_rel_0_meters.getY() - (slit.getShutterHeightMeters() / 2.0) )* MsaQuadRegionModel.Platescale);
    }

    /**
     * Derived from one shutter's size multiplied by the per-quadrant column and row counts.
     */
    private static MsaFramePoint getSizeMsaFramePointQuad(int quadrantId) {
        return new MsaFramePoint(getShutterWidth(quadrantId) * MsaDimensions.getMaxColumnsPerQuadrant(),
                                 getShutterHeight(quadrantId) * MsaDimensions.getMaxRowsPerQuadrant());
    }

    private static MsaFramePoint getSizeMsaFramePointSlit(int slitNum) {
        double width = PRD.getSlit(slitNum).getShutterWidthMeters() * Platescale;
        double height = PRD.getSlit(slitNum).getShutterHeightMeters() * Platescale;
        return new MsaFramePoint(width, height);
    }

    private static Angle getOrientation(int quadrantId) {
        return MSA.getInstance().getQuadrant(quadrantId).getOrientation();
    }

    private static double getShutterWidth(int quadrantId) {
        return MSA.getInstance().getQuadrant(quadrantId).getShutterSize().getDispersion() * Platescale;
    }

    private static double getShutterHeight(int quadrantId) {
        return MSA.getInstance().getQuadrant(quadrantId).getShutterSize().getSpatial() * Platescale;
    }

    /**
     * Only 1 to 4 are accepted; anything else throws IllegalArgumentException with no message.
     */
    public static QuadRegion getRegion(int quadrant) {
        switch (quadrant) {
            case 1:
                return q1;
            case 2:
                return q2;
            case 3:
                return q3;
            case 4:
                return q4;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a new HashSet on each call; QuadRegion keeps identity equality, so the four regions
     * stay distinct.
     */
    public static Set<QuadRegion> getQuadRegions() {
        return new HashSet<>(Arrays.asList(q1, q2, q3, q4));
    }

    /**
     * Numbers 1 to 6 map to the precomputed slits; any other number throws
     * IllegalArgumentException.
     */
    public static QuadRegion getSlit(int slit) {
        switch(slit) {
            case 1:
                return slit1;
            case 2:
                return slit2;
            case 3:
                return slit3;
            case 4:
                return slit4;
            case 5:
                return slit5;
            case 6:
                return slit6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Set<QuadRegion> getSlits() {
        return new HashSet<>(Arrays.asList(slit1, slit2, slit3, slit4, slit5, slit6));
    }


}
