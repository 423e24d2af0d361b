/*
 * Gives NircamImaging templates whose dither type is NONE an explicit SubpixelPositions element
 * set to 1. The single converter does the rewrite and is registered in a composite ahead of a
 * VersionConverter for "18", and convert delegates to that composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV18 implements DocumentConverter {

  // ================================================================= PRIVATE FIELDS

  private final static String NCIMAGE_NAMESPACE =
      "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";

  private static DocumentConverter NCIMAGE_SUBPIXELS = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      NodeList nodeList = document.getElementsByTagNameNS(NCIMAGE_NAMESPACE, "NircamImaging");

      for (int i = 0; i < nodeList.getLength(); i++) {

        System.out.println("Upgrading NircamImaging to include default Subpixels");

        // Get the top-level Node.
        Element element = (Element)nodeList.item(i);
        Node dithTypeNode = element.getElementsByTagNameNS(NCIMAGE_NAMESPACE, "PrimaryDitherType")
            .item(0);

        // Build the new node to be inserted.
        if (dithTypeNode != null && "NONE".equals(dithTypeNode.getTextContent())) {
          // The copy keeps NONE and stays in front as PrimaryDitherType, while the original is set
          // to 1 and renamed. So <PrimaryDitherType>NONE</PrimaryDitherType> gains a following
          // <SubpixelPositions>1</SubpixelPositions>.
          Node newNode = dithTypeNode.cloneNode(true);
          dithTypeNode.setTextContent("1");

          // Insert and rename node.
          element.insertBefore(newNode, dithTypeNode);
          document.renameNode(dithTypeNode, NCIMAGE_NAMESPACE, "SubpixelPositions");
          document.normalizeDocument();
        }
      }
      return document;
    }


  };

  // ================================================================= STATIC METHODS

  public static void debug(Object x) {
    // Logs under JwstProposalFileConverter's class. x must be non-null because toString is called
    // on it.
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, x.toString());
  }

  // ============================================================ PRIVATE STATIC FIELDS

  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(NCIMAGE_SUBPIXELS).addConverter(new VersionConverter("18"));

  // ================================================================= IMPLEMENTATION

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
