/*
 * Base for elements that hold many children of one kind. New children are added at the end, and
 * the element is named by its display text.
 */
package edu.belsavel.tina.model;

import javax.swing.Action;

/**
 * Document element whose children are a collection of like elements (targets, exposures...), with
 * the actions that create a new child and add it to the collection.
 */
public abstract class AbstractTinaDocumentElementCollection extends AbstractTinaDocumentElement
{
    /** Actions that create a new child of this collection. */
    protected Action[] fCreationActions = new Action[0];

    public AbstractTinaDocumentElementCollection()
    {
        super();
    }

    /**
     * Adds iElement as the last child of this collection and tells the listeners.
     */
    public void addElement(TinaDocumentElement iElement)
    {
        // The flag passed to the inherited add is always true on this path.
        add(iElement, true);
    }

    /**
     * A collection is named by its display name.
     */
    @Override
    public String getTypeName()
    {
        // Because the type name is toString, changing the display text also changes the type name.
        return toString();
    }
}
