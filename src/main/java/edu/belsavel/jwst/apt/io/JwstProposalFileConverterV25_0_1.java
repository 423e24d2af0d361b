/*
 * Updates MIRI dither settings in a parsed proposal DOM. GAUSSIAN dither types become 4-Point-Sets
 * and every mi:SubpixelSampling element is deleted. A version converter built with "37" is
 * registered after this step on the composite converter that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV25_0_1 implements DocumentConverter {

    private static final DocumentConverter MIRI_DITHERS = new DocumentConverter() {
        @Override
        public Document convert(Document document) {

            // all GAUSSIANs become 4-Point-Sets
            for (Node node : JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("mi:DitherType"))) {
                // getElementsByTagName matches the literal qualified name, so only elements
                // written with the mi prefix are touched; the GAUSSIAN match is exact and
                // case-sensitive.
                if (node.getTextContent().equals("GAUSSIAN")) {
                    node.setTextContent("4-Point-Sets");
                }
            }

            // remove the subpixel dither tag from
            // all templates
            for(Node ssToRemove : JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("mi:SubpixelSampling"))) {
                // Each element is detached from its own parent, whichever template holds it.
                ssToRemove.getParentNode().removeChild(ssToRemove);
            }

            return document;
        }
    };

    private static final DocumentConverter ACTUAL_CONVERTER
        = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(MIRI_DITHERS)
        .addConverter(new JwstProposalFileConverter.VersionConverter("37"));

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
