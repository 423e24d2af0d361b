/*
 * Upgrades a parsed proposal document in two DOM passes and then applies a version step for "14".
 * The coordinate pass folds each EquatorialCoordinates element's RA and Dec child elements into
 * one Value attribute. The parent-position pass folds the RightAscension and Declination
 * attributes on Level2 elements, then on Level3 elements, into one ParentPos attribute. Both
 * passes edit the given Document in place and return that same object.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV14 implements DocumentConverter {

    /**
     * Assumes every EquatorialCoordinates element has RA and Dec children carrying all six
     * attributes; if any is missing, this step throws a NullPointerException instead of skipping
     * the element.
     */
    private static DocumentConverter V14_COORDS_CONVERTER = new DocumentConverter() {
        public Document convert(Document document) {
            NodeList coordNodes = document.getElementsByTagName("EquatorialCoordinates");
            for (Node coordNode : new NodeListIterator(coordNodes)) {
                // read old: <RA Hours="0" Minutes="44" Seconds="42.7988" /><Dec Degrees="20" Minutes="49" Seconds="19" />
                Node raNode = getChild(coordNode, "RA");
                Node decNode = getChild(coordNode, "Dec");
                String coord = raNode.getAttributes().getNamedItem("Hours").getNodeValue() + ":" +
                               raNode.getAttributes().getNamedItem("Minutes").getNodeValue() + ":" +
                               raNode.getAttributes().getNamedItem("Seconds").getNodeValue() + " " +
                               decNode.getAttributes().getNamedItem("Degrees").getNodeValue() + ":" +
                               decNode.getAttributes().getNamedItem("Minutes").getNodeValue() + ":" +
                               decNode.getAttributes().getNamedItem("Seconds").getNodeValue();

                // update with: <EquatorialCoordinates Value="0:44:42.7988 20:49:19" />
                Node coordAttrib = document.createAttribute("Value");
                coordAttrib.setNodeValue(coord);
                // setNamedItem replaces any existing attribute named Value, so the element ends
                // with exactly one Value.
                coordNode.getAttributes().setNamedItem(coordAttrib);
                // RA and Dec are removed only after all six values have been read; whitespace text
                // nodes between them stay where they were.
                coordNode.removeChild(raNode);
                coordNode.removeChild(decNode);
            }
            return document;
        }
    };

    private static DocumentConverter V14_SATELLITE_PARENT_POS = new DocumentConverter() {
        public Document convert(Document document) {
            Document tempDoc = convertLevel(document, "Level2");
            tempDoc = convertLevel(tempDoc, "Level3");
            return tempDoc;
        }

        // Only elements that carry RightAscension are rewritten, and those must also carry
        // Declination. For RightAscension="10:00:00" and Declination="+20:00:00" the element ends
        // with ParentPos="10:00:00 +20:00:00" and neither old attribute.
        private Document convertLevel(Document document, String levelName) {
            NodeList level2Nodes = document.getElementsByTagName(levelName);
            for (Node level2Node : new NodeListIterator(level2Nodes)) {
                if (level2Node.getAttributes().getNamedItem("RightAscension") == null) {
                    continue;
                }
                String parentPos = level2Node.getAttributes().getNamedItem("RightAscension").getNodeValue() + " " +
                                   level2Node.getAttributes().getNamedItem("Declination").getNodeValue();

                Node parentPosAttrib = document.createAttribute("ParentPos");
                parentPosAttrib.setNodeValue(parentPos);
                level2Node.getAttributes().setNamedItem(parentPosAttrib);

                level2Node.getAttributes().removeNamedItem("RightAscension");
                level2Node.getAttributes().removeNamedItem("Declination");
            }
            return document;
        }
    };

    /**
     * Returns the first direct child whose node name equals tagName, or null when none matches;
     * grandchildren and deeper descendants are not searched.
     */
    private static Node getChild(Node parent, String tagName) {
        for (Node child = parent.getFirstChild(); (child != null); child = child.getNextSibling()) {
            if (tagName.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Built once when the class loads and shared by every instance; convert below only delegates
     * to it.
     */
    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(V14_COORDS_CONVERTER)
        .addConverter(V14_SATELLITE_PARENT_POS)
        .addConverter(new VersionConverter("14"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
