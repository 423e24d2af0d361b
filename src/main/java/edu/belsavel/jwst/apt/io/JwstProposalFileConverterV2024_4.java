/*
 * Applies two edits to a proposal DOM and then a VersionConverter built with "64". Elements with
 * the qualified name idfu:IsimDictionaryFileUpdate are deleted. In each NIRISS AMI template, the
 * single DirectImaging value is moved down into every Exposure.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2024_4 implements DocumentConverter {

  private static final DocumentConverter REMOVE_ISIM_DICTIONARY = document -> {
    // Matching uses the literal prefixed name, so the same element written with another prefix is
    // not found.
    nodeListItems(document.getElementsByTagName("idfu:IsimDictionaryFileUpdate"))
            .forEach(value -> value.getParentNode().removeChild(value));
    return document;
  };

  private static final String AMI_NS = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi";

  private static final DocumentConverter CONVERT_NIRISS_AMI_DIRECT_IMAGING = document -> {
    nodeListItems(document.getElementsByTagNameNS(AMI_NS, "NirissAmi")).stream()
            .map(Element.class::cast)
            .forEach(ami -> {
              // Takes the first DirectImaging below the template and removes it with removeChild,
              // which throws a DOMException unless that node is a direct child of the template.
              Node directImagingNode = ami.getElementsByTagNameNS(AMI_NS, "DirectImaging").item(0);
              String directImaging = directImagingNode.getTextContent();
              ami.removeChild(directImagingNode);

              // The "*" namespace matches Exposure elements in any namespace below the template.
              nodeListItems(ami.getElementsByTagNameNS("*", "Exposure")).stream()
                      .map(Element.class::cast)
                      .forEach(exposure -> {
                        Element newDirectImaging = document.createElementNS(AMI_NS, "DirectImaging");
                        newDirectImaging.setTextContent(directImaging);
                        // Each exposure gets its own copy, placed before its first ReadoutPattern;
                        // when the exposure has none, insertBefore with a null reference appends
                        // the copy at the end.
                        exposure.insertBefore(newDirectImaging, exposure.getElementsByTagNameNS(AMI_NS, "ReadoutPattern").item(0));
                      });
            });

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(REMOVE_ISIM_DICTIONARY)
          .addConverter(CONVERT_NIRISS_AMI_DIRECT_IMAGING)
          .addConverter(new VersionConverter("64"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
