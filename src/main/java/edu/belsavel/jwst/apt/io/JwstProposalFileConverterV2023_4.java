/*
 * Removes every MsaPlanner element from a proposal DOM and gives each OrientRange that lacks a
 * Mode attribute the mode "APA". It finishes with a VersionConverter built with "62".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2023_4 implements DocumentConverter {

  private static final DocumentConverter REMOVE_OLD_MPT = document -> {
    // Runs before the OrientRange pass, so OrientRange elements inside a removed MsaPlanner are
    // already detached and are not found by that pass.
    nodeListItems(document.getElementsByTagName("MsaPlanner"))
            .forEach(msaPlanner -> msaPlanner.getParentNode().removeChild(msaPlanner));
    return document;
  };

  private static final DocumentConverter ADD_APA_MODE = document -> {
    nodeListItems(document.getElementsByTagName("OrientRange")).stream()
            .map(Element.class::cast)
            .forEach(orientRange -> {
              // An existing Mode is kept whatever its value and only absent ones get the default,
              // so a second run changes nothing more.
              if (!orientRange.hasAttribute("Mode")) {
                orientRange.setAttribute("Mode", "APA");
              }
            });
    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(REMOVE_OLD_MPT)
          .addConverter(ADD_APA_MODE)
          .addConverter(new VersionConverter("62"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
