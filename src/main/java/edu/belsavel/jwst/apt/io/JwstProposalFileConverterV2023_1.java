/*
 * Extends each MiriLRS template element in a proposal DOM with four verification settings and then
 * runs a VersionConverter built with "59". Two of the new values are copied from the template's
 * own acquisition settings and two are fixed, so every matched template gains the same four
 * children.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.getElementValue;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

public class JwstProposalFileConverterV2023_1 implements DocumentConverter {

  private static final String LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";

  private static final DocumentConverter MIRI_MRS_VERIFICATION_EXPOSURE = document -> {
    nodeListItems(document.getElementsByTagNameNS(LRS_NAMESPACE, "MiriLRS")).stream()
            .map(Element.class::cast)
            .forEach(miriMRS -> {

              // New elements go after all existing children in the order filter, readout pattern,
              // groups, integrations, and that order is the child order in the output.
              Element vf = document.createElementNS(LRS_NAMESPACE, "VerificationFilter");
              // Reads AcqFilter from the template's namespace when the call runs; the acquisition
              // element stays in place, so both values coexist after conversion.
              vf.setTextContent(getElementValue(miriMRS, "AcqFilter", LRS_NAMESPACE));
              miriMRS.appendChild(vf);

              Element vrp = document.createElementNS(LRS_NAMESPACE, "VerificationReadoutPattern");
              // Readout pattern and integrations are constants, FASTR1 and 1, not derived from the
              // acquisition settings.
              vrp.setTextContent("FASTR1");
              miriMRS.appendChild(vrp);

              Element vg = document.createElementNS(LRS_NAMESPACE, "VerificationGroups");
              vg.setTextContent(getElementValue(miriMRS, "AcqGroups", LRS_NAMESPACE));
              miriMRS.appendChild(vg);

              Element vi = document.createElementNS(LRS_NAMESPACE, "VerificationIntegrations");
              vi.setTextContent("1");
              miriMRS.appendChild(vi);
            });

    return document;
  };

  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(MIRI_MRS_VERIFICATION_EXPOSURE)
          .addConverter(new VersionConverter("59"));

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
