/*
 * Renames each ReverseAlternating child of a MosaicPattern to SlewBackToStart, keeping the same
 * namespace, and flips its boolean text.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The MosaicPattern ReverseAlternating element has been renamed to SlewBackToStart, with its value inverted.
 */
public class ReverseAlternatingToSlewBackToStartConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public ReverseAlternatingToSlewBackToStartConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            converter.getNodes(doc, "//roman:MosaicPattern/roman:ReverseAlternating").forEach(ra -> {
                // Invert the ReverseAlternating value
                ra.setTextContent(Boolean.toString(!Boolean.parseBoolean(ra.getTextContent())));

                // Rename the element
                doc.renameNode(ra, ra.getNamespaceURI(), "SlewBackToStart");
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return doc;
    }
}
