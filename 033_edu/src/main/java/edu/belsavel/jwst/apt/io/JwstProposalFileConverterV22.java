/*
 * Upgrades a proposal DOM to version 22 by removing Template elements that sit beside a TFI
 * Instrument element, then applying a version converter built with "22".
 */
package edu.belsavel.jwst.apt.io;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV22 implements JwstProposalFileConverter.DocumentConverter {

  /*
  <Instrument>TFI</Instrument>
  <Template>
    <Hybrid>
      ...
    </Hybrid>
  </Template>     //<-- remove this
  <Configuration>false</Configuration>
   */
  private static JwstProposalFileConverter.DocumentConverter TRIM_TFI = new JwstProposalFileConverter.DocumentConverter() {
    @Override
    public Document convert(Document pDocument) {
      NodeList instruments = pDocument.getElementsByTagName("Instrument");
      for (Node instrument : new JwstProposalFileConverter.NodeListIterator(instruments)) {
        // The whole text content must match exactly and case-sensitively, so "tfi", or " TFI "
        // with surrounding whitespace, is not trimmed.
        if ("TFI".equals(instrument.getTextContent())) {
          Node parent = instrument.getParentNode();
          NodeList childNodes = parent.getChildNodes();
          // Only siblings named Template under the same parent are removed. Instrument,
          // Configuration and any other siblings stay, and so does the Template of a non-TFI
          // instrument.
          for (Node childNode : new JwstProposalFileConverter.NodeListIterator(childNodes)) {
            if ("Template".equals(childNode.getNodeName())) {
              parent.removeChild(childNode);
            }
          }
        }
      }
      // Merges text nodes that became adjacent once Template elements were removed from between
      // them.
      pDocument.normalizeDocument();
      return pDocument;
    }
  };

  private static JwstProposalFileConverter.DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(TRIM_TFI)
      .addConverter(new JwstProposalFileConverter.VersionConverter("22"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }

  public static void debug(Object objectToLog) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, objectToLog.toString());
  }
}
