package edu.belsavel.tina.model;

/**
 * Implement this interface if your element instantiates a different kind of element.
 * When making the original element, the TinaDocument will call asTinaElement on this instead.
 * This preserves your element through import and export - otherwise you would disappear.
 */
public interface IndirectMake {
    /**
     * Create the element that should be persisted in your place.
     * If you want to flush out errors during creation, you could do it in here
     */
    public TinaDocumentElement getCreator();
}
