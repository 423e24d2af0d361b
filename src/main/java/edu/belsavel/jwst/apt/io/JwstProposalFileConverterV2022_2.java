/*
 * Upgrades NIRSpec MOS data by removing the MultiplexingLimit attribute from every Configuration
 * element in that template namespace, including those JwstProposalFileConverterV2020_1 creates. It
 * then applies a VersionConverter built with "54".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2022_2 implements DocumentConverter {

  private static final String NSMOS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS";

  private static final DocumentConverter REMOVE_MULTIPLEXING_LIMIT = (document) -> {
    // Remove MultiplexingLimit attribute from all Configuration elements.
    NodeList configurationElements = document.getElementsByTagNameNS(NSMOS_NAMESPACE, "Configuration");
    // The filter is needed because DOM removeNamedItem throws a DOMException when the named
    // attribute is absent; Configuration elements without it are left as they are.
    JwstProposalFileConverter.nodeListItems(configurationElements).stream()
            .filter(node -> node.getAttributes().getNamedItem("MultiplexingLimit") != null)
            .forEach(node -> node.getAttributes().removeNamedItem("MultiplexingLimit"));

    return document;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(REMOVE_MULTIPLEXING_LIMIT)
          .addConverter(new JwstProposalFileConverter.VersionConverter("54"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
