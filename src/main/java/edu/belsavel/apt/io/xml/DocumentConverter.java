package edu.belsavel.apt.io.xml;

import org.w3c.dom.Document;

/**
 * Implementations of this interface can be used to convert a document from an older schema version to the current
 * one.
 * <p>
 * Simple tag name changes can be handled by the RenameTagsConverter class.
 */
@SuppressWarnings("javadoc")
public interface DocumentConverter {
  /**
   * Both converters in this package modify the given document in place and return that same
   * document.
   */
  public Document convert(Document fDocument);
}
