package edu.belsavel.apt.io.xml;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Renames tags
 */
@SuppressWarnings("javadoc")
public class RenameTagsConverter implements DocumentConverter {

  private final ProposalDomConverter fConverter;
  private final String fTagXPath;
  private final String fNewTagName;

  // ====================================================================================================================
  // Constructor...

  /**
   * Loops through all nodes of fTagXPath and renames them with name space URI and fNewTag. This method is destructive
   * and makes no attempt to back up the existing data.
   *
   * @param converter
   * @param tagXPath
   * @param newTag
   */
  public RenameTagsConverter(ProposalDomConverter converter, String tagXPath, String newTag) {
    fConverter = converter;
    fTagXPath = tagXPath;
    fNewTagName = newTag;
  }

  // ====================================================================================================================
  // Converter...

  @Override
  public Document convert(Document aDocument) {
    try {
      // All matches are collected before any rename, so renaming cannot change which nodes are
      // visited. Each node keeps its namespace URI.
      for (Node node : fConverter.getNodes(aDocument, fTagXPath))
        aDocument.renameNode(node, node.getNamespaceURI(), fNewTagName);
    } catch (XPathExpressionException e) {
      // The XPath can only fail before the loop starts, so on error the document is returned
      // untouched.
      e.printStackTrace();
    }
    return aDocument;
  }

}
