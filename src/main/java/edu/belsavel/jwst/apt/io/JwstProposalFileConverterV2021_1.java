/*
 * Upgrades solar system targets by turning the Keyword attribute into a Keywords child element and
 * dropping the SSTextDescription attribute, then applies a VersionConverter built with "52".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.util.StringUtils;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV2021_1 implements DocumentConverter {
  private static final String NAMESPACE = "http://www.belsavel.edu/JWST/APT";
  private static final String TEXT_DESCRIPTION = "SSTextDescription";
  private static final String KEYWORD = "Keyword";
  private static final String KEYWORDS = "Keywords";

  private static final DocumentConverter SOLAR_SYSTEM_TARGET_KEYWORDS = (document) -> {
    List<Node> targets = JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(NAMESPACE, "Target"));
    // The cast holds because getElementsByTagNameNS returns only elements. The type test compares
    // the attribute by its literal qualified name "xsi:type"; a missing attribute reads as an
    // empty string, which fails the test.
    targets.stream().map(target -> (Element) target)
            .filter(target -> "SolarSystemTargetType".equals(target.getAttribute("xsi:type")))
            .forEach(target -> convertTargetNode(document, target));

    return document;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(SOLAR_SYSTEM_TARGET_KEYWORDS)
          .addConverter(new JwstProposalFileConverter.VersionConverter("52"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

  /**
   * Both attributes are removed even when no Keywords element was made, and DOM removeAttribute
   * does nothing for an absent attribute. The text description is discarded, not moved anywhere.
   */
  private static void convertTargetNode(Document document, Element target) {
    // Move the Keyword attribute to a Keywords element
    String keywordStuff = target.getAttribute(KEYWORD);
    if (!StringUtils.isNullOrEmpty(keywordStuff)) {
      Element keywords = document.createElementNS(NAMESPACE, KEYWORDS);
      keywords.setTextContent(keywordStuff);
      target.appendChild(keywords);
    }

    // Remove the keyword and text description attributes.
    target.removeAttribute(KEYWORD);
    target.removeAttribute(TEXT_DESCRIPTION);
  }
}
