/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): an instrument
 * aperture, an outline in the telescope's V2/V3 frame (arcseconds) with a reference point and an
 * ideal X/Y frame (the frame of POS TARG offsets) turned by the angle offset from V3 and possibly
 * mirrored. Angles are degrees.
 */
package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;
import java.util.List;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafManager;

import org.jdom2.Element;

public interface ApertureIF {

    String getName();

    /** The aperture's kind, such as its instrument aperture name. */
    String getType();

    /** The instrument. */
    String getGroup();

    /** The name Aladin shows. */
    String getAladinName();

    /** The name in the science instrument aperture file. */
    String getSiafName();

    /** The reference point in V2/V3. */
    Point2D.Double getReferenceOffset();

    /** The angle from V3 to the ideal Y axis. */
    double getAngleOffset();

    /** The angle offset of the primary aperture (the aperture itself unless composite). */
    double getCompositePrimaryAngle();

    /** The primary aperture (the aperture itself unless composite). */
    ApertureIF getCompositePrimaryAperture();

    /** An ideal X/Y offset as a V2/V3 offset; null for null. */
    Point2D.Double getVOffsetFromXYOffset(Point2D.Double xyOffset);

    /**
     * An ideal X/Y offset given as Coords (longitude X, latitude Y, as scan lines hold them),
     * turned further by the angle, as a V2/V3 offset (arcsec); null for null.
     */
    Point2D.Double rotateCoord(Coords xy, double angle);

    /**
     * The V2/V3 point that lies on the target when the aperture is moved by the V2/V3 offset: the
     * reference point minus the offset (a null offset is none).
     */
    Point2D.Double getVReferencePoint(ApertureIF reference, Point2D.Double referenceOffset, Point2D.Double vOffset);

    /**
     * The ideal X/Y offset (POS TARG) of the proposed position from the target, both as "RA Dec"
     * texts, when V3 lies at the orient (position angle east of north) and V2 90 degrees further.
     */
    Point2D.Double computePosTarg(String target, String proposed, double orient);

    /**
     * The position the ideal X/Y offset (POS TARG, arcsec) leads to from the target when V3 lies
     * at the orient: the inverse of computePosTarg.
     */
    Coords computePosTargDestination(Point2D.Double posTarg, Coords target, Angle orient);

    /** The outline's vertices relative to the point; with mirror, V2 is negated (east to the left). */
    Point2D.Double[] getRelativeVPosition(Point2D.Double point, boolean mirror);

    /** The outline's vertices relative to the reference offset moved by the V2/V3 offset. */
    Point2D.Double[] getRelativeVPosition(ApertureIF reference, Point2D.Double referenceOffset,
            Point2D.Double vOffset, boolean mirror);

    /**
     * getRelativeVPosition(reference, its reference offset, vOffset, false) as text: the field of
     * view's offsets are V2/V3 offsets from the target, as the offset and proper motion lines are.
     */
    String getRelativeVPositionString(ApertureIF reference, Point2D.Double vOffset);

    /** A VOTable RESOURCE drawing the outline as getRelativeVPositionString lists it. */
    Element getDomElementVOffset(ApertureIF reference, Point2D.Double vOffset);

    /** The farthest distance from the V2/V3 point to the outline: the outer radius it sweeps when rolled there. */
    double maxExtent(double v2, double v3);

    /** The nearest distance from the point to the outline, 0 inside: the inner radius swept. */
    double minExtent(double v2, double v3);

    /** The radius around the point that the aperture covers at every roll (0 if outside). */
    double guaranteedCoverageRadius(double v2, double v3);

    /** The direction from the point to the reference point, from V3 towards V2, in [0, 360). */
    double angleToFiducial(double v2, double v3);

    /**
     * How far the outline reaches, seen from the point, to the positive or negative side of the
     * direction to the reference point, widened by the field radius (arcsec). The fourth argument
     * is not used.
     */
    double maxSpread(double v2, double v3, double fieldRadius, Object unused, Aperture.SpreadType side);

    /**
     * A copy named as given and moved by the ideal X/Y offset; with moveReference its reference
     * point moves too.
     */
    ApertureIF createOffsetCopy(String name, Point2D.Double xyOffset, boolean moveReference);

    /**
     * The outlines as sky polygons when getVReferencePoint(reference, null, vOffset) lies on the
     * target, V3 at the orient (position angle east of north) and V2
     * 90 degrees further. The first argument is not used; the stand-in has no hidden apertures,
     * so visible does not matter.
     */
    List<STCShape> getSTCShapes(Object shapeGroup, ApertureIF reference, Point2D.Double vOffset, boolean visible,
            Coords target, Angle orient);

    /**
     * The SIAF of the aperture's observatory for an aperture read from one (the entry's manager);
     * null for apertures of a focal plane file.
     */
    SiafManager getSiafManager();

    String toDebugString();
}
