/*
 * Rewrites the text content of every node that an XPath expression selects, using a supplied
 * string function, and can limit this to nodes whose current text passes a test. The XPath lookup
 * goes through the shared ProposalDomConverter, and the document is edited in place and returned
 * as the same instance.
 */
package edu.belsavel.apt.io.xml;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Apply a value conversion function to existing tags, optionally only to those whose text content passes a test.
 */
public class ValueConverter implements DocumentConverter {

  private final ProposalDomConverter fConverter;
  private final String fTagXPath;
  private final Function<String, String> fValueTransform;
  private final Predicate<String> fTransformIf;

  public ValueConverter(ProposalDomConverter converter, String tagXPath, UnaryOperator<String> valueTransform) {
    this(converter, tagXPath, null, valueTransform);
  }

  public ValueConverter(ProposalDomConverter converter, String tagXPath, Predicate<String> transformIf, UnaryOperator<String> valueTransform) {
    fConverter = converter;
    fTagXPath = tagXPath;
    fTransformIf = transformIf;
    fValueTransform = valueTransform;
  }

  // ====================================================================================================================
  // Converter...

  @Override
  public Document convert(Document aDocument) {
    try {
      for (Node node : fConverter.getNodes(aDocument, fTagXPath)) {
        String value = node.getTextContent();
        // The two-argument constructor passes a null test, so every matched node is transformed.
        // For example, with the test s -> s.isEmpty(), only empty nodes change.
        if (fTransformIf == null || fTransformIf.test(value))
          node.setTextContent(fValueTransform.apply(value));
      }
    } catch (XPathExpressionException e) {
      // getNodes fails before the loop starts, so a bad expression leaves the document untouched.
      e.printStackTrace();
    }
    return aDocument;
  }

}
