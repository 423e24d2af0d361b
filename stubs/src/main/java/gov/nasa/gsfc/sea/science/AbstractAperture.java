/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea): the geometry shared by its apertures,
 * computed from the outline, reference point, angle offset and parity (see ApertureIF).
 */
package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafManager;
import jsky.science.Coordinates;

import org.jdom2.Element;

abstract class AbstractAperture implements ApertureIF {

    /** The outline in V2/V3 (arcsec); for several outlines, all their vertices. */
    abstract Point2D.Double[][] getVOutlines();

    /** -1 if ideal X runs against V2 when the angle offset is 0, else 1. */
    abstract int getParity();

    @Override
    public double getCompositePrimaryAngle() {
        return getAngleOffset();
    }

    @Override
    public ApertureIF getCompositePrimaryAperture() {
        return this;
    }

    @Override
    public Point2D.Double getVOffsetFromXYOffset(Point2D.Double xy) {
        if (xy == null) {
            return null;
        }
        double t = Math.toRadians(getAngleOffset());
        int p = getParity();
        return new Point2D.Double(p * xy.x * Math.cos(t) + xy.y * Math.sin(t),
                -p * xy.x * Math.sin(t) + xy.y * Math.cos(t));
    }

    @Override
    public Point2D.Double rotateCoord(Coords xy, double angle) {
        if (xy == null) {
            return null;
        }
        double x = xy.lon().inArcsecs();
        double y = xy.lat().inArcsecs();
        double t = Math.toRadians(angle);
        return getVOffsetFromXYOffset(new Point2D.Double(x * Math.cos(t) - y * Math.sin(t), x * Math.sin(t) + y * Math.cos(t)));
    }

    /** Inverse of getVOffsetFromXYOffset. */
    Point2D.Double getXYOffsetFromVOffset(Point2D.Double v) {
        double t = Math.toRadians(getAngleOffset());
        return new Point2D.Double(getParity() * (v.x * Math.cos(t) - v.y * Math.sin(t)),
                v.x * Math.sin(t) + v.y * Math.cos(t));
    }

    @Override
    public Point2D.Double getVReferencePoint(ApertureIF reference, Point2D.Double referenceOffset, Point2D.Double vOffset) {
        Point2D.Double base = referenceOffset != null ? referenceOffset
                : reference != null ? reference.getReferenceOffset() : getReferenceOffset();
        return vOffset == null ? new Point2D.Double(base.x, base.y) : new Point2D.Double(base.x - vOffset.x, base.y - vOffset.y);
    }

    @Override
    public Point2D.Double computePosTarg(String target, String proposed, double orient) {
        Coordinates from = Coordinates.valueOf(target);
        Coordinates to = Coordinates.valueOf(proposed);
        // gnomonic projection of the proposed position about the target: east, north (arcsec)
        double ra0 = Math.toRadians(from.getRa());
        double dec0 = Math.toRadians(from.getDec());
        double ra = Math.toRadians(to.getRa());
        double dec = Math.toRadians(to.getDec());
        double cosC = Math.sin(dec0) * Math.sin(dec) + Math.cos(dec0) * Math.cos(dec) * Math.cos(ra - ra0);
        double east = Math.toDegrees(Math.cos(dec) * Math.sin(ra - ra0) / cosC) * 3600.0;
        double north = Math.toDegrees((Math.cos(dec0) * Math.sin(dec) - Math.sin(dec0) * Math.cos(dec) * Math.cos(ra - ra0)) / cosC) * 3600.0;
        double o = Math.toRadians(orient);
        Point2D.Double v = new Point2D.Double(east * Math.cos(o) - north * Math.sin(o), east * Math.sin(o) + north * Math.cos(o));
        return getXYOffsetFromVOffset(v);
    }

    @Override
    public Coords computePosTargDestination(Point2D.Double posTarg, Coords target, Angle orient) {
        Point2D.Double v = getVOffsetFromXYOffset(posTarg);
        double o = orient.inRadians();
        // east, north (radians) of the destination in the gnomonic projection about the target
        double x = Math.toRadians((v.x * Math.cos(o) + v.y * Math.sin(o)) / 3600.0);
        double y = Math.toRadians((-v.x * Math.sin(o) + v.y * Math.cos(o)) / 3600.0);
        double rho = Math.hypot(x, y);
        if (rho == 0) {
            return new Coords(target);
        }
        double c = Math.atan(rho);
        double ra0 = target.ra().inRadians();
        double dec0 = target.dec().inRadians();
        double dec = Math.asin(Math.cos(c) * Math.sin(dec0) + y * Math.sin(c) * Math.cos(dec0) / rho);
        double ra = ra0 + Math.atan2(x * Math.sin(c), rho * Math.cos(dec0) * Math.cos(c) - y * Math.sin(dec0) * Math.sin(c));
        return new Coords(Angle.degrees(Math.toDegrees(ra)), Angle.degrees(Math.toDegrees(dec)));
    }

    private Point2D.Double[] allVertices() {
        Point2D.Double[][] outlines = getVOutlines();
        int n = 0;
        for (Point2D.Double[] outline : outlines) {
            n += outline.length;
        }
        Point2D.Double[] all = new Point2D.Double[n];
        int i = 0;
        for (Point2D.Double[] outline : outlines) {
            for (Point2D.Double vertex : outline) {
                all[i++] = vertex;
            }
        }
        return all;
    }

    static Point2D.Double[] relative(Point2D.Double[] vertices, double x0, double y0, boolean mirror) {
        Point2D.Double[] result = new Point2D.Double[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            double x = vertices[i].x - x0;
            result[i] = new Point2D.Double(mirror ? -x : x, vertices[i].y - y0);
        }
        return result;
    }

    @Override
    public Point2D.Double[] getRelativeVPosition(Point2D.Double point, boolean mirror) {
        return relative(allVertices(), point.x, point.y, mirror);
    }

    @Override
    public Point2D.Double[] getRelativeVPosition(ApertureIF reference, Point2D.Double referenceOffset,
            Point2D.Double vOffset, boolean mirror) {
        return getRelativeVPosition(getVReferencePoint(reference, referenceOffset, vOffset), mirror);
    }

    private Point2D.Double[][] relativeOutlines(ApertureIF reference, Point2D.Double vOffset) {
        Point2D.Double base = getVReferencePoint(reference, null, vOffset);
        Point2D.Double[][] outlines = getVOutlines();
        Point2D.Double[][] result = new Point2D.Double[outlines.length][];
        for (int i = 0; i < outlines.length; i++) {
            result[i] = relative(outlines[i], base.x, base.y, false);
        }
        return result;
    }

    @Override
    public String getRelativeVPositionString(ApertureIF reference, Point2D.Double vOffset) {
        StringBuilder text = new StringBuilder(getName()).append(':');
        for (Point2D.Double[] outline : relativeOutlines(reference, vOffset)) {
            text.append('\n');
            for (Point2D.Double vertex : outline) {
                text.append(String.format(Locale.US, " (%.3f, %.3f)", vertex.x, vertex.y));
            }
        }
        return text.append('\n').toString();
    }

    @Override
    public Element getDomElementVOffset(ApertureIF reference, Point2D.Double vOffset) {
        Element resource = VoTableUtil.getElement("RESOURCE", new String[][] {{"ID", getName()}, {"name", getName()}});
        Point2D.Double[][] outlines = relativeOutlines(reference, vOffset);
        for (int i = 0; i < outlines.length; i++) {
            String id = outlines.length == 1 ? getName() : getName() + " " + (i + 1);
            Element table = VoTableUtil.getElement("TABLE", new String[][] {{"ID", id}, {"name", id}});
            table.addContent(VoTableUtil.getElement("PARAM", new String[][] {{"name", "Region"}, {"value", "Polygon"}}));
            table.addContent(VoTableUtil.getField("VXO", "VertexXOffset", "float", "arcsec",
                    "stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]"));
            table.addContent(VoTableUtil.getField("VYO", "VertexYOffset", "float", "arcsec",
                    "stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]"));
            table.addContent(VoTableUtil.getPolygonTableData(id, outlines[i]));
            resource.addContent(table);
        }
        return resource;
    }

    @Override
    public List<STCShape> getSTCShapes(Object shapeGroup, ApertureIF reference, Point2D.Double vOffset, boolean visible,
            Coords target, Angle orient) {
        Point2D.Double base = getVReferencePoint(reference, null, vOffset);
        List<STCShape> shapes = new ArrayList<>();
        for (Point2D.Double[] outline : getVOutlines()) {
            Coords[] sky = new Coords[outline.length];
            for (int i = 0; i < outline.length; i++) {
                double dv2 = outline[i].x - base.x;
                double dv3 = outline[i].y - base.y;
                sky[i] = target.add(Angle.arcsecs(Math.hypot(dv2, dv3)),
                        Angle.degrees(orient.inDegrees() + Math.toDegrees(Math.atan2(dv2, dv3))));
            }
            shapes.add(new STCShape(STCShape.POLYGON, sky));
        }
        return shapes;
    }

    @Override
    public double maxExtent(double v2, double v3) {
        double max = 0;
        for (Point2D.Double vertex : allVertices()) {
            max = Math.max(max, vertex.distance(v2, v3));
        }
        return max;
    }

    @Override
    public double minExtent(double v2, double v3) {
        double min = Double.MAX_VALUE;
        for (Point2D.Double[] outline : getVOutlines()) {
            if (inside(outline, v2, v3)) {
                return 0;
            }
            min = Math.min(min, distanceToEdges(outline, v2, v3));
        }
        return min;
    }

    @Override
    public double guaranteedCoverageRadius(double v2, double v3) {
        double radius = 0;
        for (Point2D.Double[] outline : getVOutlines()) {
            if (inside(outline, v2, v3)) {
                radius = Math.max(radius, distanceToEdges(outline, v2, v3));
            }
        }
        return radius;
    }

    private static boolean inside(Point2D.Double[] outline, double x, double y) {
        boolean in = false;
        for (int i = 0, j = outline.length - 1; i < outline.length; j = i++) {
            Point2D.Double a = outline[i];
            Point2D.Double b = outline[j];
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    private static double distanceToEdges(Point2D.Double[] outline, double x, double y) {
        double min = Double.MAX_VALUE;
        for (int i = 0, j = outline.length - 1; i < outline.length; j = i++) {
            min = Math.min(min, java.awt.geom.Line2D.ptSegDist(outline[j].x, outline[j].y, outline[i].x, outline[i].y, x, y));
        }
        return min;
    }

    private static double direction(double fromX, double fromY, double toX, double toY) {
        double angle = Math.toDegrees(Math.atan2(toX - fromX, toY - fromY));
        return angle < 0 ? angle + 360.0 : angle;
    }

    @Override
    public double angleToFiducial(double v2, double v3) {
        Point2D.Double reference = getReferenceOffset();
        return direction(v2, v3, reference.x, reference.y);
    }

    @Override
    public double maxSpread(double v2, double v3, double fieldRadius, Object unused, Aperture.SpreadType side) {
        double fiducial = angleToFiducial(v2, v3);
        double spread = 0;
        for (Point2D.Double vertex : allVertices()) {
            double distance = vertex.distance(v2, v3);
            if (distance == 0) {
                continue;
            }
            double a = direction(v2, v3, vertex.x, vertex.y) - fiducial;
            a = a > 180 ? a - 360 : a <= -180 ? a + 360 : a;
            double widened = (side == Aperture.SpreadType.POS ? a : -a) + Math.toDegrees(Math.atan(fieldRadius / distance));
            spread = Math.max(spread, widened);
        }
        return spread;
    }

    @Override
    public SiafManager getSiafManager() {
        return null;
    }

    @Override
    public String toDebugString() {
        Point2D.Double reference = getReferenceOffset();
        return String.format(Locale.US, "%s [type %s, group %s, SIAF %s] reference (%.3f, %.3f) angle %.4f parity %d",
                getName(), getType(), getGroup(), getSiafName(), reference.x, reference.y, getAngleOffset(), getParity());
    }
}
