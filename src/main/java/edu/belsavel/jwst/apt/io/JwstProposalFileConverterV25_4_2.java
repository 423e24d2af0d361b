/*
 * Upgrades a proposal DOM in place, then stamps version "42". MIRI MRS template wavelengths are
 * pushed down onto each exposure, and the exposures are tripled when the value is "All".
 * Acquisition-target text of the form O[...] or C[...] is unwrapped, and parallel cycle-duration
 * elements become boolean flags. Each fixup edits the document it is given and returns that same
 * document. The composite registers them with the version converter added last.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV25_4_2 implements DocumentConverter {

  private static final String MIRI_MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";

  /**
   * Each MiriMRS element is handled on its own: its Wavelength child is detached, its ExposureList
   * children are gathered, and Wavelength elements are then added inside those exposures. Without
   * a Wavelength child the value stays the empty string, so empty Wavelength elements are
   * inserted.
   */
  private static final DocumentConverter MIRI_MRS_WAVELENGTH_ALL = (document) -> {
    // The template-level Wavelength moves onto each exposure. When it is "All", the exposures are
    // duplicated so that each wavelength setting gets its own copy, appended to the exposure list.
    for (Node mrs : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(MIRI_MRS_NAMESPACE, "MiriMRS"))) {

      // Find the exposure list and "wavelength"
      String wavelength = "";
      Node exposureList = null;
      List<Node> exposures = new ArrayList<>();
      for (Node node : JwstProposalFileConverter.nodeListItems(mrs.getChildNodes())) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }

        if (node.getLocalName().equals("Wavelength")) {
          wavelength = node.getTextContent();
          mrs.removeChild(node);
        }

        if (node.getLocalName().equals("ExposureList")) {
          exposureList = node;
          exposures.addAll(JwstProposalFileConverter.nodeListItems(node.getChildNodes()));
        }
      }

      // Example: two exposures with "all" (case is ignored) become six: the originals tagged
      // SHORT(A), then two clones tagged MEDIUM(B), then two clones tagged LONG(C). Both clone
      // sets are copied before anything is tagged, so no copy carries another group's Wavelength.
      if (wavelength.equalsIgnoreCase("All") && exposureList != null) {
        List<Node> mediumExposures = exposures.stream().map(n -> n.cloneNode(true)).collect(Collectors.toList());
        List<Node> longExposures = exposures.stream().map(n -> n.cloneNode(true)).collect(Collectors.toList());
        for (Node exposure : mediumExposures) {
          exposureList.appendChild(exposure);
        }

        for (Node exposure : longExposures) {
          exposureList.appendChild(exposure);
        }

        addWavelengthToExposures(document, exposures, "SHORT(A)");
        addWavelengthToExposures(document, mediumExposures, "MEDIUM(B)");
        addWavelengthToExposures(document, longExposures, "LONG(C)");
      } else {
        // With no ExposureList the list is empty and nothing changes; otherwise each exposure gets
        // the template value exactly as read.
        addWavelengthToExposures(document, exposures, wavelength);
      }
    }

    return document;
  };

  /**
   * Adds a Wavelength element in the MRS namespace directly before each Dither child of each
   * exposure. Exposures without a Dither child get none, and Wavelength children already present
   * are skipped by the scan and left in place.
   */
  private static final void addWavelengthToExposures(Document document, List<Node> exposures, String wavelength) {

    for (Node exposure : exposures) {

      for (Node exposureNode : JwstProposalFileConverter.nodeListItems(exposure.getChildNodes())) {
        if (exposureNode.getNodeType() != Node.ELEMENT_NODE || exposureNode.getLocalName().equals("Wavelength")) {
          continue;
        }

        if (exposureNode.getLocalName().equals("Dither")) {
          Element ditherNode = document.createElementNS(MIRI_MRS_NAMESPACE, "Wavelength");
          ditherNode.setTextContent(wavelength);
          exposure.insertBefore(ditherNode, exposureNode);
        }
      }
    }
  }

  // Patterns to find overridden and default serialized target values
  private static final Pattern OVERRIDE_PATTERN = Pattern.compile("O\\[(.*)\\]");
  /**
   * matches() needs the whole text to fit, so "O[Star]" yields "Star", but "xO[Star]" fits neither
   * pattern and is left alone. The greedy group keeps inner brackets, so "O[a[b]]" yields "a[b]".
   */
  private static final Pattern DEFAULT_PATTERN = Pattern.compile("C\\[(.*)\\]");

  private static final DocumentConverter CONVERT_ACQ_TARGETS = (document) -> {
    removeDefaultAcqTargetSerialization(document, "AcqTargetID");
    removeDefaultAcqTargetSerialization(document, "AcqTarget");
    return document;
  };

  private static void removeDefaultAcqTargetSerialization(Document document, String name) {
    for (Node targetId : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS("*", name))) {
      removeDefaultSerialization(targetId, "Same Target as Observation");
    }
  }

  /**
   * The override form is tried first. Any "C[...]" becomes defaultValue whatever its contents, and
   * other text is untouched. setTextContent replaces all of the element's children with a single
   * text node.
   */
  private static void removeDefaultSerialization(Node targetId, String defaultValue) {
    if (targetId.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }

    final String source = targetId.getTextContent();
    final Matcher overrideMatcher = OVERRIDE_PATTERN.matcher(source);
    final Matcher defaultMatcher = DEFAULT_PATTERN.matcher(source);

    if (overrideMatcher.matches()) {
      targetId.setTextContent(overrideMatcher.group(1));
    } else if (defaultMatcher.matches()) {
      targetId.setTextContent(defaultValue);
    }
  }

  /**
   * Returns a factory that builds, without inserting, a ParallelNextCycle element set to "true" in
   * the namespace of the node it receives, wrapped in a one-element immutable list.
   */
  private static BiFunction<Document, Node, List<Node>> convertNextCycleDuration() {
    return (doc, node) -> {
      Element parallelNextCycle = doc.createElementNS(node.getNamespaceURI(), "ParallelNextCycle");
      parallelNextCycle.setTextContent("true");
      return ImmutableList.of(parallelNextCycle);
    };
  }

  /**
   * Same as convertNextCycleDuration, but for ParallelThirdCycle.
   */
  private static BiFunction<Document, Node, List<Node>> convertThirdCycleDuration() {
    return (doc, node) -> {
      Element parallelThirdCycle = doc.createElementNS(node.getNamespaceURI(), "ParallelThirdCycle");
      parallelThirdCycle.setTextContent("true");
      return ImmutableList.of(parallelThirdCycle);
    };
  }

  private static final DocumentConverter CONVERT_PARALLEL_REQUESTS = (document) -> {
    // - Parallel Time Request This Cycle goes away
    // - Parallel Next Cycle Duration becomes a boolean, ParallelNextCycle
    // - Parallel Third Cycle Duration becomes a boolean, ParallelThirdCycle

    // Remove all ParallelTimeRequestThisCycle values
    for (Node node : JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("ParallelTimeRequestThisCycle"))) {
      Node parent = node.getParentNode();
      parent.removeChild(node);
    }

    // Replace ParallelNextCycleDuration with a ParallelNextCycle boolean
    for (Node node : JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("ParallelNextCycleDuration"))) {
      Node parent = node.getParentNode();
      // The old duration is discarded: every ParallelNextCycleDuration becomes "true" whatever its
      // value. getElementsByTagName matches the tag name as written, prefix included, and the
      // replacement keeps the namespace URI but has no prefix.
      Element newNextCycle = document.createElementNS(node.getNamespaceURI(), "ParallelNextCycle");
      newNextCycle.setTextContent("true");
      parent.replaceChild(newNextCycle, node);
    }

    // Replace ParallelThirdCycleDuration with a ParallelThirdCycle boolean
    for (Node node : JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("ParallelThirdCycleDuration"))) {
      Node parent = node.getParentNode();
      Element newThirdCycle = document.createElementNS(node.getNamespaceURI(), "ParallelThirdCycle");
      newThirdCycle.setTextContent("true");
      parent.replaceChild(newThirdCycle, node);
    }

    return document;
  };

  // Compose all of the fixups into a single "document converter"
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(MIRI_MRS_WAVELENGTH_ALL)
          .addConverter(CONVERT_ACQ_TARGETS)
          .addConverter(CONVERT_PARALLEL_REQUESTS)
          // This should always be done last
          .addConverter(new JwstProposalFileConverter.VersionConverter("42"));

  @Override
  public Document convert(Document doc) {
    return ACTUAL_CONVERTER.convert(doc);
  }

}
