/*
 * Upgrades a proposal document to version 14 by folding structured coordinates into single string
 * attributes, then applies a VersionConverter for "14" through a CompositeDocumentConverter. The
 * RA and Dec children of each EquatorialCoordinates become one Value attribute. The RightAscension
 * and Declination attributes on Level2 and Level3 elements become one ParentPos attribute.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV14 implements DocumentConverter {

    
    
    /**Replace RA:Hours="2" Minutes="4" Seconds="8.57909"/>
     *  DEC:Degrees="-72" Minutes="11" Seconds="17.5328"/>
     */
    private static DocumentConverter V14_COORDS_CONVERTER = new DocumentConverter() {
        // Builds "H:M:S D:M:S" from the attribute text as written. For example, RA Hours 2,
        // Minutes 4, Seconds 8.57909 and Dec Degrees -72, Minutes 11, Seconds 17.5328 give Value
        // "2:4:8.57909 -72:11:17.5328", with no padding or reformatting.
        public Document convert(Document document) {
            NodeList coords = document.getElementsByTagName("EquatorialCoordinates");
            for (Node coord : new NodeListIterator(coords)) {
                // Both children and all six attributes must be present; a missing child or
                // attribute makes the chained lookups throw NullPointerException.
                Node ra = getChild(coord, "RA");
                Node dec = getChild(coord, "Dec");
                StringBuilder builder = new StringBuilder();
                builder.append(ra.getAttributes().getNamedItem("Hours").getNodeValue())
                        .append(":")
                        .append(ra.getAttributes().getNamedItem("Minutes").getNodeValue())
                        .append(":")
                        .append(ra.getAttributes().getNamedItem("Seconds").getNodeValue())
                        .append(" ")
                        .append(dec.getAttributes().getNamedItem("Degrees").getNodeValue())
                        .append(":")
                        .append(dec.getAttributes().getNamedItem("Minutes").getNodeValue())
                        .append(":")
                        .append(dec.getAttributes().getNamedItem("Seconds").getNodeValue());
                Node newAttr = document.createAttribute("Value");
                newAttr.setNodeValue(builder.toString());
                // setNamedItem replaces any Value attribute already on the element. The attribute
                // is added first, and only then are the RA and Dec children removed.
                coord.getAttributes().setNamedItem(newAttr);
                coord.removeChild(ra);
                coord.removeChild(dec);
            }
            return document;
        }

        // Returns the first direct child whose node name matches exactly, prefix included, or null
        // when none does.
        private Node getChild(Node parent, String childNodeName) {
            Node child = parent.getFirstChild();
            while (child != null) {
                if (childNodeName.equals(child.getNodeName())) {
                    return child;
                } else {
                    child = child.getNextSibling();
                }
            }
            return null;
        }
    };
    
    
    
    
    
    
    ////////////
    // Converter for adding ParentPos attribute to Satellite Target
    private static DocumentConverter V14_SATELLITE_PARENT_POS = new DocumentConverter() {
        public Document convert(Document document) {
            // Level2 elements are converted before Level3 elements, in independent passes.
            document = convertLevel(document, "Level2");
            document = convertLevel(document, "Level3");
            return document;
        }

        private Document convertLevel(Document document, String levelText) {
            NodeList nodes = document.getElementsByTagName(levelText);
            for (Node node : new NodeListIterator(nodes)) {
                // Check to see if the node has RightAscension.  If it does then it is old format
                if (node.getAttributes().getNamedItem("RightAscension") == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                // For example, RightAscension "10.5" and Declination "-3.2" give ParentPos "10.5
                // -3.2", after which both old attributes are removed.
                builder.append(node.getAttributes().getNamedItem("RightAscension").getNodeValue())
                        .append(" ")
                        .append(node.getAttributes().getNamedItem("Declination").getNodeValue());
                Node newAttr = document.createAttribute("ParentPos");
                newAttr.setNodeValue(builder.toString());
                node.getAttributes().setNamedItem(newAttr);
                node.getAttributes().removeNamedItem("RightAscension");
                node.getAttributes().removeNamedItem("Declination");
            }
            return document;
        }
    };

    
    
    
    //////////////////
    // Actual converter
    private static DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
            .addConverter(V14_COORDS_CONVERTER)
            .addConverter(V14_SATELLITE_PARENT_POS)
            .addConverter(new VersionConverter("14"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

}
