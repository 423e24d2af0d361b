/*
 * Applies two edits to a proposal DOM and then runs a VersionConverter built with "57". Each
 * TargetOfOpportunity element's text moves into an attribute of the same name, alongside
 * LongTermToO="false". NoParallel elements are renamed to NoParallelAttachments through the shared
 * renameNodes helper.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

public class JwstProposalFileConverterV2022_6 implements DocumentConverter {

  private static final DocumentConverter UPDATE_TARGET_OF_OPPORTUNITY_LONG_TERM_TOO = document -> {
    // getElementsByTagName matches the qualified name exactly, so only unprefixed
    // TargetOfOpportunity elements are rewritten.
    nodeListItems(document.getElementsByTagName("TargetOfOpportunity")).stream()
            .map(Element.class::cast)
            .forEach(toO -> {
              // The duration text, for example "2 Days", becomes the TargetOfOpportunity
              // attribute; clearing the text removes every child node, so the element ends up
              // empty and carries both attributes.
              String durationString = toO.getTextContent();
              toO.setTextContent("");
              toO.setAttribute("TargetOfOpportunity", durationString);
              toO.setAttribute("LongTermToO", "false");
            });
    return document;
  };

  private static final DocumentConverter RENAME_NO_PARALLEL = document -> {
    renameNodes(document, "NoParallel", "NoParallelAttachments", "http://www.belsavel.edu/JWST/APT");
    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(UPDATE_TARGET_OF_OPPORTUNITY_LONG_TERM_TOO)
          .addConverter(RENAME_NO_PARALLEL)
          .addConverter(new VersionConverter("57"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
