package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

/**
 * Smallest possible document element: it has no fields and only finishes CoSI initialization.
 */
public class MinimalTinaDocumentElement extends AbstractTinaDocumentElement {

  public MinimalTinaDocumentElement() {
    Cosi.completeInitialization(this, MinimalTinaDocumentElement.class);
  }

  // The name of the element
  // This is shown in the user interface

  public String getTypeName() {
    return "Minimal TDE";
  }

  public Element getDomElement() {
    // Always throws, so this element can't be written out as XML.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  // Changing or overriding this method, whether to make the String
  // shorter or longer is up to you, does not change the serialized
  // form of this element.

  @Override
  public String toString() {
    return getTypeName();
  }

}
