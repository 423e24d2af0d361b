/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): builders of
 * the VOTable elements of field-of-view (footprint) documents. Offsets are arcseconds from the
 * field's centre, angles degrees. Every element is in the VOTable namespace.
 */
package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;

import org.jdom2.Element;
import org.jdom2.Namespace;

public final class VoTableUtil {

    /** The VOTable 1.1 namespace. */
    static final Namespace VO_TABLE_NAMESPACE = Namespace.getNamespace("http://www.ivoa.net/xml/VOTable/v1.1");

    private VoTableUtil() {
    }

    private static Element element(String name) {
        return new Element(name, VO_TABLE_NAMESPACE);
    }

    /** An element with the given attributes, each row a {name, value} pair. */
    public static Element getElement(String name, String[][] attributes) {
        Element element = element(name);
        for (String[] attribute : attributes) {
            element.setAttribute(attribute[0], attribute[1]);
        }
        return element;
    }

    /** A FIELD (column heading). */
    public static Element getField(String id, String name, String datatype, String unit, String utype) {
        return getElement("FIELD", new String[][] {
            {"ID", id}, {"name", name}, {"datatype", datatype}, {"unit", unit}, {"utype", utype}});
    }

    private static Element param(String name, String datatype, String unit, String value) {
        Element param = getElement("PARAM", new String[][] {{"name", name}, {"datatype", datatype}, {"value", value}});
        if (unit != null) {
            param.setAttribute("unit", unit);
        }
        return param;
    }

    /** DATA with one row of cells per row given. */
    private static Element data(double[][] rows) {
        Element tableData = element("TABLEDATA");
        for (double[] row : rows) {
            Element tr = element("TR");
            for (double cell : row) {
                tr.addContent(element("TD").setText(Double.toString(cell)));
            }
            tableData.addContent(tr);
        }
        return element("DATA").addContent(tableData);
    }

    /** The DATA of a polygon table: one row (x, y) per vertex. The id is not written. */
    public static Element getPolygonTableData(String id, Point2D.Double[] vertices) {
        double[][] rows = new double[vertices.length][];
        for (int i = 0; i < vertices.length; i++) {
            rows[i] = new double[] {vertices[i].x, vertices[i].y};
        }
        return data(rows);
    }

    /**
     * A RESOURCE for a field of view centred on the position {RA, Dec}, with its roll angle and
     * whether the user may roll or move it; returned to take the field's shapes, and added to the
     * parent by the caller.
     */
    public static Element getFovResource(Element parent, String[] position, String rollAngle, String name,
            boolean rollable, boolean movable) {
        Element resource = getElement("RESOURCE", new String[][] {{"ID", name}, {"name", name}});
        resource.addContent(getElement("PARAM", new String[][] {{"name", "RA"}, {"ucd", "pos.eq.ra;meta.main"},
            {"datatype", "char"}, {"arraysize", "*"}, {"value", position[0]}}));
        resource.addContent(getElement("PARAM", new String[][] {{"name", "DEC"}, {"ucd", "pos.eq.dec;meta.main"},
            {"datatype", "char"}, {"arraysize", "*"}, {"value", position[1]}}));
        resource.addContent(param("PA", "float", "deg", rollAngle));
        resource.addContent(param("Rollable", "boolean", null, Boolean.toString(rollable)));
        resource.addContent(param("Movable", "boolean", null, Boolean.toString(movable)));
        return resource;
    }

    private static Element table(String id, String name, String region) {
        Element table = getElement("TABLE", new String[][] {{"ID", id}, {"name", name}});
        table.addContent(getElement("PARAM", new String[][] {{"name", "Region"}, {"value", region}}));
        return table;
    }

    /** Adds a TABLE for a circle: its centre offset and radius. */
    public static void addCircleTableContent(Element parent, String id, String name, Point2D.Double center, double radius) {
        Element table = table(id, name, "Circle");
        table.addContent(getField("CXO", "CenterXOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Circle/Center[1]"));
        table.addContent(getField("CYO", "CenterYOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Circle/Center[2]"));
        table.addContent(getField("R", "Radius", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Circle/radius"));
        table.addContent(data(new double[][] {{center.x, center.y, radius}}));
        parent.addContent(table);
    }

    /**
     * Adds a TABLE for pickles (annular sectors): around each centre, radii from inner to outer
     * between the start and end angle.
     */
    public static void addPickleTableContent(Element parent, String id, String name, Point2D.Double[] centers,
            double startAngle, double endAngle, double innerRadius, double outerRadius) {
        Element table = table(id, name, "Pickle");
        table.addContent(getField("CXO", "CenterXOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Pickle/Center[1]"));
        table.addContent(getField("CYO", "CenterYOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Pickle/Center[2]"));
        table.addContent(getField("RI", "InnerRadius", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Pickle/radius1"));
        table.addContent(getField("RO", "OuterRadius", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Pickle/radius2"));
        table.addContent(getField("AS", "StartAngle", "float", "deg", "stc:AstroCoordArea/Region/reg:Pickle/angle1"));
        table.addContent(getField("AE", "EndAngle", "float", "deg", "stc:AstroCoordArea/Region/reg:Pickle/angle2"));
        double[][] rows = new double[centers.length][];
        for (int i = 0; i < centers.length; i++) {
            rows[i] = new double[] {centers[i].x, centers[i].y, innerRadius, outerRadius, startAngle, endAngle};
        }
        table.addContent(data(rows));
        parent.addContent(table);
    }

    /** Adds a TABLE placing the text at the offset. */
    public static void addLabelTable(Element parent, String label, Point2D.Double position) {
        Element table = table(label, label, "Text");
        table.addContent(getField("TXO", "TextXOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Text/Position[1]"));
        table.addContent(getField("TYO", "TextYOffset", "float", "arcsec", "stc:AstroCoordArea/Region/reg:Text/Position[2]"));
        table.addContent(getElement("FIELD", new String[][] {{"ID", "Text"}, {"name", "Text"}, {"datatype", "char"}, {"arraysize", "*"}}));
        Element row = element("TR");
        row.addContent(element("TD").setText(Double.toString(position.x)));
        row.addContent(element("TD").setText(Double.toString(position.y)));
        row.addContent(element("TD").setText(label));
        table.addContent(element("DATA").addContent(element("TABLEDATA").addContent(row)));
        parent.addContent(table);
    }
}
