package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.prd.PrdManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_3 implements DocumentConverter {

  private static final String NAMESPACE = "http://www.belsavel.edu/JWST/APT";
  private static final String XSI_URL = "http://www.w3.org/2001/XMLSchema-instance";

  private static final double MILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT = 0.001;
  /**
   * Worked once, when the class loads; for example, 30 milliarcsec becomes "0.03" arcsec.
   */
  private static final String MAX_MOVING_TARGET_SCIENCE_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetScienceVelocity() * MILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);
  /**
   * These lists are shared static state and are refilled on every run, so converting two documents
   * at the same time would mix their contents.
   */
  private static ArrayList<String> SOLAR_SYSTEM_TARGET_IDS = new ArrayList<>();
  private static ArrayList<String> OBS_WITH_DEFAULT_ANGULAR_VELOCITY = new ArrayList<>();

  private static final DocumentConverter SAFE_MODE = (document) -> {
    String nsSafeModeRecovery = "http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery";

    NodeList nodes = document.getElementsByTagNameNS(nsSafeModeRecovery, "SIPowerState");
    List<Node> safeModeRecoveryTabs = JwstProposalFileConverter.nodeListItems(nodes);
    for (Node safeModeRecoveryTab : safeModeRecoveryTabs) {
      Node parent = safeModeRecoveryTab.getParentNode();
      parent.removeChild(safeModeRecoveryTab);
    }

    return document;
  };

  /**
   * The order is required: the solar-system target IDs and the observations that already have a
   * window must be collected before new windows are added.
   */
  private static final DocumentConverter SOLAR_SYSTEM_OBS = (document) -> {
    // Start from empty lists so results from a previously converted document are not reused
    SOLAR_SYSTEM_TARGET_IDS.clear();
    OBS_WITH_DEFAULT_ANGULAR_VELOCITY.clear();

    setSolarSystemTargetIds(document);

    setObsWithDefaultAngularVelocity(document);

    addDefaultAngularVelocityWhereNeeded(document);

    return document;
  };

  private static void setSolarSystemTargetIds(Document document) {
    /* Look for templates with the tag Level1, and if found, they must be SS targets.
       Record these template TargetIDs into a String array, which will be used to identify
       the observations which need a defaultAngularVelocityWindow*/

    for (Node SSTarget : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(NAMESPACE, "Level1"))) {
      if (SSTarget.getNodeType() == Node.ELEMENT_NODE) {
        for (Node templateNode : JwstProposalFileConverter.nodeListItems(SSTarget.getParentNode().getChildNodes())) {
          if(templateNode.getLocalName()!=null && templateNode.getLocalName().equals("TargetID")) {
            // Records the TargetID text exactly as written in the target. The observation-side IDs
            // are compared against it after their number prefix is removed.
            SOLAR_SYSTEM_TARGET_IDS.add(templateNode.getFirstChild().getNodeValue());
          }
        }
      }
    }
  }

  private static void setObsWithDefaultAngularVelocity(Document document) {
    /* Look for observations with the tags DefaultAngularVelocityWindow, and if found, they must
       already have these properties set.  Record these observations into a String array, which
       will be used to identify the observations which need a defaultAngularVelocityWindow*/

    for (Node templateForObsProperties : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(NAMESPACE, "ObservingWindowSpec"))) {
      if (templateForObsProperties.getNodeType() == Node.ELEMENT_NODE) {
        for (int i = 0; i < templateForObsProperties.getAttributes().getLength(); i++) {
          // Matches any attribute whose value is "DefaultAngularVelocityWindow", in practice the
          // xsi:type, and then records the Number of the observation two levels up.
          if (templateForObsProperties.getAttributes().item(i).getNodeValue().equals("DefaultAngularVelocityWindow")) {
            for (Node obsNumber : JwstProposalFileConverter.nodeListItems(templateForObsProperties.getParentNode().getParentNode().getChildNodes())) {
              if (obsNumber.getLocalName() != null && obsNumber.getLocalName().equals("Number")) {
                String observationNum = obsNumber.getFirstChild().getNodeValue();
                OBS_WITH_DEFAULT_ANGULAR_VELOCITY.add(observationNum);
              }
            }
          }
        }
      }
    }
  }

  private static void addDefaultAngularVelocityWhereNeeded(Document document) {
    /* Look for targets which are part of the Solar System, and if they don't have
    default angular velocity window properties, add in default angular velocity window properties*/

    NodeList observationsForDAV = document.getElementsByTagNameNS(NAMESPACE, "Observation");
    // These are declared outside the loop, so an observation without a TargetID or Number keeps
    // the previous observation's values.
    String observationTargetID = "";
    String observationNum = "";
    for (Node observationTags : JwstProposalFileConverter.nodeListItems(observationsForDAV)) {
      if (observationTags.getNodeType() == Node.ELEMENT_NODE) {
        for (Node observationChild : JwstProposalFileConverter.nodeListItems(observationTags.getChildNodes())) {
          if (observationChild.getLocalName() != null && observationChild.getLocalName().equals("TargetID")) {
            //use a regex to remove the leading target number, keeping only the target name
            observationTargetID = observationChild.getFirstChild().getNodeValue().replaceFirst("\\d*\\s", "");
          }
          if (observationChild.getLocalName() != null && observationChild.getLocalName().equals("Number")) {
            observationNum = observationChild.getFirstChild().getNodeValue();
          }
        }

        if (SOLAR_SYSTEM_TARGET_IDS.contains(observationTargetID) && !OBS_WITH_DEFAULT_ANGULAR_VELOCITY.contains(observationNum)) {
          Element newObsWithDefaultAngVel = createDefaultAngularVelocityNode(document, observationTargetID);
          for (Node observationChild : JwstProposalFileConverter.nodeListItems(observationTags.getChildNodes())) {
            if (observationChild.getLocalName() != null && observationChild.getLocalName().equals("ObservingWindowsContainer")) {
              // add this node as the first child of the windows container
              observationChild.insertBefore(newObsWithDefaultAngVel, observationChild.getFirstChild());
            }
          }
        }
      }
    }
  }

  private static Element createDefaultAngularVelocityNode(Document document, String observationTargetID) {
    Element observingWindowSpec = document.createElementNS(NAMESPACE, "ObservingWindowSpec");
    observingWindowSpec.setAttributeNS(XSI_URL, "xsi:type", "DefaultAngularVelocityWindow");
    // The xmlns:xsi declaration is set explicitly so the xsi:type prefix resolves when the
    // document is written.
    observingWindowSpec.setAttribute("xmlns:xsi", XSI_URL);
    observingWindowSpec.setAttribute("Object1", observationTargetID);
    observingWindowSpec.setAttribute("Object2", "");
    observingWindowSpec.setAttribute("Observer", "JWST");
    observingWindowSpec.setAttribute("Velocity", MAX_MOVING_TARGET_SCIENCE_VELOCITY);
    observingWindowSpec.setAttribute("Condition", "LESS THAN");
    observingWindowSpec.setAttribute("Within", "Within");

    return observingWindowSpec;
  }

  /**
   * The solar-system step runs before the safe-mode step, and the version stamp comes last.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(SOLAR_SYSTEM_OBS)
          .addConverter(SAFE_MODE)
          .addConverter(new JwstProposalFileConverter.VersionConverter("50"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
