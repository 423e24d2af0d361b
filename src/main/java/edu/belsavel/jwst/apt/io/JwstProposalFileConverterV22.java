package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Convert the XML namespace to version 22.
 *
 * @see JwstProposalFileConverter
 */
public class JwstProposalFileConverterV22 implements DocumentConverter {

    private static DocumentConverter TRIM_TFI = new DocumentConverter() {

        /**
         * <pre>
         * Logic: get all Instrument nodes
         * For each node
         *   Get the value
         *   If the value is TFI
         *   Then
         *     Get its parent
         *     Get all of the parent's child nodes
         *     For each child
         *       If the node name is Template
         *       Then
         *         Remove that node
         *       End If
         *     End For each child
         *   End If
         * End For each node
         * </pre>
         */
        @Override
        public Document convert(Document doc) {
            // The lookup is by plain tag name, so namespaced Instrument elements are matched only
            // through their qualified name.
            NodeList instruments = doc.getElementsByTagName("Instrument");

            for (Node n : new JwstProposalFileConverter.NodeListIterator(instruments)) {
                // The match is exact and case sensitive, and surrounding whitespace in the text
                // prevents a match.
                if ("TFI".equals(n.getTextContent())) {
                    Node parent = n.getParentNode();
                    NodeList children = parent.getChildNodes();

                    // Child nodes are removed while their parent's live list is being walked, and
                    // correct results depend on how NodeListIterator handles that.
                    for (Node child : new JwstProposalFileConverter.NodeListIterator(children)) {
                        if ("Template".equals(child.getNodeName())) {
                            // Every Template sibling of a TFI Instrument is removed, not just the
                            // first one.
                            parent.removeChild(child);
                        }
                    }
                }
            }

            // Normalize the document after the removals.
            doc.normalizeDocument();
            return doc;
        }
    };

    /**
     * TFI templates are trimmed before the version is set to 22.
     */
    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(TRIM_TFI)
            .addConverter(new JwstProposalFileConverter.VersionConverter("22"));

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
