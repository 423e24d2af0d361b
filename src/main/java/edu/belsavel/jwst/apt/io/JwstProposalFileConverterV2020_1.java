/*
 * Upgrades proposal DOM documents in place through two edits and then a VersionConverter built
 * with "48", chained in a CompositeDocumentConverter that convert delegates to. The NirspecMOS
 * edit gives each NirspecMOS element one ConfigurationPointings child holding one
 * ConfigurationPointing per Exposure. Each pointing refers to its Exposure by a UID built from
 * that Exposure's position, Grating and Filter. Each pointing also takes over the Exposure's
 * MsaConfigFile, ConfirmationReadoutPattern and ConfirmationGroups children. The SimplePlanner
 * edit drops a DitherType attribute whose value is "Flexible Dither".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;

import java.util.List;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_1 implements DocumentConverter {

  /**
   * Runs on every NirspecMOS element in the template namespace; the pointings container is
   * appended even when there is no Exposures child, and is then left empty.
   */
  private static final DocumentConverter NIRSPEC_MOS_EXPOSURE_CONVERTER = (document) -> {
    String nsNirspecMos = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS";

    NodeList nodes = document.getElementsByTagNameNS(nsNirspecMos, "NirspecMOS");
    List<Node> nirspecMosElements = JwstProposalFileConverter.nodeListItems(nodes);

    for (Node nirspecMosElement : nirspecMosElements) {
      // Creates a new ConfigurationPointings element at the end of the NirspecMOS element, with one
      // ConfigurationPointing element per Exposure. The MSA configuration and confirmation settings are
      // moved from each Exposure into its ConfigurationPointing.

      // Set PointingVerificationImage element if exists
      convertPointingVerificationImage(nirspecMosElement);

      Element configPointingsElement = document.createElementNS(nsNirspecMos, "ConfigurationPointings");
      // Appended last, so the container follows all existing children, including Exposures.
      nirspecMosElement.appendChild(configPointingsElement);

      // Find the Exposures element
      Optional<Node> exposures = JwstProposalFileConverter.nodeListItems(nirspecMosElement.getChildNodes()).stream()
              .filter(n -> "Exposures".equals(n.getLocalName()))
              .findFirst();
      if (exposures.isPresent()) {
        Node exposuresElement = exposures.get();
        List<Node> exposureElements = JwstProposalFileConverter.nodeListItems(exposuresElement.getChildNodes());

        // The index is 1-based and advances only for Exposure elements, so whitespace text nodes
        // between exposures do not shift it: the third Exposure gets 3 whatever nodes sit between
        // them.
        int index = 1;
        for (Node exposureElement : exposureElements) {

          if ("Exposure".equals(exposureElement.getLocalName())) {
            convertExposure(document, nsNirspecMos, exposureElement, configPointingsElement, index++);
          }
        }
      }
    }
    return document;
  };

  /**
   * Rewrites the first MsaAcquisitionConfigFile of the first PointingVerificationImage, if both
   * exist. Text starting with "Configuration: " loses that marker and gains a trailing "*", so
   * "Configuration: A" becomes "A*"; other text is left alone. replace drops every occurrence of
   * the marker, not only the leading one.
   */
  private static void convertPointingVerificationImage(Node nirspecMosElement) {
    JwstProposalFileConverter.nodeListItems(nirspecMosElement.getChildNodes()).stream().filter(n -> "PointingVerificationImage".equals(n.getLocalName()))
            .findFirst()
            .flatMap(pvi -> {
              return JwstProposalFileConverter.nodeListItems(pvi.getChildNodes()).stream().filter(node -> "MsaAcquisitionConfigFile".equals(node.getLocalName()))
                      .findFirst();
            })
            .ifPresent(msaAcq -> {
              String textContent = msaAcq.getTextContent();
              if (textContent.startsWith("Configuration: ")) {
                textContent = textContent.replace("Configuration: ", "");
                // Append wildcard to prevent errors with forking.
                textContent += "*";
                msaAcq.setTextContent(textContent);
              }
            });
  }

  /**
   * Children are appended in the order ExposureSpec, Configuration, ConfirmationReadoutPattern,
   * ConfirmationGroups, because each stream runs to completion before the next one starts. Every
   * matching child is moved, so two MsaConfigFile children give two Configuration elements.
   */
  private static void convertExposure(Document document, String nsNirspecMos, Node exposureElement, Element configPointingsElement, int i) {
    List<Node> exposureChildren = JwstProposalFileConverter.nodeListItems(exposureElement.getChildNodes());

    // Set the ExposureSpec child ExposureSpec element for the ConfigurationPointing (a ref to the Exposure)
    Element exposureSpecElement = document.createElementNS(nsNirspecMos, "ExposureSpec");
    // The UID is read from Grating and Filter, which this method never removes, so their position
    // relative to the removals below does not matter.
    exposureSpecElement.setTextContent(getUID(exposureElement, i));

    // Create the ConfigurationPointing element holding the above ExposureSpec element
    Element configurationPointing = document.createElementNS(nsNirspecMos, "ConfigurationPointing");
    configurationPointing.appendChild(exposureSpecElement);

    // Create the child Configuration of the above confPointing that links to the MsaConfigFile
    exposureChildren.stream().filter(node -> "MsaConfigFile".equals(node.getLocalName()))
            .forEach(configFile -> {
              // The original child is removed from the Exposure and its text is copied into a new
              // element in the template namespace, rather than the node itself being moved.
              exposureElement.removeChild(configFile);
              Element configuration = document.createElementNS(nsNirspecMos, "Configuration");
              String textContent = configFile.getTextContent();
              // Unlike the acquisition file, a config file without the marker is still copied into
              // a Configuration, only without the wildcard.
              if (textContent.startsWith("Configuration: ")) {
                textContent = textContent.replace("Configuration: ", "");
                // Append wildcard to prevent errors with forking.
                textContent += "*";
              }
              configuration.setTextContent(textContent);
              configurationPointing.appendChild(configuration);
            });

    exposureChildren.stream().filter(node -> "ConfirmationReadoutPattern".equals(node.getLocalName()))
            .forEach(conf -> {
              exposureElement.removeChild(conf);
              Element patternElement = document.createElementNS(nsNirspecMos, "ConfirmationReadoutPattern");
              patternElement.setTextContent(conf.getTextContent());
              configurationPointing.appendChild(patternElement);
            });

    exposureChildren.stream().filter(node -> "ConfirmationGroups".equals(node.getLocalName()))
            .forEach(conf -> {
              exposureElement.removeChild(conf);
              Element groupsElement = document.createElementNS(nsNirspecMos, "ConfirmationGroups");
              groupsElement.setTextContent(conf.getTextContent());
              configurationPointing.appendChild(groupsElement);
            });

    // Add the whole ConfigurationPointing element to the high-level ConfigurationPointings element
    configPointingsElement.appendChild(configurationPointing);
  }

  /**
   * Uses the first Grating and first Filter child, and a missing one becomes null in the toUID
   * call. Enum valueOf needs the text to match a constant name exactly; otherwise it throws
   * IllegalArgumentException and aborts the conversion.
   */
  private static String getUID(Node exposureElement, int i) {
    List<Node> exposureChildren = JwstProposalFileConverter.nodeListItems(exposureElement.getChildNodes());

    NirSpecInstrument.NirSpecGrating gratingName = exposureChildren.stream().filter(node -> "Grating".equals(node.getLocalName()))
            .findFirst()
            .map(grating -> NirSpecInstrument.NirSpecGrating.valueOf(grating.getTextContent()))
            .orElse(null);

    NirSpecInstrument.NirSpecFilter filterName = exposureChildren.stream().filter(node -> "Filter".equals(node.getLocalName()))
            .findFirst()
            .map(filter -> NirSpecInstrument.NirSpecFilter.valueOf(filter.getTextContent()))
            .orElse(null);

    return NirSpecScienceExposureSpec.toUID(i, gratingName, filterName);
  }

  private static final DocumentConverter MPT_FLEXIBLE_DITHER_CONVERTER = (document) -> {
    // Matches by qualified tag name with no namespace. The null check matters because DOM
    // removeNamedItem throws a DOMException when the attribute is absent. Any DitherType value
    // other than "Flexible Dither" stays.
    NodeList nodes = document.getElementsByTagName("SimplePlanner");
    List<Node> simplePlanners = JwstProposalFileConverter.nodeListItems(nodes);
    for (Node simplePlanner : simplePlanners) {
      NamedNodeMap attributes = simplePlanner.getAttributes();
      Node ditherType = attributes.getNamedItem("DitherType");
      if (ditherType != null) {
        if (attributes.getNamedItem("DitherType").getTextContent().equals("Flexible Dither")) {
          attributes.removeNamedItem("DitherType");
        }
      }
    }
    return document;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(NIRSPEC_MOS_EXPOSURE_CONVERTER)
          .addConverter(MPT_FLEXIBLE_DITHER_CONVERTER)
          .addConverter(new JwstProposalFileConverter.VersionConverter("48"));

  @Override
  public Document convert(Document inputDocument) {
    // The step lambdas in this class edit the input document in place and return it.
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
