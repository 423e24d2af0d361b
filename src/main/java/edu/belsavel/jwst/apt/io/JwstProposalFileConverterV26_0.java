/*
 * Upgrades a proposal document with five fixups, then stamps version "43". Three passes rescale
 * Groups counts that sit beside a FASTGRPAVG readout pattern. Each template's Detector or
 * SimultaneousImaging value decides which readout and groups elements are paired. Another pass
 * renames external-flat LampOff parameters to Shadow names and, when the lamp is "OFF THEN ON",
 * swaps regular and shadow exposure values. The last renames the realtime commanding Aperture, and
 * the two helpers filter node lists to elements by local name.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_0 implements DocumentConverter {


  private static final String APERTURE = "Aperture";
  private static final String APERTURE_OVERRIDE = "ApertureOverride";


  /**
   * Only ReadoutPattern elements in these three namespaces are visited, so dark and MRS templates
   * are left to the passes that follow.
   */
  private static final DocumentConverter MIRI_IMAGER_FASTGRPAVG_GROUPS = (document) -> {
    // - Set Groups = (Groups / 4) if Readout Pattern is FASTGRPAVG, and 4 divides evenly into Groups.
    //   - If Groups is not an integer multiple of 4, set Groups to blank.
    //   - Do the same for GroupsShort and GroupsLong, as applicable.

    // MiriImaging, MiriLRS, and MiriCoron all have simple Groups
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "ReadoutPattern")), "Groups");
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "ReadoutPattern")), "Groups");
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "ReadoutPattern")), "Groups");

    return document;
  };


  /**
   * For each readout-pattern node whose text is exactly "FASTGRPAVG", scans its siblings for
   * elements named groupsName and divides their count by 4. For example, "12" becomes "3", "10"
   * becomes "" because 10 % 4 is 2, and empty values stay empty. Text that is not a plain integer,
   * including padded whitespace, makes Integer.parseInt throw NumberFormatException. Each call
   * divides once, so repeating a readout/groups pairing divides again.
   */
  private static void updateMiriGroups(List<Node> rps, String groupsName) {

    // Update groups which have Readout pattern FASTGRPAVG
    for (Node node : rps) {
      String rpString = node.getTextContent();
      if (rpString.equals("FASTGRPAVG")) {
        for (Node groupNode : JwstProposalFileConverter.nodeListItems(node.getParentNode().getChildNodes())) {
          if (groupNode.getNodeType() == Node.ELEMENT_NODE) {
            if (groupNode.getLocalName().equals(groupsName)) {
              if (!groupNode.getTextContent().isEmpty()) {

                Integer groupsOld = Integer.parseInt(groupNode.getTextContent());
                Integer groupsNew = (groupsOld % 4 == 0) ? (groupsOld / 4) : null;
                groupNode.setTextContent((groupsNew == null) ? "" : Integer.toString(groupsNew));
              }
            }
          }
        }
      }
    }
  }

  private static final DocumentConverter MIRI_DARK_FASTGRPAVG_GROUPS = (document) -> {
    String relPath = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";
    // Each dark template is read through its first Detector and first Filters children, and it is
    // skipped if either is absent.
    for (Node darkNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(relPath, "MiriDark"))) {
      NodeList children = darkNode.getChildNodes();

      // Fetch Detector
      List<Node> detectorNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "Detector");
      if (detectorNodes.isEmpty()) {
        continue;
      }
      String detector = detectorNodes.get(0).getTextContent();

      // Fetch ReadoutPattern and Groups pairs by detector selection
      List<Node> filterNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "Filters");
      if (filterNodes.isEmpty()) {
        continue;
      }
      // Flattens one level: the children of each Filters entry are gathered, so the sibling scan
      // in updateMiriGroups only pairs a readout pattern with groups from the same entry.
      List<Node> rpNodes = JwstProposalFileConverter.nodeListItems(filterNodes.get(0).getChildNodes()).stream()
              .flatMap(r -> JwstProposalFileConverter.nodeListItems(r.getChildNodes()).stream())
              .collect(Collectors.toList());

      // Detector values other than IMAGER, MRS and ALL leave the template unchanged. Under MRS,
      // one ReadoutPattern governs both GroupsLong and GroupsShort, while ALL pairs each readout
      // pattern with its own groups element.
      switch (detector) {

        case "IMAGER":
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPattern"), "Groups");
          break;

        case "MRS":
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPattern"), "GroupsLong");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPattern"), "GroupsShort");
          break;

        case "ALL":
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPattern"), "Groups");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternShort"), "GroupsShort");
          break;
      }
    }

    return document;
  };


  private static final DocumentConverter MIRI_MRS_FASTGRPAVG_GROUPS = (document) -> {
    String relPath = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
    for (Node mrsNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(relPath, "MiriMRS"))) {
      NodeList children = mrsNode.getChildNodes();

      // Fetch Simultaneous Imaging
      List<Node> simImNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "SimultaneousImaging");
      if (simImNodes.isEmpty()) {
        continue;
      }
      String simIm = simImNodes.get(0).getTextContent();

      // Fetch ReadoutPattern and Groups pairs by Simultaneous imaging
      List<Node> expNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "ExposureList");
      if (expNodes.isEmpty()) {
        continue;
      }
      List<Node> rpNodes = JwstProposalFileConverter.nodeListItems(expNodes.get(0).getChildNodes()).stream()
              .flatMap(r -> JwstProposalFileConverter.nodeListItems(r.getChildNodes()).stream())
              .collect(Collectors.toList());

      // Only "NO" and "YES" are handled. With "NO", ReadoutPatternLong decides both the long and
      // the short groups counts.
      switch (simIm) {
        case "NO":
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternLong"), "GroupsShort");
          break;

        case "YES":
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPattern"), "Groups");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(rpNodes, "ReadoutPatternShort"), "GroupsShort");
          break;
      }
    }

    return document;
  };


  /**
   * Renames the nine LampOff parameters in the external-flat namespace first, because the swap
   * below finds shadow elements by their "Shadow" suffix. The swap only runs for templates whose
   * first Lamp value is "OFF THEN ON".
   */
  private static final DocumentConverter MIRI_EXTFLAT_SHADOW = (document) -> {
    //namespace
    String mefNs = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat";

    // TODO verify that exposure values are in the correct order, and handle the case where they aren't

    // Rename Groups parameters
    JwstProposalFileConverter.renameNodes(document, "GroupsLampOff", "GroupsShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "GroupsLongLampOff", "GroupsLongShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "GroupsShortLampOff", "GroupsShortShadow", mefNs);

    // Rename Integrations parameters
    JwstProposalFileConverter.renameNodes(document, "IntegrationsLampOff", "IntegrationsShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "IntegrationsLongLampOff", "IntegrationsLongShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "IntegrationsShortLampOff", "IntegrationsShortShadow", mefNs);

    // Rename ETC ID parameters
    JwstProposalFileConverter.renameNodes(document, "EtcIdLampOff", "EtcIdShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "EtcIdLongLampOff", "EtcIdLongShadow", mefNs);
    JwstProposalFileConverter.renameNodes(document, "EtcIdShortLampOff", "EtcIdShortShadow", mefNs);

    // To swap Groups >> GroupsShadow, Integrations >> IntegrationsShadow, EtcId >> EtcIdShadow
    for (Node mexNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(mefNs, "MiriExternalFlat"))) {
      NodeList children = mexNode.getChildNodes();

      // Fetch Lamp Nodes; process only if 'OFF THEN ON'
      List<Node> lampNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "Lamp");
      if (lampNodes.isEmpty()) {
        continue;
      }
      String lamp = lampNodes.get(0).getTextContent();
      if (!lamp.equals("OFF THEN ON")) {
        continue;
      }

      // Fetch Exposure List
      List<Node> expNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(children), "ExposureList");
      if (expNodes.isEmpty()) {
        continue;
      }
      List<Node> rpNodes = JwstProposalFileConverter.nodeListItems(expNodes.get(0).getChildNodes()).stream()
              .flatMap(r -> JwstProposalFileConverter.nodeListItems(r.getChildNodes()).stream())
              .collect(Collectors.toList());

      // Swap non shadow and shadow values
      List<Node> groups = getNodesByNameRegExp(rpNodes, "(Groups|Integrations|EtcId)(Short|Long)?");
      List<Node> shadow = getNodesByNameRegExp(rpNodes, ".*Shadow");
      Iterator<Node> it = shadow.iterator();
      for (Node node : groups) {
        Node shadowNode = it.next();
        String temp = shadowNode.getTextContent();
        shadowNode.setTextContent(node.getTextContent());
        node.setTextContent(temp);
      }
    }

    return document;
  };

  /**
   * Aperture elements in the realtime commanding namespace become ApertureOverride; these
   * constants are used nowhere else here.
   */
  private static final DocumentConverter SC_REALTIME_COMMANDING = (document) -> {
    String atNs = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding";
    JwstProposalFileConverter.renameNodes(document, APERTURE, APERTURE_OVERRIDE, atNs);
    return document;
  };

  // Compose all of the fixups into a single "document converter"
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(MIRI_IMAGER_FASTGRPAVG_GROUPS)
          .addConverter(MIRI_DARK_FASTGRPAVG_GROUPS)
          .addConverter(MIRI_MRS_FASTGRPAVG_GROUPS)
          .addConverter(MIRI_EXTFLAT_SHADOW)
          .addConverter(SC_REALTIME_COMMANDING)
          .addConverter(new JwstProposalFileConverter.VersionConverter("43"));

  /**
   * Keeps element nodes whose local name equals name exactly, in their original order;
   * non-elements are dropped before getLocalName is called.
   */
  private static final List<Node> getNodesByName(List<Node> nodes, String name) {
    return nodes.stream()
            .filter(n -> n.getNodeType() == Node.ELEMENT_NODE)
            .filter(n -> n.getLocalName().equals(name))
            .collect(Collectors.toList());
  }


  /**
   * Like getNodesByName, but String.matches anchors the regex at both ends, so it must cover the
   * entire local name.
   */
  private static final List<Node> getNodesByNameRegExp(List<Node> nodes, String regex) {
    return nodes.stream()
            .filter(n -> n.getNodeType() == Node.ELEMENT_NODE)
            .filter(n -> n.getLocalName().matches(regex))
            .collect(Collectors.toList());
  }

  @Override
  public Document convert(Document doc) {
    return ACTUAL_CONVERTER.convert(doc);
  }
}
