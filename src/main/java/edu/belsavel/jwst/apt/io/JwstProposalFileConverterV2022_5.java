/*
 * Upgrades a parsed proposal DOM in place through three steps that a composite converter runs in a
 * fixed sequence. First, NIRCam coronagraphy subarrays are rewritten to the subarray their mask
 * matches. Next, the Configuration version markers inside four NIRSpec engineering templates are
 * reset. Last, a VersionConverter built with "56" runs. The static helpers hold no state, and each
 * lambda converter calls one of them and returns the Document it was given.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.getElementValue;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.setElementValue;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB320;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB640;

public class JwstProposalFileConverterV2022_5 implements DocumentConverter {

  /**
   * Namespace of the NircamCoron template; elements are looked up by this namespace plus local
   * name, so a NircamCoron element in another namespace is not touched.
   */
  private static final String NCC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";

  /**
   * For each NircamCoron element, parses its CoronMask and Subarray values as enum constants and
   * asks the mask for its matched subarray with the arguments null and false. A failed valueOf or
   * a null along the way drops only that element, and the loop goes on with the next one.
   */
  private static void updateNirCamCoronSubarrays(Document document) {
    nodeListItems(document.getElementsByTagNameNS(NCC_NAMESPACE, "NircamCoron")).stream()
            .map(Element.class::cast)
            .forEach(nirCamCoron -> {
              try {
                NirCamCoronMask coronMask = NirCamCoronMask.valueOf(getElementValue(nirCamCoron, "CoronMask"));
                NirCamSubarray subarray = NirCamSubarray.valueOf(getElementValue(nirCamCoron, "Subarray"));
                NirCamSubarray coronSubarray = coronMask.getMatchedSubarray(null, false);

                // Only a generic SUB320 or SUB640 is replaced, and only by a matched name with the
                // same prefix. Subarray SUB320 with a matched name starting "SUB320" is
                // overwritten with that name, while SUB320 with a matched name starting "SUB640",
                // or any other subarray, stays as it was.
                if (((subarray == SUB320) && coronSubarray.getSubarrayName().startsWith("SUB320")) ||
                        ((subarray == SUB640) && coronSubarray.getSubarrayName().startsWith("SUB640"))) {
                  setElementValue(nirCamCoron, "Subarray", coronSubarray.getSubarrayName(), NCC_NAMESPACE);
                }
              } catch (IllegalArgumentException | NullPointerException e) {
                // Ignore missing or unrecognised masks and subarrays
              }
            });
  }


  /**
   * NIRSpec instrument namespace; shutters elements are searched in this namespace, not in the
   * template's own.
   */
  private static final String NS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Instrument/Nirspec";
  private static final String NSIL_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp";
  private static final String NSMIMF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMimf";
  private static final String NSMSAA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal";
  private static final String NSF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecFocus";

  //----------------------------------------------------------------------
  // Sets the version flags of every Configuration (and of its shutters)
  // in the given engineering template to "-1".
  //----------------------------------------------------------------------
  private static void updateEngineeringMSAConfigs(Document document, String templateNamespace, String templateName) {
    // Configuration elements are searched among all descendants of each template, so nesting depth
    // does not matter; shutters are likewise found at any depth below a Configuration.
    nodeListItems(document.getElementsByTagNameNS(templateNamespace, templateName)).stream()
            .map(Element.class::cast)
            .forEach(template ->
                    nodeListItems(template.getElementsByTagNameNS(templateNamespace, "Configuration")).stream()
                            .map(Element.class::cast)
                            .forEach(configuration -> {
                              configuration.setAttribute("version", "-1");
                              // Only the first "[v=...]" token in each shutters text is replaced:
                              // "[v=7] 1 2" becomes "[v=-1] 1 2", and text with no such token is
                              // left as it was.
                              nodeListItems(configuration.getElementsByTagNameNS(NS_NAMESPACE, "shutters")).stream()
                                      .map(Element.class::cast)
                                      .forEach(shutters ->
                                              shutters.setTextContent(shutters.getTextContent().replaceFirst("\\[v=\\S*]", "[v=-1]")));
                            }));
  }


  private static final DocumentConverter UPDATE_NIRCAM_SUBARRAYS = document -> {
    updateNirCamCoronSubarrays(document);
    return document;
  };

  /**
   * Runs the same reset for four engineering templates, each with its own namespace and element
   * name; since every call only writes "-1", their order among themselves does not change the
   * result.
   */
  private static final DocumentConverter UPDATE_ENGINEERING_MSA_CONFIGS = document -> {
    updateEngineeringMSAConfigs(document, NSIL_NAMESPACE, "NirspecInternalLamp");
    updateEngineeringMSAConfigs(document, NSMIMF_NAMESPACE, "NirspecMimf");
    updateEngineeringMSAConfigs(document, NSMSAA_NAMESPACE, "NirspecMSAAnneal");
    updateEngineeringMSAConfigs(document, NSF_NAMESPACE, "NirspecFocus");
    return document;
  };


  //----------------------------------------------------------------------
  // Order is significant; operations are performed in the order they are
  // added.
  //----------------------------------------------------------------------
  private static final DocumentConverter ACTUAL_CONVERTER
          = new CompositeDocumentConverter()
          .addConverter(UPDATE_NIRCAM_SUBARRAYS)
          .addConverter(UPDATE_ENGINEERING_MSA_CONFIGS)
          .addConverter(new VersionConverter("56"));

  /**
   * Delegates to the shared static composite, so instances carry no state of their own.
   */
  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
