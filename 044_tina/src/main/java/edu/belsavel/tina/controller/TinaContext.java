package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;

/**
 * A TinaContext is the repository for information related to
 * the state of a Tina session: the current document being edited
 * and the inferred state, which is the information determined as
 * a result of the current document.
 * <p>
 * The state of a Tina session consists of the following:
 * <ul>
 * <li> The current document
 * <li> A set of document elements currently listed in the session
 * <li> A selection of 0 or more of these elements.
 * <li> The 'inferred state' of the current selection.
 * </ul>
 * The following events can be sent by a TinaContext:
 * <ul>
 * <li> The current document has changed.
 * <li> The structure of the current document has changed.
 * <li> The current selection has changed.
 * <li> The inferred state has changed.
 * </ul>
 */

public interface TinaContext extends TreeSelectionListener, TreeModelListener {

    /**
     * Returns the current document
     */
    public TinaDocument getCurrentDocument();

    /**
     * Set the current document.
     * <p>
     * Fires a currentDocumentChanged listener event.
     */
    public TinaDocument setCurrentDocument(TinaDocument document);

    /**
     * Returns the current lead (primary)
     * selected document element
     */
    public TinaDocumentElement getLeadDocumentElement();

    /**
     * Sets the selected documentElements to only the
     * specifed elements.
     * <p>
     * Fires a contextChanged listener event.
     *
     * @param elements The new selections.
     */
    public void setSelections(TinaDocumentElement[] elements);

    /**
     * Adds an ordered set of documentElements to the current
     * list of selections.
     * <p>
     * Fires a contextChanged listener event.
     *
     * @param elements The new elements to add.
     */
    public void addSelections(TinaDocumentElement[] elements);

    /**
     * Toggles the selection state of a documentElement.
     */
    public void toggleSelection(TinaDocumentElement elt);

    /**
     * Clears those selections that match the passed TinaDocumentElement class.
     */
    public void clearSelectionsOfType(Class eltClass);

    /**
     * From a anchor element, iterate over all of it's children, and set their selected state to match the
     * passed in selections, ie, if the anchor element is selected, select all the children, if it is not
     * selected, deselect all the children.
     * @param anchorElt The anchorElt.
     */
    public void addSelectionsFromAnchor(TinaDocumentElement anchorElt);

    /**
     * Returns a list of all document elements in the current
     * TinaDocument
     */
    public List<TinaDocumentElement> getCurrentDocumentElements();

    /**
     * Returns a list of all document elements that were added in the
     * current document.
     */
    public List<TinaDocumentElement> getAddedDocumentElements();

    /**
     * Returns a list of all document elements that were removed in the
     * current document.
     */
    public List<TinaDocumentElement> getRemovedDocumentElements();

    /**
     * Elements marked as inferred state; setInferredDocumentElements replaces them.
     */
    public List<TinaDocumentElement> getInferredDocumentElements();

    /**
     * Inferred elements added by the most recent change.
     */
    public List<TinaDocumentElement> getAddedInferredElements();

    /**
     * Inferred elements dropped by the most recent change.
     */
    public List<TinaDocumentElement> getRemovedInferredElements();

    /**
     * Replaces the inferred set; the added and removed lists describe the difference from the old
     * set.
     */
    public void setInferredDocumentElements(List<TinaDocumentElement> elements);

    /**
     * Returns a list of all document elements that are currently being displayed ( visible ).
     */
    public List<TinaDocumentElement> getAllDocumentElements(boolean visible);

    /**
     * Returns a list of all document elements that were added in the
     * current document.
     * This method is 'all inclusive' of document elements.
     */
    public List<TinaDocumentElement> getAddedAllElements();

    /**
     * Returns a list of all document elements that were removed in the
     * current document.
     * This method is 'all inclusive' of document elements.
     */
    public List<TinaDocumentElement> getRemovedAllElements();

    /**
     * Marks the beginning of a new elements block
     */
    public void beginNewElements();

    /**
     * Marks the end of a new elements block
     */
    public void endNewElements();

    /**
     * Returns a list of new elements between beginNewElements and endNewElements
     */
    public List getNewElements();

    /**
     * Adds a context listener to this context.
     */
    public void addContextListener(EventListener l);

    /**
     * Convenience method to allow easier method overriding when adding context listeners
     * @param l
     */
    public void addTinaContextListener(TinaContextListener l);

    /**
     * Convenience method to allow easier method overriding when adding inferred context listeners
     * @param l
     */
    public void addTinaInferredContextListener(TinaInferredContextListener l);

    /**
     * Convenience method to allow easier method overriding when adding current document listeners
     * @param l
     */
    public void addCurrentDocumentListener(TinaCurrentDocumentListener l);

    /**
     * Convenience method allowing easier method overriding when adding lead element listeners
     * @param l
     */
    public void addLeadElementListener(TinaLeadElementListener l);

    /**
     * Convenience method allowing easier method overriding when adding all elements listeners
     * @param l
     */
    public void addAllElementsListener(TinaAllElementsListener l);

    /**
     * Removes a listener registered through addContextListener or one of the typed add methods.
     */
    public void removeContextListener(EventListener l);

    /**
     * Returns the documentElement associated with an id contained within the
     * TinaContext
     */
    public TinaDocumentElement getDocumentElementForId(int id);

    /**
     * Allows a listener method on an element of the specified type to be
     * invoked whenever the property in that element changes.
     *
     * @param eltClass The class of TinaDocumentElement for which the listener is interested in.
     * @param l The listener in question.
     * @param propertyNames A list of String object which match to the element properties we are interested in.
     */
    public void addPropertyChangeListener(Class eltClass, PropertyChangeListener l, Collection propertyNames);

    /**
     * Removes a propertyChangeListener from the TinaContext.  see @addPropertyChangeListener
     */
    public void removePropertyChangeListener(Class eltClass, PropertyChangeListener l, Collection propertyNames);

}
