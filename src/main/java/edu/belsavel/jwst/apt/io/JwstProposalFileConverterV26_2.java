/*
 * Deletes Jupiter 30 Arcsec and Saturn 45 Arcsec default angular separation windows from every
 * ObservingWindowsContainer, then passes the document to a VersionConverter given "46". convert
 * delegates to the composite built from these two steps.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV26_2 implements DocumentConverter {

    // Remove default Jupiter and Saturn angular separation window requirements when matching
    static private final DocumentConverter REMOVE_DEFAULT_ANGULAR_SEP_WINDOWS = xmlDocument -> {
        // Containers are found by plain tag name across the whole document; text children are
        // skipped because they carry no attributes.
        for (Node node : nodeListItems(xmlDocument.getElementsByTagName("ObservingWindowsContainer"))) {
            for (Node window : nodeListItems(node.getChildNodes())) {
                if (window.hasAttributes()) {
                    NamedNodeMap attributes = window.getAttributes();
                    // A window that is missing any attribute named here does not match and is kept.
                    // Only windows that exactly match the Jupiter 30 Arcsec or Saturn 45 Arcsec
                    // defaults are removed.
                    if ("DefaultAngularSeparationWindow".equals(attributeText(attributes, "xsi:type")) &&
                            "GREATER THAN".equals(attributeText(attributes, "Condition")) &&
                            "JWST".equals(attributeText(attributes, "Observer")) &&
                            (("JUPITER".equals(attributeText(attributes, "Object2")) &&
                                    "30 Arcsec".equals(attributeText(attributes, "Angle"))) ||
                                    ("SATURN".equals(attributeText(attributes, "Object2")) &&
                                            "45 Arcsec".equals(attributeText(attributes, "Angle"))))) {
                        // Only the exact strings match, so "30 arcsec" or a type attribute under
                        // another prefix than xsi keeps the window.
                        node.removeChild(window);
                    }
                }
            }
        }

        return xmlDocument;
    };

    static final private DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
            .addConverter(REMOVE_DEFAULT_ANGULAR_SEP_WINDOWS)
            .addConverter(new VersionConverter("46"));

    /**
     * Returns null for an absent attribute; callers put the constant on the left of equals, so a
     * null simply fails the match.
     */
    private static String attributeText(NamedNodeMap attributes, String name) {
        Node attribute = attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getTextContent();
    }

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

}
