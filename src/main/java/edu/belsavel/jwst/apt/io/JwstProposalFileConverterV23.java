/*
 * Upgrades a proposal document to version 23. Every SameOrient element is rewritten from attribute
 * form into child elements, then a VersionConverter for "23" is registered. The rewrite goes
 * through addIfNonEmpty, so attributes that were absent or empty yield no child. convert forwards
 * to the shared static composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Convert the XML namespace to version 23.
 *
 * @see JwstProposalFileConverter
 */
public class JwstProposalFileConverterV23 implements DocumentConverter {

    private static DocumentConverter CONVERT_SAME_ORIENT = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {
            // Turn the attributes of each SameOrient element into child elements
            NodeList sameOrientList = doc.getElementsByTagName("SameOrient");
            // The list from getElementsByTagName is live. This loop only edits attributes and
            // children of each SameOrient and never adds or removes SameOrient elements, so the
            // list's length and order stay as they were.
            for (Node node : new JwstProposalFileConverter.NodeListIterator(sameOrientList)) {
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    // getElementsByTagName returns only elements, so this branch is not expected
                    // to run; with assertions off it simply skips the node.
                    assert false : "Unexpected error. (not an Element) ";
                    continue;
                }
                Element element = (Element)node;
                if (element.hasAttributes()) {
                    // getAttribute yields an empty string for a missing attribute, which
                    // addIfNonEmpty then drops. For Mode="X" PrimaryObs="1" SameOrientObs="2" the
                    // element ends with children Mode X, Observation 2, Observation 1, in that
                    // order. Any other attributes stay in place.
                    String mode = element.getAttribute("Mode");
                    String primaryObs = element.getAttribute("PrimaryObs");
                    String sameOrientObs = element.getAttribute("SameOrientObs");
                    element.removeAttribute("Mode");
                    element.removeAttribute("PrimaryObs");
                    element.removeAttribute("SameOrientObs");
                    addIfNonEmpty(doc, element, "Mode", mode);
                    addIfNonEmpty(doc, element, "Observation", sameOrientObs);
                    addIfNonEmpty(doc, element, "Observation", primaryObs);
                }
            }
            // The version is updated by a separate converter
            doc.normalizeDocument();
            return doc;
        }

        //------------------------------------------------------------------
        // Utility method(s)
        //------------------------------------------------------------------

        private void addIfNonEmpty(Document doc, Element parent, String nodeName, String value) {
            // Null or empty values add nothing, so each call appends at most one APT-namespace
            // element after the parent's existing children.
            if (value == null || value.isEmpty()) return;
            Element newNode = doc.createElementNS("http://www.belsavel.edu/JWST/APT", nodeName);
            newNode.setTextContent(value);
            parent.appendChild(newNode);
        }

    };

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_SAME_ORIENT)
            .addConverter(new JwstProposalFileConverter.VersionConverter("23"));

    //--------------------------------------------------------------------------
    // Debugging
    //--------------------------------------------------------------------------

    public static void debug(Object info) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, info.toString());
    }

    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
