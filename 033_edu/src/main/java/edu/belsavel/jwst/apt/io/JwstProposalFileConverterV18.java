/*
 * For each NircamImaging template whose first PrimaryDitherType is exactly "NONE", adds a
 * SubpixelPositions element with value 1 right after it, then applies the version step for "18".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV18 implements DocumentConverter {

    public static void debug(Object msg) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, msg.toString());
    }

    private static final String NCIMAGE_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";

    private static DocumentConverter NCIMAGE_SUBPIXELS = new DocumentConverter () {

        public Document convert(Document document) {
            NodeList nodes = document.getElementsByTagNameNS(NCIMAGE_NAMESPACE, "NircamImaging");
            for(int i = 0; i < nodes.getLength(); i++) {
                System.out.println("Upgrading NircamImaging to include default Subpixels");
                Element parent = (Element) nodes.item(i);
                Node reference = parent.getElementsByTagNameNS(NCIMAGE_NAMESPACE, "PrimaryDitherType").item(0);
                // Any other dither value, or a template without a PrimaryDitherType, is left
                // unchanged.
                if(reference != null && "NONE".equals(reference.getTextContent())) {
                    // The clone keeps <PrimaryDitherType>NONE</PrimaryDitherType> and goes first.
                    // The original gets the text "1" and is renamed, giving
                    // <SubpixelPositions>1</SubpixelPositions> directly after it.
                    Node clone = reference.cloneNode(true);
                    reference.setTextContent("1");
                    parent.insertBefore(clone, reference);
                    document.renameNode(reference, NCIMAGE_NAMESPACE, "SubpixelPositions");
                    // Normalizing after the edit puts the whole document into normal form, for
                    // example by merging adjacent text nodes.
                    document.normalizeDocument();
                }
            }
            return document;
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(NCIMAGE_SUBPIXELS)
        .addConverter(new VersionConverter("18"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
