/*
 * Upgrades a proposal DOM with three edits and then a VersionConverter built with "65". NIRCam
 * grism time-series templates gain a ShortWaveMode of IMAGING, and Duration values get an explicit
 * Hours unit. MIRI grating wheel directions are mapped onto a reorder setting through a fixed
 * table.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2024_5 implements DocumentConverter {

  private static final String GTS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries";

  private static final DocumentConverter NIRCAM_GTS_SW_MODE = document -> {
    nodeListItems(document.getElementsByTagNameNS(GTS_NAMESPACE, "NircamGrismTimeSeries")).stream()
            .map(Element.class::cast)
            .forEach(gts -> {
              Element swMode = document.createElementNS(GTS_NAMESPACE, "ShortWaveMode");
              swMode.setTextContent("IMAGING");
              // Inserted before the first child node, whatever kind it is, so it becomes the first
              // child; a template with no children gets it as its only child.
              gts.insertBefore(swMode, gts.getFirstChild());
            });
    return document;
  };

  private static final DocumentConverter CONVERT_HOURS_TO_DURATION = document -> {
    nodeListItems(document.getElementsByTagName("iat:Duration"))
            .forEach(duration -> duration.setTextContent(duration.getTextContent() + " Hours"));
    return document;
  };

  private static void convertMiriGratingWheelDirection(Node node) {
    node.setTextContent(DIRECTIONS_TO_REORDER.get(node.getTextContent()));
  }

  /**
   * FORWARD and REVERSE map to DISALLOW_REORDER, and NEUTRAL maps to ALLOW_REORDER. The two target
   * values map to themselves, so text already in the new form stays the same. The map is read only
   * when a converter runs, after class initialisation, so declaring it below the method that uses
   * it does not matter.
   */
  private static final Map<String, String> DIRECTIONS_TO_REORDER = Map.of(
          "DISALLOW_REORDER", "DISALLOW_REORDER",
          "ALLOW_REORDER", "ALLOW_REORDER",
          "FORWARD", "DISALLOW_REORDER",
          "REVERSE", "DISALLOW_REORDER",
          "NEUTRAL", "ALLOW_REORDER");

  private static final DocumentConverter CONVERT_MIRI_GW_REQUIRED_DIRECTION = document -> {
    // Both the mmrs and mef prefixed forms go through the same mapping, and names are matched by
    // their literal prefix.
    nodeListItems(document.getElementsByTagName("mmrs:GratingWheelADirection"))
            .forEach(JwstProposalFileConverterV2024_5::convertMiriGratingWheelDirection);

    nodeListItems(document.getElementsByTagName("mef:GratingWheelADirection"))
            .forEach(JwstProposalFileConverterV2024_5::convertMiriGratingWheelDirection);

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(NIRCAM_GTS_SW_MODE)
          .addConverter(CONVERT_HOURS_TO_DURATION)
          .addConverter(CONVERT_MIRI_GW_REQUIRED_DIRECTION)
          .addConverter(new VersionConverter("65"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
