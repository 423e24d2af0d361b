package edu.belsavel.apt.io.xml;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parent class for code that does XPath manipulation of proposal documents. Primarily of use for converting from
 * other schema versions to the current one.
 */
public class ProposalDomConverter {

  /**
   * XPath objects are not thread-safe. Each converter instance owns its own, so one instance
   * should not be shared across threads.
   */
  protected final XPath XPATH = XPathFactory.newInstance().newXPath();

  // ====================================================================================================================
  // Access framework...

  protected int getVersion(Document doc) {
    // DOM returns "" for a missing attribute, so a document without schemaVersion throws
    // NumberFormatException here.
    return Integer.parseInt(doc.getDocumentElement().getAttribute("schemaVersion"));
  }

  /**
   * Extracts a node from a document or from a node, using an XPATH expression.
   * <p>
   * If no node matches, getNode() returns null. If you don't know that there will be a match, check, e.g.
   * using getNodes().
   *
   * @throws XPathExpressionException
   */
  public Node getNode(Node node, String xpath) throws XPathExpressionException {
    // Returns null when nothing matches.
    return (Node) runXpath(node, XPathConstants.NODE, xpath);
  }

  /**
   * Extracts text content from a document or from a node, using an XPATH expression.
   * <p>
   * If no node matches, getTagText() returns the empty string.
   *
   * @throws XPathExpressionException
   */
  public String getTagText(Node node, String xpath) throws XPathExpressionException {
    return (String) runXpath(node, XPathConstants.STRING, xpath);
  }

  /**
   * Extracts a tag from a document or from a node, using an XPATH expression, and returns a new Node object that is a
   * <strong>copy</strong> of the found node.
   * <p>
   * If no node matches, getAsNewTag() dies a horrible death. If you don't know that there will be a match, check, e.g.
   * using getNodes().
   *
   * @see Node#cloneNode
   * @throws XPathExpressionException
   */
  public Node getAsNewTag(Node node, String xpath) throws XPathExpressionException {
    // The clone is deep and has no parent, but it still belongs to the same document. No match
    // gives a NullPointerException here.
    return getNode(node, xpath).cloneNode(true);
  }

  /**
   * Returns a List containing all the nodes that match the supplied XPATH query.
   *
   * @throws XPathExpressionException
   */
  public List<Node> getNodes(Node node, String xpath) throws XPathExpressionException {
    return toList((NodeList) runXpath(node, XPathConstants.NODESET, xpath));
  }

  /**
   * Returns an Optional containing the first node whose subtree text content matches content. Optional.empty is
   * returned if no such node exists.
   * <p>
   * <strong>Warning.</strong> This does a linear scan. Index content first if dealing with large documents and lots of
   * lookups.
   *
   * @throws XPathExpressionException
   */
  public Optional<Node> getTagWithText(Node node, String xpath, String content) throws XPathExpressionException {
    // content must be non-null. It is compared against the whole subtree text, whitespace
    // included.
    return getNodes(node, xpath).stream().filter(tag -> content.equals(tag.getTextContent())).findFirst();
  }

  /*
   * Renames old attribute to new attribute and gives it the value of old.
   */
  public void renameAttribute(Document newdoc, Element tag, String oldAtt, String newAtt, String defval) {
    // A missing attribute reads as "", so the new attribute is then created with an empty value.
    String val = tag.getAttribute(oldAtt);
    tag.removeAttribute(oldAtt);
    tag.setAttribute(newAtt, val);
  }

  // ====================================================================================================================
  // Implementation details...

  /**
   * Runs the XPATH query and returns a result of the given type.
   *
   * @throws XPathExpressionException
   */
  private Object runXpath(Node node, QName type, String xpath) throws XPathExpressionException {
    // The expression is used exactly as given.
    String expression = xpath;
    return XPATH.evaluate(expression, node, type);
  }

  /**
   * Very convenient method to convert a DOM NodeList to a Java List.
   */
  public List<Node> toList(NodeList list) {
    // Copies into a plain list that does not change when the DOM is edited later.
    return IntStream.range(0, list.getLength()).mapToObj(list::item).collect(Collectors.toList());
  }

}
