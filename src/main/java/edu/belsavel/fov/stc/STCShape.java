/*
 * Holds a shape kind and its vertex array and derives every output from them on demand. STC-S text
 * is built by appending each vertex's RA and Dec to the kind. SVG output projects the vertices
 * about a given centre. getSvgExtent and getSvgRepresentation share one projection, so a bounding
 * box and a polygon computed with the same centre match. The array is stored and returned as
 * given, with no copy, so changes made through getCoords show in later output.
 */
package edu.belsavel.fov.stc;

import edu.belsavel.util.coords.Coords;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An IVOA STC region shape on the sky, a polygon through RA/Dec vertices (degrees, ICRS), as an
 * aperture outline placed at a position and orient gives it. It writes itself as STC-S text and
 * draws itself in SVG, projected about a centre.
 */
public class STCShape {

    public static final String POLYGON = "Polygon";

    private final String fType;
    private final Coords[] fCoords;

    public STCShape(String type, Coords[] coords) {
        fType = type;
        fCoords = coords;
    }

    /** The vertices on the sky. */
    public Coords[] getCoords() {
        return fCoords;
    }

    /** The shape's kind by its first letter ("P" for a polygon), used in catalog row names. */
    public String getShortType() {
        return fType.substring(0, 1);
    }

    /** STC-S text without the frame, e.g. "Polygon 10.000000 20.000000 ...". */
    private String getShapeString() {
        StringBuilder text = new StringBuilder(fType);
        for (Coords c : fCoords) {
            // Locale.US forces a dot decimal separator; six decimals resolve 1e-6 degree, about
            // 3.6 milliarcseconds.
            text.append(String.format(Locale.US, " %.6f %.6f", c.getRa(), c.getDec()));
        }
        return text.toString();
    }

    /** STC-S text of the shape, e.g. "Polygon ICRS 10.000000 20.000000 ...". */
    public String getSTCString() {
        // replaceFirst changes only the leading type, so "Polygon 1.000000 2.000000" becomes
        // "Polygon ICRS 1.000000 2.000000".
        return getShapeString().replaceFirst(fType, fType + " ICRS");
    }

    /**
     * One STC-S text for all the shapes: the shape itself for one, a Union of them for several,
     * empty for none.
     */
    public static String getCompoundSTCString(Collection<STCShape> shapes) {
        if (shapes == null || shapes.isEmpty()) {
            return "";
        }
        if (shapes.size() == 1) {
            return shapes.iterator().next().getSTCString();
        }
        // A union names the frame once, so its members are written with getShapeString, which has
        // no frame: two polygons give "Union ICRS ( Polygon ... Polygon ... )".
        StringBuilder text = new StringBuilder("Union ICRS (");
        for (STCShape shape : shapes) {
            text.append(' ').append(shape.getShapeString());
        }
        return text.append(" )").toString();
    }

    /**
     * The vertices projected (gnomonic) about the centre, in arcsec, as SVG x/y: east to the left
     * (x = -east), north up (y = -north).
     */
    private double[][] project(Coords center) {
        double ra0 = Math.toRadians(center.getRa());
        double dec0 = Math.toRadians(center.getDec());
        double[][] xy = new double[fCoords.length][];
        for (int i = 0; i < fCoords.length; i++) {
            double ra = Math.toRadians(fCoords[i].getRa());
            double dec = Math.toRadians(fCoords[i].getDec());
            // cosC is the cosine of the angular distance between the vertex and the centre; the
            // gnomonic projection divides the tangent-plane offsets by it.
            double cosC = Math.sin(dec0) * Math.sin(dec) + Math.cos(dec0) * Math.cos(dec) * Math.cos(ra - ra0);
            // With the centre on the equator and a vertex 0.01 degree further east in RA, east
            // comes out at about 36 arcsec, which is stored as x = -36.
            double east = Math.toDegrees(Math.cos(dec) * Math.sin(ra - ra0) / cosC) * 3600.0;
            double north = Math.toDegrees((Math.cos(dec0) * Math.sin(dec) - Math.sin(dec0) * Math.cos(dec) * Math.cos(ra - ra0)) / cosC) * 3600.0;
            // SVG's y axis points down, so north is negated to point up, and east is negated to
            // sit on the left as on the sky.
            xy[i] = new double[] {-east, -north};
        }
        return xy;
    }

    /** The SVG bounding box of the shape projected about the centre. */
    public Rectangle2D.Double getSvgExtent(Coords center) {
        Rectangle2D.Double extent = null;
        for (double[] p : project(center)) {
            // The first vertex seeds a zero-size rectangle; Rectangle2D.add then grows it to take
            // in each later vertex.
            if (extent == null) {
                extent = new Rectangle2D.Double(p[0], p[1], 0, 0);
            } else {
                extent.add(p[0], p[1]);
            }
        }
        // With no vertices, an empty rectangle at the origin is returned rather than null.
        return extent == null ? new Rectangle2D.Double() : extent;
    }

    /** An SVG polygon of the shape projected about the centre, with the given style. */
    public Element getSvgRepresentation(Document d, Coords center, String style) {
        StringBuilder points = new StringBuilder();
        for (double[] p : project(center)) {
            // SVG points are space-separated x,y pairs, and the US locale keeps the decimal
            // separator distinct from the comma between x and y.
            points.append(String.format(Locale.US, "%.6f,%.6f ", p[0], p[1]));
        }
        // The element is created in the SVG namespace, so it serializes as an SVG polygon.
        Element polygon = d.createElementNS("http://www.w3.org/2000/svg", "polygon");
        // trim drops the trailing space the loop leaves after the last pair.
        polygon.setAttribute("points", points.toString().trim());
        polygon.setAttribute("style", style);
        return polygon;
    }
}
