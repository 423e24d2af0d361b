/*
 * Upgrades a proposal document and then stamps version "44". MIRI Imaging Dither limited-access
 * parameters are retagged as "MIRI Imaging Exposure". MIRI external flat, NIRISS internal flat and
 * NIRISS external calibration templates each gain a PointingType. That value is PARALLEL when the
 * observation holding the template has a Parallel special requirement, and PRIME otherwise.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_0_3 implements DocumentConverter {

  private static final DocumentConverter FLAT_PRIME_PARALLEL = (document -> {

    for (Node Miri_Df : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat", "MiriExternalFlat"))) {
      addPointingType(Miri_Df, document, "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat");
    }

    for (Node Niriss_Df : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat", "NirissInternalFlat"))) {
      addPointingType(Niriss_Df, document, "http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat");
    }

    for (Node Niriss_Extcal : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration", "NirissExternalCalibration"))) {
      addPointingType(Niriss_Extcal, document, "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration");
    }

    return document;
  });


  /**
   * Treats the template's grandparent as the observation and looks in its SpecialRequirements
   * children for any child named Parallel, comparing with getNodeName, the name including any
   * prefix. The new PointingType becomes the template's first child, or is appended when the
   * template has no children. It is added even if a PointingType already exists.
   */
  private static void addPointingType(Node node, Document document, String nameSpace) {
    Node parent = node.getParentNode();
    Node Observation = parent.getParentNode();
    boolean par = false;
    NodeList observationChildren = Observation.getChildNodes();
    for (int i = 0; i < observationChildren.getLength(); i++) {
      Node observationChild = observationChildren.item(i);
      if (observationChild != null && observationChild.getNodeName().equals("SpecialRequirements")) {
        NodeList SpecialReqChildren = observationChild.getChildNodes();
        for (int j = 0; j < SpecialReqChildren.getLength(); j++) {
          if (SpecialReqChildren.item(j).getNodeName().equals("Parallel")) {
            par = true;
          }
        }
      }
    }
    Element pointingtype = document.createElementNS(nameSpace, "PointingType");
    node.insertBefore(pointingtype, node.getFirstChild());
    pointingtype.setTextContent(par ? "PARALLEL" : "PRIME");
  }

  private static final DocumentConverter MIRI_DITHER_LAP = (document) -> {

    // Lookup is namespace-exact, so LimitedAccessParameters elements outside the base APT
    // namespace are not visited.
    NodeList LapList = document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT", "LimitedAccessParameters");
    //Iterate through the LimitedAccessParameters tags to find the ones belonging to MIRI Imaging
    for (Node limitedAccessParameter : JwstProposalFileConverter.nodeListItems(LapList)) {
      //Get the Parameter tag children of the given LimitedAccessParameters tag
      NodeList sasParameters = limitedAccessParameter.getChildNodes();
      for (Node sasParameter : JwstProposalFileConverter.nodeListItems(sasParameters)) {
        // getAttributes returns null for non-element children such as whitespace text, which skips
        // them. Entity changes only when it is "MIRI Imaging" and Parameter is "Dither"; Entity
        // "MIRI Imaging" with Parameter "Filter" stays as it is.
        NamedNodeMap attribs = sasParameter.getAttributes();
        if (attribs != null) {
          Node entityNode = attribs.getNamedItem("Entity");
          Node parameterNode = attribs.getNamedItem("Parameter");
          if (entityNode != null && entityNode.getNodeValue().equals("MIRI Imaging")) {
            if (parameterNode != null && parameterNode.getNodeValue().equals("Dither")) {
              entityNode.setNodeValue("MIRI Imaging Exposure");
            }
          }
        }

      }
    }

    return document;
  };

  // Compose all of the fixups into a single "document converter"
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(MIRI_DITHER_LAP)
          .addConverter(FLAT_PRIME_PARALLEL)
          .addConverter(new JwstProposalFileConverter.VersionConverter("44"));

  @Override
  public Document convert(Document doc) {
    return ACTUAL_CONVERTER.convert(doc);
  }

}
