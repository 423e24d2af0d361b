/*
 * Converts a proposal document for version 26. FlatSuite children are removed from MIRI imaging
 * and MRS flat templates in any namespace. Each MRS flat Wavelength is split into Wavelength1_4
 * and Wavelength2_3 with the same value, and the composite then stamps version "26".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converter functions for converting from older format to version 26
 *
 */

public class JwstProposalFileConverterV26 implements DocumentConverter {

  /**
   * Logs under JwstProposalFileConverter's class, not this one; a null argument throws
   * NullPointerException from toString.
   */
  public static void debug(Object foo) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, foo.toString());
  }

  /**
   * Only direct children of each flat element are examined, and the "*" lookups accept the flat
   * template from any namespace.
   */
  private static DocumentConverter MIRI_MRS_INTERNAL_WAVELENGTH_CHANGES = new DocumentConverter() {
    @Override
    public Document convert(Document document) {
      // Delete all MiriImagingFlat >> FlatSuite
      NodeList mImFlat = document.getElementsByTagNameNS("*", "MiriImagingFlat");
      for (int kk = 0; kk < mImFlat.getLength(); kk++) {
        NodeList children = mImFlat.item(kk).getChildNodes();
        for (Node node : new JwstProposalFileConverter.NodeListIterator(children)) {
          if (node.getLocalName() != null && node.getLocalName().equals("FlatSuite")) {
            Node parent = node.getParentNode();
            parent.removeChild(node);
          }
        }
      }

      NodeList mMrsFlat = document.getElementsByTagNameNS("*", "MiriMRSFlat");
      for (int kk = 0; kk < mMrsFlat.getLength(); kk++) {
        Node kNode = mMrsFlat.item(kk);
        NodeList children = kNode.getChildNodes();
        for (Node node : new JwstProposalFileConverter.NodeListIterator(children)) {
          // Non-element children such as whitespace text have no local name, so they are skipped
          // before any name comparison.
          if (node.getLocalName() == null) {
            continue;
          }
          if (node.getLocalName().equals("FlatSuite")) {
            Node parent = node.getParentNode();
            parent.removeChild(node);
          }

          // Rename Wavelength >> Wavelength1_4 and Wavelength 2_3. The values should remain unchanged.
          if (node.getLocalName().equals("Wavelength")) {
            String textValue = node.getTextContent();
            kNode.removeChild(node);
            Element w14 = document.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat",
                    "Wavelength1_4");
            w14.setTextContent(textValue);

            Element w23 = document.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat",
                    "Wavelength2_3");
            w23.setTextContent(textValue);

            // Both new elements are appended at the end of the flat element rather than where
            // Wavelength stood, and both use the MiriMRSFlat namespace. For example, Wavelength
            // "A" becomes Wavelength1_4 "A" and Wavelength2_3 "A".
            kNode.appendChild(w14);
            kNode.appendChild(w23);
          }
        }
      }
      return document;
    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(MIRI_MRS_INTERNAL_WAVELENGTH_CHANGES)
          .addConverter(new JwstProposalFileConverter.VersionConverter("26"));

  @Override
  public Document convert(Document doc) {
    return ACTUAL_CONVERTER.convert(doc);
  }

}
