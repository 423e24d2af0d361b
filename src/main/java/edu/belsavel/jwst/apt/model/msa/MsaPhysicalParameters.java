/*
 * Converts between sky positions in arcseconds and a planar MSA frame, and describes the MSA
 * layout as four quadrant regions, two detector regions and a drawing size. The public instance
 * methods hand the numeric work to the nested MsaSkyConverter. Its two pairs of fifth-degree
 * polynomial tables map frame points to sky offsets and back, and its rotate and offset helpers
 * turn those offsets into absolute positions for a given roll. Corner positions take a separate
 * path, through a SIAF aperture entry and a telescope attitude matrix. Callers get the object
 * through getInstance, which returns any instance set with setDebugInstance in place of the
 * eagerly built singleton.
 */
package edu.belsavel.jwst.apt.model.msa;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Every instance field is set once, in its initializer or in the constructor, and never changed,
 * so the shared singleton holds no mutable state; the only mutable state is the static override.
 */
public final class MsaPhysicalParameters implements DocumentDescription {
    /**
     * Built when the class initializes; construction reads the nested converter's regions and
     * looks up the SIAF entry, so a failure in either surfaces as a class initialization error.
     */
    private static final MsaPhysicalParameters INSTANCE = new MsaPhysicalParameters();
    /**
     * Null means no override; a non-null value replaces INSTANCE in every getInstance call until
     * it is set back to null.
     */
    private static DocumentDescription DEBUG_INSTANCE = null;

    private final ImmutableMap<MsaLocation.Quadrant, MsaLocation.QuadRegion> fQuadInfo;
    private final ImmutableList<MsaLocation.QuadRegion> fDetectors;
    /**
     * Size of the SVG drawing, 1.2 times the quadrant span; getSvgDocumentSize returns it
     * unchanged.
     */
    private final edu.belsavel.jwst.apt.model.msa.MsaFramePoint fFrameSize;
    /**
     * Half of fFrameSize in each axis, used by getCoorners as the half-extent of the corner box.
     */
    private final edu.belsavel.jwst.apt.model.msa.MsaFramePoint fReferencePoint;
    /**
     * Aperture used by idlToV and, through its V2Ref and V3Ref, as the pointing reference in
     * getCoorners; it is looked up by name once per instance.
     */
    private final SiafEntry fConverter = JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR");

    //Warning: Static but not final
    public static void setDebugInstance(DocumentDescription debugInstance){
        DEBUG_INSTANCE = debugInstance;
    }

    /**
     * Returns the override when one is set, otherwise the singleton.
     */
    public static DocumentDescription getInstance() {
        return(DEBUG_INSTANCE!=null)?DEBUG_INSTANCE:INSTANCE;
    }

    /**
     * Converts the sky offset between the two points, rotated by the provided angle,
     * into MSA frame coordinates.
     */
    @Override
    public edu.belsavel.jwst.apt.model.msa.MsaFramePoint skyToMsa(MsaCoords referencePoint, MsaCoords targetPoint,
                                                               Angle rotation) {
        Preconditions.checkNotNull(referencePoint);
        Preconditions.checkNotNull(targetPoint);
        Preconditions.checkNotNull(rotation);

        // The helper's parameters are (reference, target, roll) but it receives the target first,
        // so the offset is reference minus target, its x scaled by the cosine of the reference's
        // y, then rotated by minus the rotation in degrees.
        Point2D.Double skyOffset = MsaSkyConverter.offsetBetweenSkyPoints(targetPoint.asPoint(), referencePoint.asPoint(), rotation.inDegrees());
        // The rotated sky offset is run through the sky-to-frame polynomial.
        Point2D.Double msaPoint = MsaSkyConverter.skyToMsa(skyOffset);
        return new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(msaPoint.getX(), msaPoint.getY());
    }

    /**
     * Copies the converter's fixed regions and derives the frame size and reference point from
     * them, so changing the quadrant constants also changes the SVG size and the corner positions
     * from getCoorners.
     */
    private MsaPhysicalParameters() {
        MsaLocation.QuadRegion qr1 = MsaSkyConverter.q1;
        MsaLocation.QuadRegion qr2 = MsaSkyConverter.q2;
        MsaLocation.QuadRegion qr3 = MsaSkyConverter.q3;
        MsaLocation.QuadRegion qr4 = MsaSkyConverter.q4;

        // Width runs from quadrant two's top-left x to quadrant four's bottom-right x, and height
        // from quadrant one's top-left y to quadrant two's bottom-right y, as QuadRegion reports
        // those corners.
        double fWidth = qr4.getBR().getX() - qr2.getTL().getX();
        double fHeight = qr2.getBR().getY() - qr1.getTL().getY();
        // Adds a 20% margin: a span of 200 gives a frame of 240.
        fFrameSize = new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(fWidth * 1.2, fHeight * 1.2);
        // The reference is the centre of the enlarged frame, e.g. (120, 120) for a 240 by 240
        // frame.
        fReferencePoint = new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(fFrameSize.getX() / 2, fFrameSize.getY() / 2);

        // ImmutableMap.of keeps insertion order, so iteration yields quadrants ONE to FOUR.
        fQuadInfo = ImmutableMap.of(
                MsaLocation.Quadrant.ONE, qr1,
                MsaLocation.Quadrant.TWO, qr2,
                MsaLocation.Quadrant.THREE, qr3,
                MsaLocation.Quadrant.FOUR, qr4
        );

        // Detector regions are listed in the order detector1, then detector2.
        fDetectors = ImmutableList.of(MsaSkyConverter.detector1, MsaSkyConverter.detector2);
    }

    @Override
    public ImmutableMap<MsaLocation.Quadrant, MsaLocation.QuadRegion> getQuadRegions() {
        return fQuadInfo;
    }

    @Override
    public ImmutableList<MsaLocation.QuadRegion> getDetectorRegions() {
        return fDetectors;
    }

    @Override
    public edu.belsavel.jwst.apt.model.msa.MsaFramePoint getSvgDocumentSize() {
        return fFrameSize;
    }

    /**
     * Treats (x, y) as ideal-frame coordinates of the SIAF aperture and returns the matching V2/V3
     * position as MsaCoords.
     */
    private MsaCoords idlToV(double x, double y) {
        Point2D.Double detectorCoordsPt = new Point2D.Double(x, y);
        return MsaCoords.fromCoords(fConverter.idlToVPrecise(detectorCoordsPt));
    }

    /**
     * Projects a V-frame position onto the sky through the attitude matrix built in getCoorners.
     */
    private MsaCoords vToSky(Coords point, Matrix m) {
        Coords result = Transform.skyPositionAtVCoord(point, m);
        return MsaCoords.fromCoords(result);
    }

    /**
     * Returns the sky positions of the corners of a box centred on the aperture's ideal origin,
     * with half-extents equal to fReferencePoint, in the order top-left, top-right, bottom-right,
     * bottom-left. The V positions depend only on the frame size; only the matrix depends on
     * msaCoords and rollAngle.
     */
    @Override
    public List<MsaCoords> getCoorners(MsaCoords msaCoords, Angle rollAngle) {
        Preconditions.checkNotNull(msaCoords);
        Preconditions.checkNotNull(rollAngle);

        // Get 4 corners
        final MsaCoords topLeftCornerV = idlToV(-fReferencePoint.getX(), -fReferencePoint.getY());
        final MsaCoords topRightCornerV = idlToV(fReferencePoint.getX(), -fReferencePoint.getY());
        final MsaCoords bottomRightCornerV = idlToV(fReferencePoint.getX(), fReferencePoint.getY());
        final MsaCoords bottomLeftCornerV = idlToV(-fReferencePoint.getX(), +fReferencePoint.getY());

        // Create a matrix
        final Coords vCoords = new Coords(fConverter.V2Ref, fConverter.V3Ref);
        // The matrix places the aperture's V2/V3 reference at msaCoords with the given roll, so
        // every corner is projected relative to that pointing.
        final Matrix m = Transform.createTelescopeAttitudeMatrix(vCoords, msaCoords.getCoords(), rollAngle);

        // Get sky position for 4 corners
        return ImmutableList.of(
                vToSky(topLeftCornerV.getCoords(), m),
                vToSky(topRightCornerV.getCoords(), m),
                vToSky(bottomRightCornerV.getCoords(), m),
                vToSky(bottomLeftCornerV.getCoords(), m)
        );
    }

    /**
     * Runs the opposite way to skyToMsa: the polynomial turns the frame point into a sky offset,
     * which is rotated by plus the rotation and applied to the reference in arcseconds.
     */
    @Override
    public MsaCoords msaToSky(MsaCoords reference, Angle rotation, edu.belsavel.jwst.apt.model.msa.MsaFramePoint point) {
        Preconditions.checkNotNull(point);
        Preconditions.checkNotNull(reference);
        Preconditions.checkNotNull(rotation);

        // fDispersion feeds the polynomial's x and fSpatial its y.
        Point2D.Double offsetPt = MsaSkyConverter.msaToSky(new Point2D.Double(point.fDispersion, point.fSpatial));
        Point2D.Double refsN = reference.asPoint();
        // Rotating by the positive angle undoes the minus-angle rotation used in skyToMsa.
        Point2D.Double wcsP = MsaSkyConverter.offsetSkyPoint(rotation.inDegrees(), refsN, offsetPt);
        // The result's x and y are in arcseconds, hence the arcsecs factory.
        MsaCoords coord = MsaCoords.arcsecs(wcsP.x, wcsP.y);
        return coord;
    }

    /**
     * Stateless static helpers. Each conversion shifts its input by the origin constants and
     * divides by platescale, evaluates a coefficient table pair, then multiplies by platescale and
     * reverses the shift, so input and output are in the same frame units.
     */
    public static class MsaSkyConverter {
        private static final int ORDER = 6;

        /**
         * The row index is the power of x and the column index the power of y. Entries whose row
         * plus column exceeds five are zero, which is why the unrolled methods list only 21 terms
         * per table.
         */
        private static final double[][] a_msaToSky = {
                {1.0122199999999999E-02, -1.2061499999999999E-04, -4.9459299E-08, -6.5687099999999999E-10, 1.4042499999999999E-12, 1.4598601E-13},
                {1.0104001E+00, -1.78320E-04, 4.8995200999999997E-07, 2.2417801000000000E-09, -5.0964198E-12, 0.0E0},
                {-1.4643101E-07, -1.35335E-09, 1.26838E-12, 4.3534599E-13, 0.0E0, 0.0E0},
                {7.2789499E-07, 2.2555099999999999E-09, -1.0718699999999999E-11, 0.0E0, 0.0E0, 0.0E0},
                {1.2031499999999999E-11, 5.4953699E-14, 0.0E0, 0.0E0, 0.0E0, 0.0E0},
                {-7.2026499E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0, 0.0E0}
        };

        private static final double[][] b_msaToSky = {
                {-1.51039E-03, 1.0285200000000001E+00, -2.2345800000000001E-04, 2.4761399999999999E-07, 2.7586300000000001E-09, -4.0353298E-12},
                {2.5790599E-05, -1.8355899999999998E-08, -1.47962E-09, 5.1782502E-12, 3.0415601E-13, 0.0E0},
                {-7.03435E-05, 4.8145E-07, 3.37057E-09, -9.7361503E-12, 0.0E0, 0.0E0},
                {-6.3964899999999999E-09, -3.6712599E-12, 2.3423201E-13, 0.0E0, 0.0E0, 0.0E0},
                {6.0305899E-10, -5.0551598E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0},
                {3.3683299E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0, 0.0E0}
        };

        /**
         * Laid out the same way as the frame-to-sky tables; used by skyToMsa and _skyToMsaSlow.
         */
        private static final double[][] a_skyToMsa = {
                {-1.0021404E-02, 1.1386406E-04, 1.3712948000000000E-07, -6.4600735999999999E-10, 1.4669758E-11, -2.1723126000000000E-13},
                {9.8971271999999997E-01, 1.6996184000000000E-04, -3.9860817000000000E-07, -2.3953135000000000E-09, 4.3535075999999998E-12, 0.0E0},
                {1.7960780999999999E-07, 9.9934871000000005E-10, -1.7021097E-12, -4.1113143999999998E-13, 0.0E0, 0.0E0},
                {-6.9023679000000004E-07, -2.6371544999999999E-09, 1.0958446999999999E-11, 0.0E0, 0.0E0, 0.0E0},
                {-1.6073955999999999E-11, -2.3247442999999998E-14, 0.0E0, 0.0E0, 0.0E0, 0.0E0},
                {8.1492954999999994E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0, 0.0E0}
        };

        private static final double[][] b_skyToMsa = {
                {1.4307802E-03, 9.7227007000000001E-01, 2.0569614000000000E-04, -1.3634433E-07, -2.7417031000000002E-09, 2.6452043999999999E-12},
                {-2.7534925000000000E-05, 9.3406612E-08, 6.4602967E-10, 4.8817309E-12, -3.4726658999999998E-13, 0.0E0},
                {6.7027226999999994E-05, -4.0059446999999997E-07, -3.6328353999999999E-09, 8.6320655000000001E-12, 0.0E0, 0.0E0},
                {6.6317009999999998E-09, -2.4383861E-11, -1.2386081E-13, 0.0E0, 0.0E0, 0.0E0},
                {-6.7195943000000002E-10, 5.3228680000000000E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0},
                {-3.1009739000000001E-12, 0.0E0, 0.0E0, 0.0E0, 0.0E0, 0.0E0}
        };

        // Shutter size in arcsec
        public final static double shutheight = 0.51;

        // Mosaic size in pixels
        public final static int XDispN = 171;
        public final static int DispN = 365;

        // Separation between mosaics in pixels in x
        public final static double XDispSep = 36.1;

        // MSA origin transformed to DMOS single mosaic frame, in pixel
        private final static double msa_orix = 0.0;
        /**
         * The input is shifted by adding this value and the output by subtracting the same 105.26.
         * The polynomial therefore works on shifted coordinates while callers see unshifted ones.
         */
        private final static double msa_oriy = 105.26;

        // Separation between shutters in pixels (1.0A per pixel)
        public final static double DispSep = 22.880;

        // Individual shutter width in pixels (1.0A per pixel)
        public final static double ShutWidth = 0.26;

        // Individual shutter height in units of pixels (1.0 pixels = 1/3 shutter)
        public final static double ShutHeight = 0.51;

        private final static double QWidth = 94.9;
        private final static double QHeight = 87.21000000000001;

        /**
         * Inputs are divided by this value before evaluation and outputs multiplied by it
         * afterwards.
         */
        private final static double platescale = 2.516; // arcsec per mosaic pixel

        /**
         * Example: 0.5 degrees gives 1800.
         */
        public static double degreeToArcsec(double d) {
            return d * 3600.0;
        }

        /**
         * Angles above 180 are wrapped to negative before conversion: 350 gives -36000, while 180
         * itself stays 648000.
         */
        public static double degreeToPoint(double d) {
            if (d > 180.0) return degreeToArcsec(d - 360.0);
            else return degreeToArcsec(d);
        }

        /**
         * Evaluates the same polynomial as _msaToSkySlow, term by term and without Math.pow.
         * Example: an input of (0, -105.26) scales to (0, 0), so each output is its table's [0][0]
         * constant times platescale, with 105.26 then subtracted from y.
         */
        public static Point2D.Double msaToSky(Point2D.Double xy) {
            double xout = 0.0;
            double yout = 0.0;

            double x = (xy.x + msa_orix) / platescale;
            double y = (xy.y + msa_oriy) / platescale;

            // xout accumulates a[i][j] * x^i * y^j for every i + j up to five, grouped by the
            // power of x.
            xout += a_msaToSky[0][0];
            xout += a_msaToSky[0][1] * y;
            xout += a_msaToSky[0][2] * y * y;
            xout += a_msaToSky[0][3] * y * y * y;
            xout += a_msaToSky[0][4] * y * y * y * y;
            xout += a_msaToSky[0][5] * y * y * y * y * y;
            xout += a_msaToSky[1][0] * x;
            xout += a_msaToSky[1][1] * x * y;
            xout += a_msaToSky[1][2] * x * y * y;
            xout += a_msaToSky[1][3] * x * y * y * y;
            xout += a_msaToSky[1][4] * x * y * y * y * y;
            xout += a_msaToSky[2][0] * x * x;
            xout += a_msaToSky[2][1] * x * x * y;
            xout += a_msaToSky[2][2] * x * x * y * y;
            xout += a_msaToSky[2][3] * x * x * y * y * y;
            xout += a_msaToSky[3][0] * x * x * x;
            xout += a_msaToSky[3][1] * x * x * x * y;
            xout += a_msaToSky[3][2] * x * x * x * y * y;
            xout += a_msaToSky[4][0] * x * x * x * x;
            xout += a_msaToSky[4][1] * x * x * x * x * y;
            xout += a_msaToSky[5][0] * x * x * x * x * x;

            yout += b_msaToSky[0][0];
            yout += b_msaToSky[0][1] * y;
            yout += b_msaToSky[0][2] * y * y;
            yout += b_msaToSky[0][3] * y * y * y;
            yout += b_msaToSky[0][4] * y * y * y * y;
            yout += b_msaToSky[0][5] * y * y * y * y * y;
            yout += b_msaToSky[1][0] * x;
            yout += b_msaToSky[1][1] * x * y;
            yout += b_msaToSky[1][2] * x * y * y;
            yout += b_msaToSky[1][3] * x * y * y * y;
            yout += b_msaToSky[1][4] * x * y * y * y * y;
            yout += b_msaToSky[2][0] * x * x;
            yout += b_msaToSky[2][1] * x * x * y;
            yout += b_msaToSky[2][2] * x * x * y * y;
            yout += b_msaToSky[2][3] * x * x * y * y * y;
            yout += b_msaToSky[3][0] * x * x * x;
            yout += b_msaToSky[3][1] * x * x * x * y;
            yout += b_msaToSky[3][2] * x * x * x * y * y;
            yout += b_msaToSky[4][0] * x * x * x * x;
            yout += b_msaToSky[4][1] * x * x * x * x * y;
            yout += b_msaToSky[5][0] * x * x * x * x * x;

            // Subtracting zero and 105.26 mirrors the addition of msa_orix and msa_oriy on input.
            xout = xout * platescale - 0.00000000;
            yout = yout * platescale - 105.26000000;

            return new Point2D.Double(xout, yout);
        }

        /**
         * Uses the same evaluation scheme as msaToSky, with the sky-to-frame tables; the outer
         * class's skyToMsa passes it an offset that is already rotated.
         */
        public static Point2D.Double skyToMsa(Point2D.Double xy) {
            double xout = 0.0;
            double yout = 0.0;

            double x = (xy.x + msa_orix) / platescale;
            double y = (xy.y + msa_oriy) / platescale;

            xout += a_skyToMsa[0][0];
            xout += a_skyToMsa[0][1] * y;
            xout += a_skyToMsa[0][2] * y * y;
            xout += a_skyToMsa[0][3] * y * y * y;
            xout += a_skyToMsa[0][4] * y * y * y * y;
            xout += a_skyToMsa[0][5] * y * y * y * y * y;
            xout += a_skyToMsa[1][0] * x;
            xout += a_skyToMsa[1][1] * x * y;
            xout += a_skyToMsa[1][2] * x * y * y;
            xout += a_skyToMsa[1][3] * x * y * y * y;
            xout += a_skyToMsa[1][4] * x * y * y * y * y;
            xout += a_skyToMsa[2][0] * x * x;
            xout += a_skyToMsa[2][1] * x * x * y;
            xout += a_skyToMsa[2][2] * x * x * y * y;
            xout += a_skyToMsa[2][3] * x * x * y * y * y;
            xout += a_skyToMsa[3][0] * x * x * x;
            xout += a_skyToMsa[3][1] * x * x * x * y;
            xout += a_skyToMsa[3][2] * x * x * x * y * y;
            xout += a_skyToMsa[4][0] * x * x * x * x;
            xout += a_skyToMsa[4][1] * x * x * x * x * y;
            xout += a_skyToMsa[5][0] * x * x * x * x * x;

            yout += b_skyToMsa[0][0];
            yout += b_skyToMsa[0][1] * y;
            yout += b_skyToMsa[0][2] * y * y;
            yout += b_skyToMsa[0][3] * y * y * y;
            yout += b_skyToMsa[0][4] * y * y * y * y;
            yout += b_skyToMsa[0][5] * y * y * y * y * y;
            yout += b_skyToMsa[1][0] * x;
            yout += b_skyToMsa[1][1] * x * y;
            yout += b_skyToMsa[1][2] * x * y * y;
            yout += b_skyToMsa[1][3] * x * y * y * y;
            yout += b_skyToMsa[1][4] * x * y * y * y * y;
            yout += b_skyToMsa[2][0] * x * x;
            yout += b_skyToMsa[2][1] * x * x * y;
            yout += b_skyToMsa[2][2] * x * x * y * y;
            yout += b_skyToMsa[2][3] * x * x * y * y * y;
            yout += b_skyToMsa[3][0] * x * x * x;
            yout += b_skyToMsa[3][1] * x * x * x * y;
            yout += b_skyToMsa[3][2] * x * x * x * y * y;
            yout += b_skyToMsa[4][0] * x * x * x * x;
            yout += b_skyToMsa[4][1] * x * x * x * x * y;
            yout += b_skyToMsa[5][0] * x * x * x * x * x;


            xout = xout * platescale - 0.00000000;
            yout = yout * platescale - 105.26000000;

            return new Point2D.Double(xout, yout);
        }

        /**
         * Builds the multiplication text for a printed term: pow("xin", 2) gives " * xin * xin",
         * and a power of zero gives an empty string.
         */
        private static String pow(String prefix, int p) {
            if (p == 0) return "";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < p; i++) {
                sb.append(" * ");
                sb.append(prefix);
            }
            return sb.toString();
        }

        /**
         * Loop-based counterpart of msaToSky; when print is set it also writes each term out as a
         * Java statement.
         */
        public static Point2D.Double _msaToSkySlow(Point2D.Double xy, boolean print) {
            return convert(xy, a_msaToSky, b_msaToSky, print);
        }

        public static Point2D.Double _skyToMsaSlow(Point2D.Double xy, boolean print) {
            return convert(xy, a_skyToMsa, b_skyToMsa, print);
        }

        /**
         * Walks the full 6 by 6 tables, so the zero entries above degree five add nothing; results
         * match the unrolled methods up to floating-point rounding.
         */
        private static Point2D.Double convert(Point2D.Double xy, double[][] a, double[][] b, boolean print) {
            double xout = 0.0;
            double yout = 0.0;

            double x = (xy.x + msa_orix) / platescale;
            double y = (xy.y + msa_oriy) / platescale;

            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 6; j++) {
                    // Math.pow(0, 0) is 1 in Java, so the constant term survives even when a
                    // scaled input is zero.
                    xout = xout + a[i][j] * Math.pow(x, i) * Math.pow(y, j);
                    yout = yout + b[i][j] * Math.pow(x, i) * Math.pow(y, j);

                    if (print) {
                        // Skips coefficients whose formatted text equals the zero pattern; each
                        // printed line ends with its indices i and j as a comment.
                        if (!String.format("%.10g", a[i][j]).equals("0.000000000")) {
                            System.out.println(String.format("xout += %.10g%s%s; // %d, %d", a[i][j], pow("xin", i), pow("yin", j), i, j));
                        }
                        if (!String.format("%.10g", b[i][j]).equals("0.000000000")) {
                            System.out.println(String.format("yout += %.10g%s%s; // %d, %d", b[i][j], pow("xin", i), pow("yin", j), i, j));
                        }
                    }
                }
            }

            xout = xout * platescale - 0.00000000;
            yout = yout * platescale - 105.26000000;

            return new Point2D.Double(xout, yout);
        }

        /**
         * @param referencePoint x and y are in arcsec
         * @param targetPoint    x and y are in arcsec,
         * @return new point with x and y in arcsec
         */
        public static Point2D.Double offsetBetweenSkyPoints(Point2D.Double referencePoint, Point2D.Double targetPoint) {
            // Target minus reference, with the x difference scaled by the cosine of the target's y
            // converted from arcseconds to degrees. With y at 0 the factor is 1, so (10, 0)
            // measured from (0, 0) gives (10, 0).
            return new Point2D.Double((targetPoint.x - referencePoint.x) * Math.cos(Math.toRadians(targetPoint.y / 3600)), targetPoint.y - referencePoint.y);
        }

        /**
         * @param referencePoint x and y are in arcsec
         * @param targetOffset   x and y are in arcsec,
         * @return new point with x and y in arcsec
         */
        public static Point2D.Double offsetSkyPoint(Point2D.Double referencePoint, Point2D.Double targetOffset) {
            // Reverses the two-argument offsetBetweenSkyPoints by dividing x by the cosine of the
            // resulting y. Near a resulting y of ±324000 arcsec the cosine approaches zero and x
            // grows without bound.
            return new Point2D.Double(referencePoint.x + targetOffset.x / Math.cos(Math.toRadians((referencePoint.y + targetOffset.y) / 3600)), referencePoint.y + targetOffset.y);
        }

        /**
         * Rotates counterclockwise by angle degrees: (1, 0) rotated by 90 gives about (0, 1), with
         * x off only by rounding.
         */
        public static Point2D.Double rotate(Point2D.Double point, double angle) {
            double rad = Math.toRadians(angle);
            return new Point2D.Double(point.x * Math.cos(rad) - point.y * Math.sin(rad), point.x * Math.sin(rad) + point.y * Math.cos(rad));
        }

        public static Point2D.Double offsetBetweenSkyPoints(Point2D.Double referencePoint, Point2D.Double targetPoint, double rollAngle) {
            // The rotation by minus the roll is undone by the plus-roll rotation in
            // offsetSkyPoint(double, ...).
            return rotate(offsetBetweenSkyPoints(referencePoint, targetPoint), -rollAngle);
        }

        public static Point2D.Double offsetSkyPoint(double rollAngle, Point2D.Double referencePoint, Point2D.Double targetOffset) {
            // Rotates the offset before applying it, so the cosine correction uses the rotated y.
            return offsetSkyPoint(referencePoint, rotate(targetOffset, rollAngle));
        }

        /**
         * Quadrants are declared in the order two, one, four, three. Each region's second point
         * equals (QWidth, QHeight), and the first points sit in two columns and two rows.
         */
        private final static MsaLocation.QuadRegion q2 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(-106.34, 18.05), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(94.9, 87.21000000000001));
        private final static MsaLocation.QuadRegion q1 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(-106.34, -105.26), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(94.9, 87.21000000000001));
        private final static MsaLocation.QuadRegion q4 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(11.44, 18.05), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(94.9, 87.21000000000001));
        private final static MsaLocation.QuadRegion q3 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(11.44, -105.26), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(94.9, 87.21000000000001));

        /**
         * The two detector regions share the same y and second point and differ only in the first
         * point's x.
         */
        private final static MsaLocation.QuadRegion detector1 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(-199.342, -103.5158), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(189.8, 207.0316));
        private final static MsaLocation.QuadRegion detector2 = new MsaLocation.QuadRegion(new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(9.542, -103.5158), new edu.belsavel.jwst.apt.model.msa.MsaFramePoint(189.8, 207.0316));

    }
}
