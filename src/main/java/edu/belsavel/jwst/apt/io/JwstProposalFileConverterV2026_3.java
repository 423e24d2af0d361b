/*
 * Upgrades a proposal document to version 69. It renames one attribute on TargetOfOpportunity
 * elements, then registers a VersionConverter for "69"; convert forwards to that shared static
 * composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Convert the XML namespace to version 69.
 * <p>
 *
 * @see #RENAME_TARGET_OF_OPPORTUNITY
 */
public class JwstProposalFileConverterV2026_3 implements DocumentConverter {

    /**
     * Rename the <code>TargetOfOpportunity</code> attribute of every
     * <code>TargetOfOpportunity</code> element to
     * <code>TargetOfOpportunityMax</code>, keeping its value.
     */
    private static final DocumentConverter RENAME_TARGET_OF_OPPORTUNITY = doc -> {
        // getElementsByTagName matches the tag name as written, so a prefixed TargetOfOpportunity
        // element is not found. Every match is an Element, which is what lets the cast below hold.
        JwstProposalFileConverter.nodeListItems(doc.getElementsByTagName("TargetOfOpportunity")).forEach(xTooNode -> {
            Element xTooElement = (Element) xTooNode;
            // getAttribute returns an empty string when the attribute is absent, so such an
            // element still gains TargetOfOpportunityMax="".
            String xTooValue = xTooElement.getAttribute("TargetOfOpportunity");
            xTooElement.removeAttribute("TargetOfOpportunity");
            xTooElement.setAttribute("TargetOfOpportunityMax", xTooValue);
        });
        return doc;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(RENAME_TARGET_OF_OPPORTUNITY)
        .addConverter(new JwstProposalFileConverter.VersionConverter("69"));

    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
