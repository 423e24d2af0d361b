/*
 * Deletes each element whose tag name is EMail by detaching it from its parent, then runs a
 * VersionConverter built with "58".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2022_8 implements DocumentConverter {

  private static final DocumentConverter REMOVE_EMAIL = document -> {
    nodeListItems(document.getElementsByTagName("EMail")).stream()
            .map(Element.class::cast)
            .forEach(email -> email.getParentNode().removeChild(email));
    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(REMOVE_EMAIL)
          .addConverter(new VersionConverter("58"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
