package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2022_3 implements DocumentConverter {

  private static final String MC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron";
  private static final String NCC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";
  private static final String NIAMI_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi";

  private static final DocumentConverter UPDATE_PSF_REFERENCES = (document) -> {
    // Merge MIRI Coronagraphy (MIRI Coron) PSF Reference Observations.
    updatePsfReferences(document, MC_NAMESPACE);
    // Merge NIRCam Coronagraphy (NIRCam Coron) PSF Reference Observations.
    updatePsfReferences(document, NCC_NAMESPACE);
    // Merge NIRISS AMI PSF Reference Observations.
    updatePsfReferences(document, NIAMI_NAMESPACE);

    return document;
  };

  private static void updatePsfReferences(Document document, String namespace) {
    // Get all PsfReferenceObservation elements for the namespace.
    NodeList matching = document.getElementsByTagNameNS(namespace, "PsfReferenceObservation");
    // First group observations by their parent
    JwstProposalFileConverter.nodeListItems(matching).stream().collect(Collectors.groupingBy(Node::getParentNode))
            // Then for each group, replace the PsfReferenceObservation nodes with a single PsfReferenceObservations node.
            .forEach((column, tokens) -> updatePsfReferences(document, namespace, column, tokens));
  }

  /**
   * Replace the PsfReferenceObservation elements of a template with a single
   * PsfReferenceObservations element holding all their observation numbers.
   *
   * @param column template element containing the PsfReferenceObservation elements
   */
  private static void updatePsfReferences(Document document, String namespace, Node column, List<Node> tokens) {
    // Collect the observation numbers as Strings
    List<String> texts = tokens.stream().map(Node::getTextContent).collect(Collectors.toList());

    // Create a PsfReferenceObservations element with the untokenized observation number list of Strings.
    Element referenceObservations = document.createElementNS(namespace, "PsfReferenceObservations");
    // The observation numbers are joined in document order, including duplicates.
    referenceObservations.setTextContent(TinaCosiField.untokenize(texts));
    column.appendChild(referenceObservations);

    // Remove all the now redundant PsfReferenceObservation elements.
    tokens.forEach(column::removeChild);
  }

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
          .addConverter(UPDATE_PSF_REFERENCES)
          .addConverter(new JwstProposalFileConverter.VersionConverter("55"));

  @Override
  public Document convert(Document inputDocument) {
    return ACTUAL_CONVERTER.convert(inputDocument);
  }

}
