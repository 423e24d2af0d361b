/*
 * Upgrades MIRI template elements in a proposal DOM by adding Subarray elements and by splitting
 * timing elements into Short and Long variants. Each of the four anonymous converters finds its
 * template root elements by namespace and local name, clones a child element, inserts the copy
 * next to the original and renames one or both of them. They are registered in a composite in the
 * order LRS subarrays, Dark subarrays, MRS timing, Dark timing, followed by a VersionConverter for
 * "17". Progress is printed to standard output, and a missing child is reported to standard error.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV17 implements DocumentConverter {

  // ================================================================= PRIVATE FIELDS

  private final static String LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
  private final static String MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
  private final static String DARK_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";

  /**
   * For each MiriLRS element, copies its first ObjectType descendant, sets the copy's text to
   * FULL, renames the copy Subarray and places it just before ObjectType. For example,
   * <ObjectType>A</ObjectType> becomes <Subarray>FULL</Subarray><ObjectType>A</ObjectType>.
   */
  private static DocumentConverter MIRI_LRS_SUBARRAYS = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      NodeList nodeList = document.getElementsByTagNameNS(LRS_NAMESPACE, "MiriLRS");

      for (int i = 0; i < nodeList.getLength(); i++) {

        System.out.println("Upgrading LRS to include Subarray");

        // Get the top-level Node.
        Element element = (Element)nodeList.item(i);
        Node objectTypeNode = element.getElementsByTagNameNS(LRS_NAMESPACE, "ObjectType").item(0);
        // Build the new node to be inserted.
        if (objectTypeNode != null) {
          Node newNode = objectTypeNode.cloneNode(true);
          // This assumes the first child of ObjectType is its text node; it is not checked for
          // null.
          newNode.getFirstChild().setNodeValue("FULL");

          // Insert and rename node.
          element.insertBefore(newNode, objectTypeNode);
          document.renameNode(newNode, LRS_NAMESPACE, "Subarray");
          document.normalizeDocument();
        } else {
          System.err.println("****ERROR: no Node found****");
        }
      }
      return document;
    }

  };

  /**
   * Here the original Detector element is the one set to FULL and renamed Subarray, and the
   * unchanged copy is inserted before it. So <Detector>A</Detector> becomes
   * <Detector>A</Detector><Subarray>FULL</Subarray>.
   */
  private static DocumentConverter MIRI_DARK_SUBARRAYS = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      NodeList nodeList = document.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");

      for (int i = 0; i < nodeList.getLength(); i++) {

        System.out.println("Upgrading Miri Dark to include Subarray");

        // Get the top-level Node.
        Element element = (Element)nodeList.item(i);
        // Only the first Detector descendant of each MiriDark element is handled.
        Node objectTypeNode = element.getElementsByTagNameNS(DARK_NAMESPACE, "Detector").item(0);
        // Build the new node to be inserted.
        if (objectTypeNode != null) {
          Node newNode = objectTypeNode.cloneNode(true);
          objectTypeNode.getFirstChild().setNodeValue("FULL");

          // Insert and rename node.
          element.insertBefore(newNode, objectTypeNode);
          document.renameNode(objectTypeNode, DARK_NAMESPACE, "Subarray");
          document.normalizeDocument();
        } else {
          System.err.println("****ERROR: no Node found****");
        }
      }
      return document;
    }

  };

  /**
   * For each MiriMRS element, turns the first ObjectType, Groups and Integrations descendants into
   * pairs. The copy, inserted first, takes the Short suffix and the original takes the Long
   * suffix, and both keep the original content. For example, <Groups>5</Groups> becomes
   * <GroupsShort>5</GroupsShort><GroupsLong>5</GroupsLong>.
   */
  private static DocumentConverter MIRI_MRS_TIMING = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      NodeList nodeList = document.getElementsByTagNameNS(MRS_NAMESPACE, "MiriMRS");

      for (int i = 0; i < nodeList.getLength(); i++) {

        System.out.println("Upgrading MRS to support Ambient mode");

        // Get the top-level Node.
        Element element = (Element)nodeList.item(i);

        // Accommodate Groups and Int per the new schema
        String[] tags = { "ObjectType", "Groups", "Integrations" };

        for (int j = 0; j < tags.length; j++) {
          String tag = tags[j];
          // Each tag is looked up fresh. A tag with no match is reported and skipped without
          // stopping the remaining tags.
          Node targetNode = element.getElementsByTagNameNS(MRS_NAMESPACE, tag).item(0);

          // Build the new node to be inserted.
          if (targetNode != null) {
            Node newNode = targetNode.cloneNode(true);

            // Insert and rename node.
            element.insertBefore(newNode, targetNode);
            document.renameNode(newNode, MRS_NAMESPACE, tag + "Short");
            document.renameNode(targetNode, MRS_NAMESPACE, tag + "Long");
            document.normalizeDocument();
          } else {
            System.err.println("****ERROR: no " + tag + " Node found****");
          }
        }
      }
      return document;
    }
  };

  /**
   * Works per FilterConfig rather than per MiriDark element. It leaves the original Groups and
   * Integrations in place and adds four renamed copies.
   */
  private static DocumentConverter MIRI_DARK_TIMING = new DocumentConverter() {

    @Override
    public Document convert(Document document) {
      NodeList nodeList = document.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");

      for (int i = 0; i < nodeList.getLength(); i++) {

        System.out.println("Upgrading Miri Darks to support Ambient mode");

        // Get the top-level Node.
        Element element = (Element)nodeList.item(i);

        // Need to duplicate the Groups and Int tags per filter config for this version
        NodeList filterConfigs = element.getElementsByTagNameNS(DARK_NAMESPACE, "FilterConfig");

        for (int j = 0; j < filterConfigs.getLength(); j++) {
          Element filterConfig = (Element)filterConfigs.item(j);

          // If there is no ActualExposureTime, targetNode is null, and insertBefore with a null
          // reference appends the copies at the end of the FilterConfig, as DOM defines.
          Node targetNode =
              filterConfig.getElementsByTagNameNS(DARK_NAMESPACE, "ActualExposureTime").item(0);

          String[] shortLongSuffix = { "Long", "Short" };
          String[] tags = { "Groups", "Integrations" };

          // The node which defines ActualExposureTime separates the Groups/Integrations entries
          // So insert before these elements
          for (int k = 0; k < shortLongSuffix.length; k++) {
            // The outer loop takes Long before Short, so the copies end up in the order
            // GroupsLong, IntegrationsLong, GroupsShort, IntegrationsShort, just before
            // ActualExposureTime. Each copy is renamed right after insertion, so the next lookup
            // by the original tag name still returns the original element rather than a copy.
            for (int l = 0; l < tags.length; l++) {
              String tag = tags[l];
              Node tagNode = filterConfig.getElementsByTagNameNS(DARK_NAMESPACE, tag).item(0);

              // Build the new node to be inserted.
              if (tagNode != null) {
                Node newNode = tagNode.cloneNode(true);

                // Insert and rename node.
                filterConfig.insertBefore(newNode, targetNode);
                document.renameNode(newNode, DARK_NAMESPACE, tag + shortLongSuffix[k]);
                document.normalizeDocument();
              } else {
                System.err.println("****ERROR: no " + tag + " Node found****");
              }
            }
          }
        }
      }
      return document;
    }

  };

  // ================================================================= STATIC METHODS

  public static void debug(Object x) {
    // Logs under JwstProposalFileConverter's class rather than this one. x must be non-null
    // because toString is called on it.
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, x.toString());
  }

  // ============================================================ PRIVATE STATIC FIELDS

  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(MIRI_LRS_SUBARRAYS).addConverter(MIRI_DARK_SUBARRAYS)
      .addConverter(MIRI_MRS_TIMING).addConverter(MIRI_DARK_TIMING)
      .addConverter(new VersionConverter("17"));

  // ================================================================= IMPLEMENTATION

  @Override
  public Document convert(Document document) {
    return ACTUAL_CONVERTER.convert(document);
  }
}
