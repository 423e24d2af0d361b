/*
 * Rewrites the Mode attribute of OrientRange, OrientFrom and SameOrient elements from SPACECRAFT
 * to V3 in a proposal DOM. The one converter scans each tag name in turn and passes every match to
 * changeSpacecraftToV3. It is registered in a composite ahead of a VersionConverter for "20", and
 * convert delegates to that composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV20 implements DocumentConverter {


  // ================================================================= PRIVATE FIELDS
  
  private static DocumentConverter CHANGE_SPACECRAFT_TO_V3 = new DocumentConverter() {
    
    @Override
    public Document convert(Document document) {

      // Tags are matched by full name across the whole document. Only attribute values change, so
      // the live lists stay stable while they are iterated.
      NodeList nodes = document.getElementsByTagName("OrientRange");
      for (Node node : new NodeListIterator(nodes)) {
        changeSpacecraftToV3(node);
      }
      nodes = document.getElementsByTagName("OrientFrom");
      for (Node node : new NodeListIterator(nodes)) {
        changeSpacecraftToV3(node);
      }
      nodes = document.getElementsByTagName("SameOrient");
      for (Node node : new NodeListIterator(nodes)) {
        changeSpacecraftToV3(node);
      }

      return document;
    }
  };
  
  // ================================================================= PRIVATE STATIC METHODS

  private static void changeSpacecraftToV3(Node node) {
    // Elements without a Mode attribute are skipped. The match ignores case, so Mode="Spacecraft"
    // becomes "V3", while any other value, such as "V3", is left unchanged.
    Node attr = node.getAttributes().getNamedItem("Mode");
    if (attr != null && "SPACECRAFT".equalsIgnoreCase(attr.getTextContent())) {
      debug("Updating Mode from Spacecraft to V3 for Node: " + node.getNodeName());
      attr.setNodeValue("V3");
    }
  }

  /**
   * x must be non-null because toString is called on it. Messages are logged under
   * JwstProposalFileConverter's class.
   */
  public static void debug(Object x) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, x.toString());
  }

  // ============================================================ PRIVATE STATIC FIELDS

  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
    .addConverter(CHANGE_SPACECRAFT_TO_V3)
    .addConverter(new VersionConverter("20"));

  // ================================================================= IMPLEMENTATION

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
