package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * 
 * SIAF keywords ======================== All angles are represented using the
 * Angle class, which always provides the most precise available measurements
 * from the SIAF. Angle provides accessors to express the angle using a number of
 * different units.
 * 
 * It should also be noted that general indexing in science data and in most
 * cases using the SIAF directly is from [1,n] in accordance with the FITS
 * convention. In a few cases internally the indexing off the detector is
 * treated as being [0,n-1] in Java, but this should be carefully managed.
 * 
 * InstrName - The SI abbreviated name in upper case (e.g. MIRI, NIRC2 or
 * FGS_1). AperName - The unique SIAF entry name. It is assumed that SI-defined
 * apertures names have only letters, numbers, and underscores (no embedded white
 * space). UseDate - Propagated date of this SIAF entry (UTC).
 * 
 *                 Detector Parameters ------------------- DetName - SI defined
 *                 detector name (upper case abbreviation). AperShape - Enum for
 *                 Aperture shape. One of QUAD, POLY or CIRC XDetSize - Detector
 *                 size in pixels (assumed identically square). YDetSize -
 *                 Detector size in pixels (assumed identically square). XDetRef -
 *                 X reference position in 1.. pixel index convention (center of
 *                 lower left pixel is [1,1]). YDetRef - Y reference position in
 *                 1.. pixel index convention XSciSize - Pixel size in X for this
 *                 SI aperture. Note that this is NOT necessarily the same as
 *                 XDetSize as an aperture can be defined to cover a selected
 *                 portion of multiple detectors or to be centered around only a
 *                 subset of the detector XSciRef - X reference position on the
 *                 SI-defined "science" exposure (always [1.,1.] at center of
 *                 PRIMARY corner pixel; see DetSciParity keyword) YSciRef - Y
 *                 reference position on the SI-defined "science" exposure
 *                 (always [1.,1.] at center of PRIMARY corner pixel; see
 *                 DetSciParity keyword) XSciScale - Units are pixels/arcsec,
 *                 should always BE POSITIVE nominal scales used to convert
 *                 between arcsec and detector pixels in X. YSciScale - Units are
 *                 pixels/arcsec, should always be POSITIVE nominal scales used
 *                 to convert between arcsec and detector pixels in X. DetSciYAng
 *                 - Angle (from columns toward rows) from detector Y to
 *                 science/sicd Y axis (degrees CCW from Det+Y, always in range
 *                 0 to 360 deg with negative values shifted by adding 360 deg
 *                 appropriately) DetSciParity - -1 or +1: If -1, +detX MUST be
 *                 multiplied by -1 before rotation to ensure -SciX (in other
 *                 words, DetSciParity = determinant of the matrix) If +1, no
 *                 X-flip is necessary V3SciXAng - Angle (from ideal-frame
 *                 -axis) to science/sicd X axis. V3SciYAng - Angle (from ideal
 *                 -axis) to science/sicd Y axis (measured CCW from -V3).
 * 
 *                 Polynomial Transforms Sci2IdlDegree - Degree of the polynomials
 *                 needed to describe the distortion transformation from the
 *                 detector onto ideal angular coordinates for the specific SI
 *                 aperture specified. 1 implies linear (normal undistorted
 *                 geometry), 2 implies full quadratic, etc. (same degree used for
 *                 X&Y!). Note degree refers to the highest total power term, not
 *                 the highest power of any one variable. Sci2IdlCoefX - List of
 *                 coefficients (values of length=(Sci2IdlDegree^2+3*Sci2IdlDegree
 *                 )/2) Sci2IdlCoefY below. Sci2IdlCoefY - List of coefficients
 *                 (same length as Sci2IdlCoefX). Idl2SciCoefX - List of
 *                 coefficients (values of length=(Sci2IdlDegree^2+3*Sci2IdlDegree
 *                 )/2) Idl2SciCoefY below. Idl2SciCoefY - List of coefficients
 *                 (same length as Idl2SciCoefX).
 * 
 *                 V-frame specifics XIdlVert - List of X-axis ideal angular
 *                 vertices in units of distortion corrected arcsecs YIdlVert -
 *                 List of Y-axis ideal angular vertices in units of distortion
 *                 corrected arcsecs V2Ref - <i>v2</i> of reference position
 *                 (arcsec angle) V3Ref - <i>v3</i> of reference position (arcsec
 *                 angle) V3IdlYAng - Angle from V3 axis to ideal Y axis (deg).
 *                 Precise definition: V2_parity * <i>v2</i> axis rotated CCW
 *                 into ideal -axis defines the angle.
 * 
 *                 Comment - Free format description of SIAF entry history, if
 *                 any.
 * 
 * 
 */

public class SiafEntry implements ApertureOrientation {

    public String InstrName;
    /**
     * Key used by SiafEntries name lookups and the text returned by toString.
     */
    public String AperName;
    public GregorianCalendar UseDate;

    public SiafShape AperShape;
    public String DetName;
    public int XDetSize, YDetSize; // in pixels, assumed square
    public int XDetRef, YDetRef; // detector units, 1-based at pixel center
    public int XSciSize, YSciSize; // science units, 1-based at pixel center
    public int XSciRef, YSciRef; // science pixel units, 1-based at pixel center
    public double XSciScale; // in pix/arcsec, +XSciScale points toward Sci +X
    public double YSciScale; // in pix/arcsec, +YSciScale points toward Sci +Y
    public Angle DetSciYAng; // in deg, measured CCW from Det +Y to Det +X
    public int DetSciParity; // +1 if no flip, -1 if Det has a flip added to
    // align its X with -Sci X
    public Angle V3SciXAng; // in deg, measured CCW from V3 axis to align with
                            // Sci +X
    public Angle V3SciYAng; // in deg, measured CCW from V3 axis to align with
                            // Sci +Y

    public int Sci2IdlDegree; // the distortion has x,y distortion polynomials of
    // this order and totality (as X + Y <= degree)
    public double[] Sci2IdlCoefX; // list of coefficients for Sci2Idl X
    // distortion polynomial
    public double[] Sci2IdlCoefY; // list of coefficients for Sci2Idl Y
    // distortion polynomial
    public double[] Idl2SciCoefX; // list of coefficients for Idl2Sci X
                                      // distortion polynomial
    public double[] Idl2SciCoefY; // list of coefficients for Idl2Sci Y
                                      // distortion polynomial
    public double[] XIdlVert, YIdlVert; // ideal X, Y angular coords of verteces
    public Angle V2Ref, V3Ref; // V2,V3 at scaffolding ref position
    public Angle V3IdlYAng; // V2_parity* (V2 axis rotated CCW) = ideal Y angle

    /**
     * Applied only to ideal X, in both the linear and the tangent-plane V converters; the V-frame
     * constructor sets -1.
     */
    public int VIdlParity; // -1 if X flips when going between V and Idl

    public enum SiafShape {
        QUAD, POLY, CIRC
    };

    /**
     * The kind of aperture: a full detector (FULLSCA), a subarray, a region of interest, a
     * combination of apertures, a slit, an aperture of the onboard software or a transformation.
     */
    public enum SiafType {
        FULLSCA, SUBARRAY, ROI, COMPOUND, SLIT, OSS, TRANSFORM
    };

    public SiafType AperType;

    public String Comment;

    public SiafManager siafManager = null;

    /** The V2, V3 reference position of the aperture. */
    public Coords v2V3Ref() {
        return new Coords(V2Ref, V3Ref);
    }

    /** The SIAF this entry belongs to, when known. */
    public SiafManager getSiafManager() {
        return siafManager;
    }

    // for VSpace computation caching
    private boolean fVSpaceComputed = false;
    /**
     * Not cleared when V2Ref, V3Ref, V3IdlYAng or the vertex arrays change; call
     * resetVSpaceVerteces after such a change.
     */
    private Point2D.Double[] fVSpaceVerteces = null;

    /**
     * default (no arg) constructor
     */
    public SiafEntry() {
    }

    /**
     * As the constructor below, with the aperture's type too.
     */
    public SiafEntry(String iAperName, String iInstrName, String iDetName,
            double iV2, double iV3, double iV3IdlAng, SiafType iType, SiafShape iShape,
            double[] iXIdlVert, double[] iYIdlVert) {
        this(iAperName, iInstrName, iDetName, iV2, iV3, iV3IdlAng, iShape, iXIdlVert, iYIdlVert);
        AperType = iType;
    }

    /**
     * Builds an entry from V-frame data only: V2 and V3 in arcsec, the angle in degrees. The
     * vertex arrays are stored as given, not copied. All other fields get placeholder values.
     */
    public SiafEntry(String iAperName, String iInstrName, String iDetName,
            double iV2, double iV3, double iV3IdlAng, SiafShape iShape,
            double[] iXIdlVert, double[] iYIdlVert) {

        AperName = iAperName;
        InstrName = iInstrName;
        DetName = iDetName;
        V2Ref = new Angle(iV2, AngleUnits.ARCSECS);
        V3Ref = new Angle(iV3, AngleUnits.ARCSECS);
        V3IdlYAng = new Angle(iV3IdlAng, AngleUnits.DEGREES);
        AperShape = iShape;
        XIdlVert = iXIdlVert;
        YIdlVert = iYIdlVert;

        // defaults for everything not given
        UseDate = new GregorianCalendar();
        // Reference points sit inside the placeholder sizes, and the detector-to-science step is
        // unrotated and unflipped (angle 0, parity +1).
        XDetSize = 110;
        YDetSize = 110;
        XDetRef = 55;
        YDetRef = 55;
        XSciSize = 100;
        YSciSize = 100;
        XSciScale = 1.0;
        YSciScale = 1.0;
        XSciRef = 50;
        YSciRef = 50;
        DetSciYAng = new Angle(0.0, AngleUnits.DEGREES);
        DetSciParity = 1;
        V3SciXAng = new Angle(0.0, AngleUnits.DEGREES);
        V3SciYAng = new Angle(0.0, AngleUnits.DEGREES);

        // The identity: the coefficients of x and y, without the constant term.
        Sci2IdlDegree = 1;
        Sci2IdlCoefX = new double[] { 1, 0 };
        Sci2IdlCoefY = new double[] { 0, 1 };
        Idl2SciCoefX = new double[] { 1, 0 };
        Idl2SciCoefY = new double[] { 0, 1 };

        VIdlParity = -1;

        Comment = "Most of these are dumb defaults";
    }

    // CONVERTERS...............................................................

    // Pay attention to the parity differences between the planes.
    // We subtract off the origin before we do the rotation (for parity flips
    // and added twists).
    public Point2D.Double detToIdl(Point2D.Double iDet) {
        // Must pass through science coordinates, because the Sci2Idl polynomials take offsets from
        // the science reference.
        Point2D.Double lSci = detToSci(iDet);
        Point2D.Double lIdl = sciToIdl(lSci);
        return lIdl;
    }

    public Point2D.Double detToSci(Point2D.Double iDet) {
        // Offsets about the detector reference keep that point fixed, so XDetRef,YDetRef always
        // maps to XSciRef,YSciRef. Example with DetSciYAng 90 deg and parity +1: detector offset
        // (1, 0) becomes science offset (0, -1).
        double xDelta = iDet.x - XDetRef;
        double yDelta = iDet.y - YDetRef;

        // parity and rotation about the reference point
        double xSci = XSciRef + DetSciParity
                * (xDelta * Angle.cos(DetSciYAng) + yDelta
                                * Angle.sin(DetSciYAng));
        double ySci = YSciRef - xDelta * Angle.sin(DetSciYAng) + yDelta
                * Angle.cos(DetSciYAng);

        Point2D.Double lSci = new Point2D.Double(xSci, ySci);
        return lSci;
    }

    public Point2D.Double sciToIdl(Point2D.Double iSci) {
        // The polynomials see offsets from the science reference; validate expects the reference
        // to land within 0.1 of ideal (0, 0).
        double xSciDelta = iSci.x - XSciRef;
        double ySciDelta = iSci.y - YSciRef;

        // Only the aperture named "NIRCAM A" passes a non-empty label; every other aperture passes
        // an empty string.
        boolean what = "NIRCAM A".equals(AperName);
        String debug = what ? "sciToIdlX" : "";
        double xIdl = Transform.applyDistortionPolynomial(xSciDelta,
                ySciDelta, Sci2IdlDegree, Sci2IdlCoefX, debug);

        debug = what ? "sciToIdlY" : "";
        double yIdl = Transform.applyDistortionPolynomial(xSciDelta,
                ySciDelta, Sci2IdlDegree, Sci2IdlCoefY, debug);
        Point2D.Double lIdl = new Point2D.Double(xIdl, yIdl);
        if (!"".equals(debug)) {
        }
        return lIdl;
    }

    public Point2D.Double idlToDet(Point2D.Double iIdl) {
        Point2D.Double lSci = idlToSci(iIdl);
        Point2D.Double lDet = sciToDet(lSci);
        return lDet;
    }

    public Point2D.Double idlToSci(Point2D.Double iIdl) {
        String debug = "NIRCAM A".equals(AperName) ? "idlToSciX" : "";
        // Ideal input is used without an offset because the ideal reference is the origin; XSciRef
        // and YSciRef are added afterwards. Sci2IdlDegree sets the degree in this direction too.
        double xSci = XSciRef + Transform.applyDistortionPolynomial(iIdl.x,
                iIdl.y, Sci2IdlDegree, Idl2SciCoefX, debug);

        debug = "NIRCAM A".equals(AperName) ? "idlToSciY" : "";
        double ySci = YSciRef + Transform.applyDistortionPolynomial(iIdl.x,
                iIdl.y, Sci2IdlDegree, Idl2SciCoefY, debug);
        Point2D.Double lSci = new Point2D.Double(xSci, ySci);
        if (!"".equals(debug)) {
        }
        return lSci;
    }

    /**
     * Offsets about the science reference make XSciRef,YSciRef always map to XDetRef,YDetRef;
     * validate checks this and the round trip through detToSci to 0.01.
     */
    public Point2D.Double sciToDet(Point2D.Double iSci) {
        double xDelta = iSci.x - XSciRef;
        double yDelta = iSci.y - YSciRef;

        // parity and rotation about the reference point
        double xDet = XDetRef + DetSciParity * xDelta * Angle.cos(DetSciYAng)
                - yDelta * Angle.sin(DetSciYAng);
        double yDet = YDetRef + DetSciParity * xDelta * Angle.sin(DetSciYAng)
                + yDelta * Angle.cos(DetSciYAng);

        Point2D.Double lDet = new Point2D.Double(xDet, yDet);
        return lDet;
    }

    // converts a point from the given frame (ideal, science or detector) to ideal
    public Point2D.Double anyToIdl(Point2D.Double iAnyPoint, RefFrame iFrame) {
        Point2D.Double lIdeal = null;

        if (iFrame.equals(RefFrame.IDEAL)) {
            lIdeal = iAnyPoint;
        } else if (iFrame.equals(RefFrame.SCIENCE)) {
            lIdeal = sciToIdl(iAnyPoint);
        } else if (iFrame.equals(RefFrame.DETECTOR)) {
            lIdeal = detToIdl(iAnyPoint);
        } else {
            throw new IllegalArgumentException("Reference Frame " + iFrame
                    + " not valid in this context.");
        }

        return lIdeal;
    }

    // same story as anyToIdl above.
    public Point2D.Double idlToAny(Point2D.Double iIdl, RefFrame iFrame) {
        Point2D.Double lAnyPoint = null;

        if (iFrame.equals(RefFrame.IDEAL)) {
            lAnyPoint = iIdl;
        } else if (iFrame.equals(RefFrame.SCIENCE)) {
            lAnyPoint = idlToSci(iIdl);
        } else if (iFrame.equals(RefFrame.DETECTOR)) {
            lAnyPoint = idlToDet(iIdl);
        } else {
            throw new IllegalArgumentException("Reference Frame " + iFrame
                    + " not valid in this context.");
        }

        return lAnyPoint;
    }

    /**
     * When set, both tangent-plane converters discard their result and return the linear one
     * instead.
     */
    boolean dumb = false;

    // Other attempt that does not require the computation of PA
    public Point2D.Double vToIdlPrecise(Coords iVPoint) {
        Coords lVAtTangent = new Coords(V2Ref, V3Ref);
        Point2D.Double lSiafAtTangent = new Point2D.Double(0, 0);

        Point2D.Double lIdl = Transform.angularToTangentPlane(lVAtTangent,
                lSiafAtTangent, iVPoint, V3IdlYAng.times(-1));

        // Parity goes on after the projection here and is removed before it in idlToVPrecise, so
        // the two mirror each other.
        lIdl.x *= VIdlParity;
        if (dumb) {
            Point2D.Double lLocalVal = vToIdl(iVPoint);
            lIdl = lLocalVal;
        }
        return lIdl;
    }

    // Attempt that does not require the computation of PA
    public Coords idlToVPrecise(Point2D.Double iIdl) {
        // Parity is removed before projecting, the reverse of the order used in vToIdlPrecise.
        Point2D.Double lIdealPosParity = new Point2D.Double(iIdl.x * VIdlParity, iIdl.y);

        Coords lVAtTangent = new Coords(V2Ref, V3Ref);
        Point2D.Double lSiafAtTangent = new Point2D.Double(0, 0);

        Coords lV = Transform.tangentPlaneToAngular(lVAtTangent,
                lSiafAtTangent, lIdealPosParity, V3IdlYAng.times(-1));
        if (dumb) {
            Coords lLocalVal = idlToV(iIdl);
            lV = lLocalVal;
        }
        return lV;
    }

    // Linear V2V3 to ideal conversion; we always internally work in arcsec.
    public Point2D.Double vToIdl(Coords iVPoint) {
        Angle lV2 = iVPoint.lon();
        Angle lV3 = iVPoint.lat();

        double xIdl = VIdlParity
                * ((lV2.inArcsecs() - V2Ref.inArcsecs())
                        * Angle.cos(V3IdlYAng) - (lV3.inArcsecs() - V3Ref
                        .inArcsecs()) * Angle.sin(V3IdlYAng));
        double yIdl = (lV2.inArcsecs() - V2Ref.inArcsecs())
                * Angle.sin(V3IdlYAng) + (lV3.inArcsecs() - V3Ref.inArcsecs())
                * Angle.cos(V3IdlYAng);

        Point2D.Double lIdl = new Point2D.Double(xIdl, yIdl);
        return lIdl;
    }

    // Inverse of vToIdl above.
    public Coords idlToV(Point2D.Double iIdl) {
        // Applies the transposed rotation of vToIdl with the parity on ideal X, so the two are
        // exact inverses. Example with V3IdlYAng 0, parity -1 and reference (0, 0): ideal (-10, 5)
        // gives V (10", 5").
        double deltaV2 = VIdlParity * iIdl.x * Angle.cos(V3IdlYAng) + iIdl.y
                * Angle.sin(V3IdlYAng);
        double deltaV3 = -VIdlParity * iIdl.x * Angle.sin(V3IdlYAng) + iIdl.y
                * Angle.cos(V3IdlYAng);

        Angle v2 = new Angle(deltaV2, AngleUnits.ARCSECS).plus(V2Ref);
        Angle v3 = new Angle(deltaV3, AngleUnits.ARCSECS).plus(V3Ref);

        return new Coords(v2, v3);
    }

    /**
     * Uses the linear idlToV, not idlToVPrecise; vToSiaf likewise uses vToIdl.
     */
    public Coords siafToV(RefFrame iFrame, Point2D.Double iSiafPoint) {
        Point2D.Double lIdeal = anyToIdl(iSiafPoint, iFrame);
        Coords lV = idlToV(lIdeal);
        return lV;
    }

    public Point2D.Double vToSiaf(RefFrame iFrame, Coords iVPoint) {
        Point2D.Double lIdeal = vToIdl(iVPoint);
        Point2D.Double lSiafPoint = idlToAny(lIdeal, iFrame);
        return lSiafPoint;
    }

    /**
     * Entries are compared with equals, which SiafEntry inherits from Object, so two distinct
     * entries with the same name still take the V2/V3 path. If entry and frame both match, the
     * input instance itself is returned.
     */
    public static Point2D.Double convert(Point2D.Double iInPoint,
            RefFrame iInFrame, SiafEntry iInSiaf, RefFrame iOutFrame,
            SiafEntry iOutSiaf) {

        // if nothing differs, the point is returned unchanged
        Point2D.Double lOutPoint = iInPoint;

        if (iInSiaf.equals(iOutSiaf)) {
            if (!iInFrame.equals(iOutFrame)) {
                // Converting within a SIAF between different frames
                Point2D.Double lIdl = iInSiaf.anyToIdl(iInPoint, iInFrame);
                lOutPoint = iInSiaf.idlToAny(lIdl, iOutFrame);
            }
        } else {
            // converting between two different SIAFs
            Coords lVCoords = iInSiaf.siafToV(iInFrame, iInPoint);

            lOutPoint = iOutSiaf.vToSiaf(iOutFrame, lVCoords);
        }
        return lOutPoint;
    }

    @Override
    public Angle vOrientToIdlYPosAng(Angle iVOrient) {
        // Example: V orientation 350 deg with V3IdlYAng 20 deg sums to 370 deg before
        // normalization.
        Angle lIdlYPosAng = iVOrient.plus(V3IdlYAng).normalizedNonnegative();
        return lIdlYPosAng;
    }

    @Override
    public Angle idlYPosAngToVOrient(Angle iIdlPosAng) {
        // Example: 10 deg with V3IdlYAng 20 deg gives -10 deg, which the normalization makes
        // nonnegative.
        Angle lVOrient = iIdlPosAng.minus(V3IdlYAng).normalizedNonnegative();
        return lVOrient;
    }

    /**
     * Computed once with the linear idlToV and returned as the cached array itself, so all callers
     * share it. YIdlVert must be at least as long as XIdlVert, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public Point2D.Double[] getVSpaceVerteces() {
        if (!fVSpaceComputed) {
            Point2D.Double[] lNewVerts = new Point2D.Double[XIdlVert.length];
            for (int i = 0; i < XIdlVert.length; i++) {
                Point2D.Double lIdlVertex = new Point2D.Double(XIdlVert[i],
                        YIdlVert[i]);
                Coords lVSpaceVertex = idlToV(lIdlVertex);
                lNewVerts[i] = new Point2D.Double(lVSpaceVertex.lon()
                        .inArcsecs(), lVSpaceVertex.lat().inArcsecs());
            }
            fVSpaceVerteces = lNewVerts;
            fVSpaceComputed = true;
        }
        return fVSpaceVerteces;
    }

    /**
     * Clears only the flag; the next getVSpaceVerteces call recomputes the vertices.
     */
    public void resetVSpaceVerteces() {
        fVSpaceComputed = false;
    }

    protected void checkNumOfCoefficients(Collection<SiafProblem> iProblems) {
        // Num of polynomial coefficients: should be (N+1)(N+2)/2 - 1
        // where N = Sci2IdlDegree. And then, must remove the constant term,
        // which is assumed to MUST BE ZERO.
        int expectedCoeffSize = (((Sci2IdlDegree + 1) * (Sci2IdlDegree + 2)) / 2) - 1;

        if (Idl2SciCoefX.length != expectedCoeffSize) {
            iProblems
                    .add(new SiafProblem(
                            this,
                            SiafProblem.Severity.ERROR,
                            "Idl2SciCoefX length is "
                                    + Idl2SciCoefX.length
                                    + ", not "
                                    + expectedCoeffSize
                                    + " which is implied by Sci2IdlDegree of "
                                    + Sci2IdlDegree, null));
        }
        if (Idl2SciCoefY.length != expectedCoeffSize) {
            iProblems
                    .add(new SiafProblem(
                            this,
                            SiafProblem.Severity.ERROR,
                            "Idl2SciCoefY length is "
                                    + Idl2SciCoefY.length
                                    + ", not "
                                    + expectedCoeffSize
                                    + " which is implied by Sci2IdlDegree of "
                                    + Sci2IdlDegree, null));
        }
        if (Sci2IdlCoefX.length != expectedCoeffSize) {
            iProblems
                    .add(new SiafProblem(
                            this,
                            SiafProblem.Severity.ERROR,
                            "Sci2IdlCoefX length is "
                                    + Sci2IdlCoefX.length
                                    + ", not "
                                    + expectedCoeffSize
                                    + " which is implied by Sci2IdlDegree of "
                                    + Sci2IdlDegree, null));
        }
        if (Sci2IdlCoefY.length != expectedCoeffSize) {
            iProblems
                    .add(new SiafProblem(
                            this,
                            SiafProblem.Severity.ERROR,
                            "Sci2IdlCoefY length is "
                                    + Sci2IdlCoefY.length
                                    + ", not "
                                    + expectedCoeffSize
                                    + " which is implied by Sci2IdlDegree of "
                                    + Sci2IdlDegree, null));
        }
    }

    /**
     * Reports problems in the returned list rather than throwing. The vertex and coefficient
     * arrays must be non-null, or a NullPointerException is thrown.
     */
    public List<SiafProblem> validate() {
        Vector<SiafProblem> lProblems = new Vector<SiafProblem>();

        // # of ideal vertces in X and Y should be the same
        if (XIdlVert.length != YIdlVert.length) {
            lProblems.add(new SiafProblem(this, SiafProblem.Severity.ERROR,
                    "Number of ideal verteces in X (" + XIdlVert.length
                            + ") does not match number in Y("
                            + YIdlVert.length + ").", null));
        }

        // Num of polynomial coefficients: should be (N+1)(N+2)/2 - 1
        // where N = Sci2IdlDegree. And then, must remove the constant term,
        // which is assumed to MUST BE ZERO.
        checkNumOfCoefficients(lProblems);

        // Science corners run from 0 to size - 1 in each axis; the placeholder size 100 gives 0
        // and 99.
        Point2D.Double lSciVerteces[] = {
                new Point2D.Double(0f, 0f),
                new Point2D.Double(0f, YSciSize - 1),
                new Point2D.Double(XSciSize - 1, 0f),
                new Point2D.Double(XSciSize - 1, YSciSize - 1) };

        for (Point2D.Double lSciVertex : lSciVerteces) {
            Point2D.Double lComputedIdlVertex = sciToIdl(lSciVertex);

            // the computed corner should be one of the SIAF's ideal vertices
            if (findIdlVertex(lComputedIdlVertex) < 0) {
                lProblems.add(new SiafProblem(this,
                        SiafProblem.Severity.WARNING,
                        "Computed ideal vertex: " + lComputedIdlVertex
                                + " not found in SIAF vertices.", null));
            }

            // test roundtrip: sci -> idl -> sci
            Point2D.Double lComputedSciVertex = idlToSci(lComputedIdlVertex);
            // The polynomial round trip may be off by up to one pixel, while the purely linear
            // detector round trip below allows only 0.01.
            if (!fuzzyEquals(lSciVertex, lComputedSciVertex, 1.0)) {
                lProblems.add(new SiafProblem(this,
                        SiafProblem.Severity.ERROR,
                        "Roundtrip transform failed for Sci to Idl verteces: "
                                + lSciVertex + ".  Result is: "
                                + lComputedSciVertex, null));
            }

            // test roundtrip for sci to det too: sci -> det -> sci
            Point2D.Double lComputedDetVertex = sciToDet(lSciVertex);
            lComputedSciVertex = detToSci(lComputedDetVertex);
            if (!fuzzyEquals(lSciVertex, lComputedSciVertex, 0.01)) {
                lProblems.add(new SiafProblem(this,
                        SiafProblem.Severity.ERROR,
                        "Roundtrip transform failed for Sci to Det verteces: "
                                + lSciVertex + ".  Result is: "
                                + lComputedSciVertex, null));
            }
        }

        // now make sure all reference points match up as well
        Point2D.Double lSciRef = new Point2D.Double(XSciRef, YSciRef);
        Point2D.Double lDetRef = new Point2D.Double(XDetRef, YDetRef);
        Point2D.Double lIdlRef = new Point2D.Double(0, 0);

        // compare computed detector ref against detector ref
        Point2D.Double lComputedDetRef = sciToDet(lSciRef);
        if (!fuzzyEquals(lComputedDetRef, lDetRef, 0.01)) {
            lProblems.add(new SiafProblem(this,
                    SiafProblem.Severity.ERROR, "Computed detector ref point: "
                            + lComputedDetRef
                            + " doesn't match SIAF detector ref point: "
                            + lDetRef, null));
        }

        // compare computed ideal ref against ideal ref
        Point2D.Double lComputedIdlRef = sciToIdl(lSciRef);
        // The ideal reference is the origin, so this checks the Sci2Idl result at zero science
        // offset.
        if (!fuzzyEquals(lComputedIdlRef, lIdlRef, 0.1)) {
            lProblems.add(new SiafProblem(this, SiafProblem.Severity.ERROR,
                    "Computed ideal ref point: " + lComputedIdlRef
                            + " doesn't match SIAF ideal ref point: "
                            + lIdlRef, null));
        }

        // compare computed science ref against science ref
        Point2D.Double lComputedSciRef = idlToSci(lIdlRef);
        if (!fuzzyEquals(lComputedSciRef, lSciRef, 0.1)) {
            lProblems.add(new SiafProblem(this, SiafProblem.Severity.ERROR,
                    "Computed science ref point: " + lComputedSciRef
                            + " doesn't match SIAF science ref point: "
                            + lSciRef, null));
        }

        return lProblems;
    }

    // compare two points
    private boolean fuzzyEquals(Point2D.Double p1, Point2D.Double p2,
            double epsilon) {
        boolean lEquals = false;
        // Two nulls count as equal; one null never equals a point.
        if ((p1 == null) || (p2 == null)) {
            lEquals = p1 == p2;
        } else {
            lEquals = fuzzyEquals(p1.getX(), p2.getX(), epsilon)
                    && fuzzyEquals(p1.getY(), p2.getY(), epsilon);
        }
        return lEquals;
    }

    // quick fuzzy compare
    private static boolean fuzzyEquals(double d1, double d2, double epsilon) {
        // Strict bounds: a difference of exactly epsilon counts as unequal, and a NaN on either
        // side is never equal.
        boolean lEquals = ((d1 - epsilon) < d2) && ((d1 + epsilon) > d2);
        return lEquals;
    }

    /**
     * Returns the index of the first ideal vertex within 0.1 in both axes, or -1; stops at the end
     * of the shorter vertex array.
     */
    private int findIdlVertex(Point2D.Double iVertex) {
        int lVertexIndex = -1;
        for (int i = 0; (i < XIdlVert.length) && (i < YIdlVert.length)
                && (lVertexIndex == -1); i++) {
            if (fuzzyEquals(iVertex.getX(), XIdlVert[i], 0.1)
                    && fuzzyEquals(iVertex.getY(), YIdlVert[i], 0.1)) {
                lVertexIndex = i;
            }
        }
        return lVertexIndex;
    }

    @Override
    public String toString() {
        return AperName;
    }

    @Override
    public Angle getAngleOffset() {
        // The same angle that the two orientation converters add and subtract.
        return V3IdlYAng;
    }

    @Override
    public String getApertureName() {
        return AperName;
    }

}
