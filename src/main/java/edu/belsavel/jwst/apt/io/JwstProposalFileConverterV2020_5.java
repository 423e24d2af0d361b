/*
 * Upgrades proposal documents with two template edits and a VersionConverter built with "51",
 * chained in a composite that convert delegates to. WFSC fine phasing templates gain a ShortFilter
 * child. MIRI LRS templates using the SLITLESSPRISM subarray have an INTRAPIXEL_SLIT_SCAN_CENTER
 * dither type renamed to INTRAPIXEL_SLITLESS_SCAN.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_5 implements DocumentConverter {

  private static final DocumentConverter WFSC_FINE_PHASING = (document) -> {
    String nsWfscFinePhasing = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing";
    NodeList nodes = document.getElementsByTagNameNS(nsWfscFinePhasing, "WfscFinePhasing");
    List<Node> wfscTitleElements = JwstProposalFileConverter.nodeListItems(nodes);

    for (Node parent : wfscTitleElements) {
      // ShortFilter F200W is appended last to every WfscFinePhasing element without checking for
      // an existing one, so running a document through this twice leaves two.
      Element shortFilterElement = document.createElementNS(nsWfscFinePhasing, "ShortFilter");
      shortFilterElement.setTextContent("F200W");
      parent.appendChild(shortFilterElement);
    }
    return document;
  };

  private static final DocumentConverter MIRI_LRS_INTRAPIXEL_SLITLESS = (document) -> {
    String nsMiriLRS = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
    NodeList miriNodes = document.getElementsByTagNameNS(nsMiriLRS, "MiriLRS");
    List<Node> miriLRSTabs = JwstProposalFileConverter.nodeListItems(miriNodes);

    for (Node parent : miriLRSTabs) {
      NodeList childNodeList = parent.getChildNodes();
      // A template with no Subarray element yields an empty string, which skips the rename. The
      // node type test keeps text nodes out of the getLocalName comparison.
      String subarray = JwstProposalFileConverter.nodeListItems(childNodeList).stream()
              .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().equals("Subarray"))
              .findFirst()
              .map(Node::getTextContent)
              .orElse("");
      if(subarray.equals("SLITLESSPRISM")) {
        // Only the first DitherType element with exactly that value is changed; other dither types
        // and other subarrays are untouched.
        JwstProposalFileConverter.nodeListItems(childNodeList).stream()
                .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().equals("DitherType") && n.getTextContent().equals("INTRAPIXEL_SLIT_SCAN_CENTER"))
                .findFirst()
                .ifPresent(node -> {
                  node.setTextContent("INTRAPIXEL_SLITLESS_SCAN");
                });
      }
    }
    return document;
  };


  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(WFSC_FINE_PHASING)
          .addConverter(MIRI_LRS_INTRAPIXEL_SLITLESS)
          .addConverter(new JwstProposalFileConverter.VersionConverter("51"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
