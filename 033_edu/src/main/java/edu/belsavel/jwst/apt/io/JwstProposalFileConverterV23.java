/*
 * Upgrades a proposal DOM to version 23 by turning the attributes of each SameOrient element into
 * child elements, then applying a version converter built with "23". All three attributes are read
 * before any is removed, and children are appended only afterwards, so the values survive the
 * removal.
 */
package edu.belsavel.jwst.apt.io;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23 implements JwstProposalFileConverter.DocumentConverter {

  private static JwstProposalFileConverter.DocumentConverter CONVERT_SAME_ORIENT = new JwstProposalFileConverter.DocumentConverter() {

    @Override
    public Document convert(Document pDocument) {
      NodeList sameOrientNodes = pDocument.getElementsByTagName("SameOrient");
      for (Node sameOrientNode : new JwstProposalFileConverter.NodeListIterator(sameOrientNodes)) {
        if (sameOrientNode.getNodeType() == Node.ELEMENT_NODE) {
          Element sameOrientElement = (Element) sameOrientNode;
          // Only SameOrient nodes that carry attributes are converted
          if (sameOrientElement.hasAttributes()) {
            // getAttribute returns an empty string for an absent attribute, and addIfNonEmpty
            // skips it. Attributes other than these three stay on the element.
            String mode = sameOrientElement.getAttribute("Mode");
            String primaryObs = sameOrientElement.getAttribute("PrimaryObs");
            String sameOrientObs = sameOrientElement.getAttribute("SameOrientObs");

            sameOrientElement.removeAttribute("Mode");
            sameOrientElement.removeAttribute("PrimaryObs");
            sameOrientElement.removeAttribute("SameOrientObs");

            // Children are appended after any existing ones, with SameOrientObs before PrimaryObs.
            // For example, Mode="V3" PrimaryObs="1" SameOrientObs="2" yields Mode V3, then
            // Observation 2, then Observation 1.
            addIfNonEmpty(pDocument, sameOrientElement, "Mode", mode);
            addIfNonEmpty(pDocument, sameOrientElement, "Observation", sameOrientObs);
            addIfNonEmpty(pDocument, sameOrientElement, "Observation", primaryObs);
          }
        } else {
          assert false : "Unexpected error. (not an Element) ";
        }
      }
      pDocument.normalizeDocument();
      return pDocument;
    }

    // A null or empty value adds nothing. Otherwise the new element is created in the APT
    // namespace with the value as its text.
    private void addIfNonEmpty(Document pDocument, Element sameOrient, String name, String value) {
      if (value == null || value.isEmpty()) {
        return;
      }
      Element elem = pDocument.createElementNS("http://www.belsavel.edu/JWST/APT", name);
      elem.setTextContent(value);
      sameOrient.appendChild(elem);
    }
  };

  private static JwstProposalFileConverter.DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(CONVERT_SAME_ORIENT)
      .addConverter(new JwstProposalFileConverter.VersionConverter("23"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }

  public static void debug(Object objectToLog) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, objectToLog.toString());
  }
}
