/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): the apertures
 * of one focal plane, read from an XML file of this form (lengths arcsec in V2/V3, angles degrees;
 * Parity -1 or 1; Vertices are V2 V3 pairs):
 *   <FocalPlane Name="...">
 *     <Aperture Name="" Type="" Group="" AladinName="" SiafName="" V2Ref="" V3Ref="" Angle=""
 *               Parity="" Vertices="v2 v3 v2 v3 ..."/>
 *     <CompositeAperture Name="" Type="" Group="" AladinName="" SiafName=""> Aperture... </CompositeAperture>
 *   </FocalPlane>
 * Missing names default to Name, a missing Parity to 1. Other elements are ignored.
 */
package gov.nasa.gsfc.sea.science;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FocalPlane {
    private final String fName;
    private final List<AbstractAperture> fApertures = new ArrayList<>();

    /** @throws IOException if the file cannot be read or is not such XML */
    public FocalPlane(String name, BufferedReader reader) throws IOException {
        fName = name;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
            for (Element child : children(root)) {
                AbstractAperture aperture = read(child);
                if (aperture != null) {
                    fApertures.add(aperture);
                    if (aperture instanceof Aperture) {
                        ((Aperture) aperture).setParentFocalPlane(this);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | RuntimeException e) {
            throw new IOException("Cannot read focal plane " + name + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String text(Element e, String attribute, String fallback) {
        return e.hasAttribute(attribute) ? e.getAttribute(attribute) : fallback;
    }

    private static AbstractAperture read(Element e) {
        String name = e.getAttribute("Name");
        String type = text(e, "Type", name);
        String group = text(e, "Group", "");
        String aladinName = text(e, "AladinName", name);
        String siafName = text(e, "SiafName", name);
        if ("Aperture".equals(e.getTagName())) {
            String[] numbers = e.getAttribute("Vertices").trim().split("\\s+");
            Point2D.Double[] vertices = new Point2D.Double[numbers.length / 2];
            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = new Point2D.Double(Double.parseDouble(numbers[2 * i]), Double.parseDouble(numbers[2 * i + 1]));
            }
            return new Aperture(name, type, group, aladinName, siafName,
                    new Point2D.Double(Double.parseDouble(e.getAttribute("V2Ref")), Double.parseDouble(e.getAttribute("V3Ref"))),
                    Double.parseDouble(text(e, "Angle", "0")), Integer.parseInt(text(e, "Parity", "1")), vertices);
        } else if ("CompositeAperture".equals(e.getTagName())) {
            List<AbstractAperture> members = new ArrayList<>();
            for (Element child : children(e)) {
                AbstractAperture member = read(child);
                if (member != null) {
                    members.add(member);
                }
            }
            return members.isEmpty() ? null : new CompositeAperture(name, type, group, aladinName, siafName, members);
        }
        return null;
    }

    public String getName() {
        return fName;
    }

    /** The apertures and composite apertures, in file order. */
    public Iterator getApertures() {
        return new ArrayList<ApertureIF>(fApertures).iterator();
    }

    @Override
    public String toString() {
        return fName;
    }
}
