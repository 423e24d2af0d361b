/*
 * Strips elements that the templates no longer use from a proposal DOM. REMOVE_OBSOLETE_TAGS
 * removes ObjectType, ObjectTypeShort, ObjectTypeLong and RequestedExposureTime elements in six
 * template namespaces. REMOVE_COORD_SOURCE removes CoordinateSource elements in the base APT
 * namespace. Both are registered in a composite ahead of a VersionConverter for "19", and convert
 * delegates to that composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV19 implements DocumentConverter {

  // ================================================================= PRIVATE FIELDS

  private final static String MIRI_IMG_NAMESPACE =
      "http://www.belsavel.edu/JWST/APT/Template/MiriImaging";
  private final static String MIRI_CORON_NAMESPACE =
      "http://www.belsavel.edu/JWST/APT/Template/MiriCoron";
  private final static String MIRI_LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
  private final static String MIRI_MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
  private final static String NIRCAM_IMG_NAMESPACE =
      "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";
  private final static String NIRCAM_CORON_NAMESPACE =
      "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";

  /**
   * Every namespace is paired with every tag in TAGS, giving 6 × 4 = 24 lookups per document.
   */
  private final static String[] NAMESPACES = { MIRI_IMG_NAMESPACE, MIRI_CORON_NAMESPACE,
      MIRI_LRS_NAMESPACE, MIRI_MRS_NAMESPACE, NIRCAM_IMG_NAMESPACE, NIRCAM_CORON_NAMESPACE };

  private final static String[] TAGS =
      { "ObjectType", "ObjectTypeShort", "ObjectTypeLong", "RequestedExposureTime" };

  // remove obsolete template tags
  private static DocumentConverter REMOVE_OBSOLETE_TAGS = new DocumentConverter() {
    @Override
    public Document convert(Document document) {

      // Matches are collected first and removed afterwards because getElementsByTagNameNS returns
      // a live list. Removing while indexing it would shift later items down and skip every other
      // match.
      List<Node> nodes = new LinkedList<>();

      for (int ns = 0; ns < NAMESPACES.length; ns++) {
        for (int tag = 0; tag < TAGS.length; tag++) {
          NodeList nodeList = document.getElementsByTagNameNS(NAMESPACES[ns], TAGS[tag]);

          for (int i = 0; i < nodeList.getLength(); i++) {
            Node duplicateNode = nodeList.item(i);
            System.out.println("Removing obsolete tag " + TAGS[tag] + " node in " + NAMESPACES[ns]);
            nodes.add(duplicateNode);
          }
        }
      }
      for (Node node : nodes) {
        // Each collected node was found as a descendant of the document, so it has a parent to be
        // removed from.
        node.getParentNode().removeChild(node);
      }
      // Runs once after all removals and merges text nodes that the removals left adjacent.
      document.normalizeDocument();
      return document;
    }
  };

  // remove obsolete CoordinateSource nodes
  private static DocumentConverter REMOVE_COORD_SOURCE = new DocumentConverter() {
    @Override
    public Document convert(Document document) {

      // Uses the same collect-then-remove pattern as REMOVE_OBSOLETE_TAGS, for the same live-list
      // reason.
      List<Node> nodes = new LinkedList<>();

      NodeList nodeList = document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT",
          "CoordinateSource");

      for (int i = 0; i < nodeList.getLength(); i++) {

        Node duplicateNode = nodeList.item(i);
        System.out.println("Removing obsolete tag CoordinateSource");
        nodes.add(duplicateNode);
      }

      for (Node node : nodes) {
        node.getParentNode().removeChild(node);
      }
      document.normalizeDocument();

      return document;
    }
  };

  // ================================================================= STATIC METHODS

  public static void debug(Object x) {
    // Logs under JwstProposalFileConverter's class. x must be non-null because toString is called
    // on it.
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, x.toString());
  }

  // ============================================================ PRIVATE STATIC FIELDS

  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(REMOVE_OBSOLETE_TAGS).addConverter(REMOVE_COORD_SOURCE)
      .addConverter(new VersionConverter("19"));

  // ================================================================= IMPLEMENTATION

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
