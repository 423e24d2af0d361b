/*
 * Upgrades a proposal DOM to version 21: ProposalID nodes are renamed to Phase2ID, a ProposalPhase
 * element reading "Phase II" is added, and a version converter built with "21" follows in the same
 * composite.
 */
package edu.belsavel.jwst.apt.io;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV21 implements JwstProposalFileConverter.DocumentConverter {

  private static JwstProposalFileConverter.DocumentConverter CHANGE_PROPOSALID_TO_PHASE2ID = new JwstProposalFileConverter.DocumentConverter() {
    @Override
    public Document convert(Document pDocument) {
      JwstProposalFileConverter.renameNodes(pDocument, "ProposalID", "Phase2ID", null);
      Element proposalPhase = pDocument.createElementNS("http://www.belsavel.edu/JWST/APT", "ProposalPhase");
      proposalPhase.setTextContent("Phase II");
      // Only the first ProposalInformation element receives the phase. The document must contain
      // one, because item(0) returns null otherwise and the insertBefore call would then fail. If
      // that element has no children, insertBefore with a null reference appends the new element.
      Node proposalInfo = pDocument.getElementsByTagName("ProposalInformation").item(0);
      proposalInfo.insertBefore(proposalPhase, proposalInfo.getFirstChild());
      pDocument.normalizeDocument();
      return pDocument;
    }
  };

  private static JwstProposalFileConverter.DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(CHANGE_PROPOSALID_TO_PHASE2ID)
      .addConverter(new JwstProposalFileConverter.VersionConverter("21"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }

  public static void debug(Object objectToLog) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, objectToLog.toString());
  }
}
