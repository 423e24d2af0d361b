/*
 * Upgrades proposal documents by deleting the MIRI MIMF and MIRI MRS cross grating engineering
 * template elements and renaming NOAONights nodes to NOIRLabNights. It then applies a
 * VersionConverter built with "53", all chained by the composite that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2021_5 implements DocumentConverter {

  private static final String MIRI_MIMF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMimf";
  private static final String MIRI_MRSCG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering";

  /*
  Remove MIRI MIMF from the proposal file.
   */
  private static final DocumentConverter REMOVE_MIRI_MIMF = (document) -> {

    NodeList miriNodes = document.getElementsByTagNameNS(MIRI_MIMF_NAMESPACE, "MiriMimf");
    // Each matching element is detached from its own parent together with all of its content; a
    // document with none of them is returned unchanged.
    JwstProposalFileConverter.nodeListItems(miriNodes).forEach(tabNode -> tabNode.getParentNode().removeChild(tabNode));

    return document;
  };

  /*
  Remove MIRI MRS Cross Grating Engineering from the proposal file.
   */
  private static final DocumentConverter REMOVE_MIRI_MRSCG = (document) -> {
    NodeList miriNodes = document.getElementsByTagNameNS(MIRI_MRSCG_NAMESPACE, "MiriMRSCrossGratingEngineering");
    // Same removal as the MIMF step, applied to the cross grating engineering namespace and tag.
    JwstProposalFileConverter.nodeListItems(miriNodes).forEach(tabNode -> tabNode.getParentNode().removeChild(tabNode));

    return document;
  };

  /*
  Rename "NOAONights" nodes to "NOIRLabNights".
   */
  private static final DocumentConverter RENAME_NOAO = (document) -> {
    // The rename goes through the shared renameNodes helper, given the old name, the new name and
    // the base APT namespace.
    JwstProposalFileConverter.renameNodes(document, "NOAONights", "NOIRLabNights", "http://www.belsavel.edu/JWST/APT");
    return document;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(REMOVE_MIRI_MIMF)
          .addConverter(REMOVE_MIRI_MRSCG)
          .addConverter(RENAME_NOAO)
          .addConverter(new JwstProposalFileConverter.VersionConverter("53"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
