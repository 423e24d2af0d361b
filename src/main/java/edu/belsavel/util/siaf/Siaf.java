package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shapes for drawing SIAF apertures: an aperture's outline in one of its frames (ideal, science or
 * detector), its axes, and the V2/V3 axes, all expressed in the frame of a reference aperture.
 */
public final class Siaf {

    private Siaf() {
    }

    /** The corners of the aperture in the frame: the ideal vertices, or the pixel area's corners. */
    private static Point2D.Double[] corners(SiafEntry entry, RefFrame frame) {
        switch (frame) {
            case SCIENCE:
                return box(entry.XSciSize, entry.YSciSize);
            case DETECTOR:
                return box(entry.XDetSize, entry.YDetSize);
            default:
                Point2D.Double[] vertices = new Point2D.Double[entry.XIdlVert.length];
                for (int i = 0; i < vertices.length; i++) {
                    vertices[i] = new Point2D.Double(entry.XIdlVert[i], entry.YIdlVert[i]);
                }
                return vertices;
        }
    }

    private static Point2D.Double[] box(int xSize, int ySize) {
        return new Point2D.Double[] { new Point2D.Double(0.5, 0.5), new Point2D.Double(xSize + 0.5, 0.5),
            new Point2D.Double(xSize + 0.5, ySize + 0.5), new Point2D.Double(0.5, ySize + 0.5) };
    }

    private static Point2D.Double between(Point2D.Double a, Point2D.Double b, double t) {
        return new Point2D.Double(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    private static void line(Path2D.Double path, Point2D.Double from, Point2D.Double to, int steps,
            SiafEntry entry, RefFrame frame, SiafEntry refSiaf, RefFrame refFrame) {
        for (int step = 0; step <= steps; step++) {
            Point2D.Double p = SiafEntry.convert(between(from, to, (double) step / steps), frame, entry, refFrame, refSiaf);
            if (step == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
    }

    /** The aperture's outline in the frame, its corners joined by straight lines in the reference frame. */
    public static Shape getSiafShape(SiafEntry entry, RefFrame frame, SiafEntry refSiaf, RefFrame refFrame) {
        Path2D.Double path = new Path2D.Double();
        Point2D.Double[] corners = corners(entry, frame);
        for (int i = 0; i < corners.length; i++) {
            Point2D.Double p = SiafEntry.convert(corners[i], frame, entry, refFrame, refSiaf);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.closePath();
        return path;
    }

    /**
     * The aperture's outline in the frame with each side mapped point by point (so distortion shows
     * as curvature), in the reference frame. With more than two grid lines, the lines between the
     * first and third corners' sides are drawn as well, dividing the aperture evenly.
     *
     * @param steps the points per side
     * @param gridLines the lines across the aperture in each direction, its two sides included
     */
    public static Shape getCurvedSiafShape(SiafEntry entry, RefFrame frame, SiafEntry refSiaf, RefFrame refFrame,
            int steps, int gridLines) {
        Path2D.Double path = new Path2D.Double();
        Point2D.Double[] corners = corners(entry, frame);
        for (int i = 0; i < corners.length; i++) {
            line(path, corners[i], corners[(i + 1) % corners.length], steps, entry, frame, refSiaf, refFrame);
        }
        if (corners.length == 4) {
            for (int k = 1; k < gridLines - 1; k++) {
                double t = (double) k / (gridLines - 1);
                line(path, between(corners[0], corners[1], t), between(corners[3], corners[2], t), steps, entry, frame, refSiaf, refFrame);
                line(path, between(corners[0], corners[3], t), between(corners[1], corners[2], t), steps, entry, frame, refSiaf, refFrame);
            }
        }
        return path;
    }

    /**
     * The X and Y axes of the frame, from its origin, as arrows 30% as long as the shorter side of
     * the aperture's outline (in that frame), in the reference frame.
     */
    public static Shape getAxes(SiafEntry entry, RefFrame frame, Shape aperShape, SiafEntry refSiaf, RefFrame refFrame) {
        Rectangle2D bounds = aperShape.getBounds2D();
        double length = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.3;
        Path2D.Double path = new Path2D.Double();
        arrow(path, length, 0, frame, entry, refSiaf, refFrame);
        arrow(path, 0, length, frame, entry, refSiaf, refFrame);
        return path;
    }

    private static void arrow(Path2D.Double path, double x, double y, RefFrame frame, SiafEntry entry,
            SiafEntry refSiaf, RefFrame refFrame) {
        Point2D.Double origin = SiafEntry.convert(new Point2D.Double(0, 0), frame, entry, refFrame, refSiaf);
        Point2D.Double tip = SiafEntry.convert(new Point2D.Double(x, y), frame, entry, refFrame, refSiaf);
        addArrow(path, origin, tip);
    }

    private static void addArrow(Path2D.Double path, Point2D.Double origin, Point2D.Double tip) {
        path.moveTo(origin.x, origin.y);
        path.lineTo(tip.x, tip.y);
        double angle = Math.atan2(tip.y - origin.y, tip.x - origin.x);
        double head = origin.distance(tip) / 8;
        for (double side : new double[] { Math.PI * 5 / 6, -Math.PI * 5 / 6 }) {
            path.moveTo(tip.x, tip.y);
            path.lineTo(tip.x + head * Math.cos(angle + side), tip.y + head * Math.sin(angle + side));
        }
    }

    /** The V2 and V3 axes, as arrows of the given length in arcsec from V2 = V3 = 0, in the reference frame. */
    public static Shape getVAxes(int length, SiafEntry refSiaf, RefFrame refFrame) {
        Point2D.Double origin = refSiaf.vToSiaf(refFrame, new Coords(Angle.ZERO, Angle.ZERO));
        Path2D.Double path = new Path2D.Double();
        addArrow(path, origin, refSiaf.vToSiaf(refFrame, new Coords(Angle.arcsecs(length), Angle.ZERO)));
        addArrow(path, origin, refSiaf.vToSiaf(refFrame, new Coords(Angle.ZERO, Angle.arcsecs(length))));
        return path;
    }
}
