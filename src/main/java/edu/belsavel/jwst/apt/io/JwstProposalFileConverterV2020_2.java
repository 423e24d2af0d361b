/*
 * Upgrades proposal documents by adding Template and NumOutputs children to each NircamDark
 * element, then applying a VersionConverter built with "49", through the composite that convert
 * delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV2020_2 implements DocumentConverter {

  private final static DocumentConverter NIRCAM_DARK = document -> {
    String namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark";

    for (Node nirCamDarkNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(namespace, "NircamDark"))) {
      // Loop to find the subarray element under NircamDark
      for (Node subarrayNode : JwstProposalFileConverter.nodeListItems(nirCamDarkNode.getChildNodes())) {
        if (nirCamDarkNode.getNodeType() == Node.ELEMENT_NODE) {
          // Create Template element for NircamDark obs
          Element templateNode = document.createElementNS(namespace, "Template");
          templateNode.setTextContent("Imaging");
          // Create NumOutputs element for NircamDark obs
          Element numOutputsNode = document.createElementNS(namespace, "NumOutputs");
          if (subarrayNode.getLocalName() != null && subarrayNode.getLocalName().equals("Subarray")) {
            // NumOutputs is "4" when the Subarray's first child text is exactly "FULL", and "1"
            // for any other value.
            String numOutputs = subarrayNode.getFirstChild().getNodeValue().equals("FULL") ? "4" : "1";

            // Append the new nodes after Subarray element
            Node insertedTemplate = nirCamDarkNode.insertBefore(templateNode, subarrayNode.getNextSibling().getNextSibling());
            numOutputsNode.setTextContent(numOutputs);
            nirCamDarkNode.insertBefore(numOutputsNode, insertedTemplate.getNextSibling());
            // Stops at the first Subarray, so each NircamDark gets only one Template and
            // NumOutputs pair.
            break;
          }
        }
      }

    }
    
    return document;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(NIRCAM_DARK)
          .addConverter(new JwstProposalFileConverter.VersionConverter("49"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
