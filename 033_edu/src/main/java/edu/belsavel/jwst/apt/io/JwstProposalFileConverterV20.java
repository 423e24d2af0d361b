/*
 * Upgrades a proposal DOM to version 20 by rewriting the Mode attribute on orient elements, then
 * handing it to a version converter built with "20". The public convert delegates to a static
 * composite that holds the Mode rewrite first and the version step second. The Mode rewrite edits
 * the Document it is given in place and returns that same instance.
 */
package edu.belsavel.jwst.apt.io;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV20 implements JwstProposalFileConverter.DocumentConverter {

  /**
   * Scans OrientRange, OrientFrom and SameOrient elements anywhere in the document, in that order;
   * elements with any other name keep their Mode.
   */
  private static JwstProposalFileConverter.DocumentConverter CHANGE_SPACECRAFT_TO_V3 = new JwstProposalFileConverter.DocumentConverter() {
    @Override
    public Document convert(Document pDocument) {

      NodeList orientRanges = pDocument.getElementsByTagName("OrientRange");
      for (Node orientRange : new JwstProposalFileConverter.NodeListIterator(orientRanges)) {
        changeSpacecraftToV3(orientRange);
      }

      NodeList orientFroms = pDocument.getElementsByTagName("OrientFrom");
      for (Node orientFrom : new JwstProposalFileConverter.NodeListIterator(orientFroms)) {
        changeSpacecraftToV3(orientFrom);
      }

      NodeList sameOrients = pDocument.getElementsByTagName("SameOrient");
      for (Node sameOrient : new JwstProposalFileConverter.NodeListIterator(sameOrients)) {
        changeSpacecraftToV3(sameOrient);
      }

      return pDocument;
    }
  };

  /**
   * The match is case-insensitive, so Mode="Spacecraft" or "SPACECRAFT" becomes "V3". Any other
   * value, or an element with no Mode attribute, is left as is. Only the attribute value changes,
   * so the element keeps its place in the tree.
   */
  private static void changeSpacecraftToV3(Node orientRange) {
    Node item = orientRange.getAttributes().getNamedItem("Mode");
    if (item != null) {
      if ("SPACECRAFT".equalsIgnoreCase(item.getTextContent())) {
        debug("Updating Mode from Spacecraft to V3 for Node: " + orientRange.getNodeName());
        item.setNodeValue("V3");
      }
    }
  }

  private static JwstProposalFileConverter.DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(CHANGE_SPACECRAFT_TO_V3)
      .addConverter(new JwstProposalFileConverter.VersionConverter("20"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }

  /**
   * Logs under the JwstProposalFileConverter class rather than this one, so the message is
   * attributed to the shared converter class.
   */
  public static void debug(Object objectToLog) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, objectToLog.toString());
  }
}
