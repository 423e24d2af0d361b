package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;

/**
 * The TinaContext allows access to the collection of Objects that are involved
 * with the current selection of Template Items.
 * 
 */
public interface TinaContext {

    /*
     * NOTE: These getters and setters should not be used to access data between the standard tool collaborators
     * as this would couple the collaborators to the Context. These are mostly for use in debugging, or for the users
     * of the context to which the collaborators do not have access.
     */

    /**
     * Returns the document currently being edited.
     */
    public TinaDocument getCurrentDocument();

    /**
     * Sets the current document.
     * 
     * @return the previous current document.
     */
    public TinaDocument setCurrentDocument(TinaDocument iNewDocument);

    /**
     * Returns the element that serves as the focus of the current selection.
     */
    public TinaDocumentElement getLeadDocumentElement();

    /**
     * Sets the lead selection. The lead selection can be a Document, a group, or a
     * target. Tell listeners the lead selection has changed. Make sure not to
     * select a piece of a document independent of the document. If the lead
     * selection was a target and it has changed group membership, then
     * adjustments will be made.
     * 
     * @param iLeadSelection
     *            New lead selection
     * @return The previous lead selection.
     */
    public TinaDocumentElement setLeadDocumentElement(TinaDocumentElement iLeadSelection);

    /**
     * Removes the elements and all of their groups from the set of selected objects. Tell
     * listeners of the change.
     * 
     * @param iElements
     *            The objects removed from selection.
     */
    public void removeElements(Collection<? extends TinaDocumentElement> iElements);

    /**
     * Adds a selection and set it to be the lead object. Groups will already be
     * selected. Any previous selection of iTarget will be overwritten. Listeners
     * will be told of the change.
     * 
     * @param iElements
     *            The objects to add to the selections.
     */
    public void addElements(Iterable<? extends TinaDocumentElement> iElements);

    /**
     * Removes some elements and adds others to the set of selected elements. Tell
     * listeners of the change.
     * 
     * @param iRemove
     *            The elements to remove from the selection set
     * @param iAdd
     *            The elements to add to the selection set
     * @param iLead
     *            The new lead element
     */
    public void changeSelectedElements(Collection<? extends TinaDocumentElement> iRemove,
            Collection<? extends TinaDocumentElement> iAdd, TinaDocumentElement iLead);

    /**
     * Set the selection set to the given selection.
     * 
     * @param iSelections
     *            A collection of Template items containing a set of objects.
     */
    public void setSelections(TinaDocumentElement[] iSelections);

    /**
     * Sets focus (lead) to this element. This will not change the selections of the
     * context, should be published to all listeners (same as would happen when
     * something is selected).
     */
    public void focusElement(TinaDocumentElement iSelection);

    /**
     * Adds an array of Elements to the selections.
     * 
     * @param iSelection
     *            An array of target-groups.
     */
    public void addSelections(TinaDocumentElement[] iSelection);

    /**
     * Toggles the set of selected objects to include they iObject and all their
     * recursive members. If it is already selected it will be unselected. Tell
     * listeners of the change.
     * 
     * @param iElement
     *            The element to toggle in the selection set
     */
    public void toggleSelection(TinaDocumentElement iElement);

    /**
     * Remove any existing selections of class iClass. Useful for cleaning up
     * selections of a class.
     * 
     * @param iClass
     *            The class to be cleared.
     */
    public void clearSelectionsOfType(Class iClass);

    /**
     * Make a selection to mirror the lead object selection. For example if the lead
     * object is a target out of 5 targets in its group, all 5 targets should
     * selected.
     * 
     * @param iAnchor
     *            The object to be checked.
     */
    public void addSelectionsFromAnchor(TinaDocumentElement iAnchor);

    /**
     * Return all of the TAC elements in the open document using breadth first
     * search. The document itself is excluded.
     * 
     * @return List of Element instances.
     */
    public List<TinaDocumentElement> getCurrentDocumentElements();

    /**
     * Return all embedded TAC elements in the open document using breadth first
     * search. The document itself is excluded.
     * 
     * @return List of TinaDocumentElement instances.
     */
    public List<TinaDocumentElement> getCurrentDocumentElementsIncludingEmbedded();

    /**
     * Set the list of document elements in the embedded documents
     * loaded for the current document.
     * 
     * @param iDocumentElements list of elements to be added to internal list
     */
    public void setEmbeddedDocumentElements(List<TinaDocumentElement> iDocumentElements);
    /**
     * Replaces the list of document elements for inferred documents, the counterpart of
     * setEmbeddedDocumentElements; getInferredDocumentElements returns them with the selection.
     */
    public void setInferredDocumentElements(List<TinaDocumentElement> iDocumentElements);

    /**
     * Return the selected document elements together with those set for inferred documents.
     * 
     * @return list of inferred document elements
     */
    public List<TinaDocumentElement> getInferredDocumentElements();

    /**
     * Return the list of document elements in the embedded documents
     * loaded for the current document by traversing the document tree.
     * 
     * @return list of document elements in the embedded documents
     */
    public List<TinaDocumentElement> getEmbeddedDocumentElements();

    /**
     * Reports whether the embedded element list was the one set most recently, as recorded through
     * setEmbeddedSetLast.
     */
    public boolean isEmbeddedSetLast();

    /**
     * Records whether the embedded element list was the one set most recently; callers that set
     * the embedded or inferred lists are expected to keep this flag in step.
     */
    public void setEmbeddedSetLast(boolean embeddedSetLast);

    /**
     * Return all TAC elements in the open document using breadth first search. The
     * document itself is excluded unless iKeepDocument is true.
     * 
     * @return List of Element instances.
     */
    public List<TinaDocumentElement> getAllDocumentElements(boolean iKeepDocument);

    /**
     * Allow a listener to listener to changes in the context.
     */
    public void addContextListener(EventListener iListener);

    /**
     * Add a TinaContextListener.
     */
    public void addTinaContextListener(TinaContextListener iListener);

    /**
     * Add a TinaInferredContextListener
     */
    public void addTinaInferredContextListener(TinaInferredContextListener iListener);

    /**
     * Add a TinaEmbeddedContextListener.
     */
    public void addTinaEmbeddedContextListener(TinaEmbeddedContextListener iListener);

    /**
     * Add a TinaCurrentDocumentListener.
     */
    public void addCurrentDocumentListener(TinaCurrentDocumentListener iListener);

    /**
     * Add a TinaLeadElementListener.
     */
    public void addLeadElementListener(TinaLeadElementListener iListener);

    /**
     * Add a TinaAllElementsListener.
     */
    public void addAllElementsListener(TinaAllElementsListener iListener);

    /**
     * Stop a listener from listening to changes in the context.
     */
    public void removeContextListener(EventListener iListener);

    /**
     * Stop a listener from listening to changes in the context.
     */
    public void removeContextListener(TinaEmbeddedContextListener iListener);

    /**
     * Return the Tina document element with the given Id (TacInstance serial id,
     * which for documents is 0). All direct children of the current document are
     * checked for the Id. Null is returned if there is no match or if one of the
     * objects is in a state where its Id is not available (e.g. SerialId not yet
     * set).
     * 
     * @param iId
     *            Target element Id to search for.
     * @return Element whose Id matches the Id input arguments, or null if there is
     *         no match.
     */
    public TinaDocumentElement getDocumentElementForId(int iId);

    /**
     * Register a listener of a given type of event, for a given collection of elements;
     * removePropertyChangeListener takes the same three arguments to undo it.
     */
    public void addPropertyChangeListener(Class type, PropertyChangeListener aListener, Collection iElements);

    /**
     * Remove a listener of a given type of event, for a given collection of
     * Elements.
     */
    public void removePropertyChangeListener(Class type, PropertyChangeListener aListener, Collection iElements);

}
