package edu.belsavel.tina.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.propertychange.PropertyChangeDispatcher;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DefaultTinaContext implements TinaContext {

    private TinaController fController = null;
    private final Set<TinaCurrentDocumentListener> fCurrentDocumentListeners = new HashSet<>();
    private final Set<TinaLeadElementListener> fLeadElementListeners = new HashSet<>();
    private final Set<TinaContextListener> fContextListeners = new HashSet<>();
    private final Set<TinaInferredContextListener> fInferredContextListeners = new HashSet<>();
    private final Set<TinaEmbeddedContextListener> fEmbeddedContextListeners = new HashSet<>();
    private final Set<TinaAllElementsListener> fAllElementsListeners = new HashSet<>();
    // This is used to determine if the embedded context was set last,
    // see isEmbeddedSetLast() and setEmbeddedSetLast()
    private boolean fIsEmbeddedLast = false;

    // Set while the inferred context listeners are being notified
    private boolean fFiringInferredChange = false;

    private final CosiObject<TinaDocument> fCurrentDocument = new CosiObject<>();
    private TinaDocument fPreviousDocument = null;

    private TinaDocumentElement fLeadDocumentElement = null;
    // All elements currently selected in GUI
    private final Set<TinaDocumentElement> fCurrentDocumentElements = new HashSet<>();
    private List<TinaDocumentElement> fCurrentDocumentElementsSortedImmutable = null;
    private final Set<TinaDocumentElement> fInferredDocumentElements = new TreeSet<>();

    // Contains those elements provided by the Tina tools...
    // This is tracked separately from the above set which also
    // includes those elements that are currently selected in the GUI;
    // the sets must be kept separate so that update synchronization
    // can occur over specific elements...
    private List<TinaDocumentElement> fToolInferredElements = new ArrayList<>();

    // Stores elements that should not override the state of tool elements
    // Elements from this list, however, should be used in the Data Model to
    // determine which commands may be appropriate for selections
    private final List<TinaDocumentElement> fEmbeddedDocumentElements = new ArrayList<>();

    // Set while the embedded context listeners are being notified
    private boolean fFiringEmbeddedChange = false;

    // A reservoir for all experiment document elements
    private final Set<TinaDocumentElement> fAllDocumentElements = CosiSet.linkedHashSet();

    // A reservoir for all experiment document elements, mapped to
    // their object identifiers for efficient lookup.
    private final Map<Integer, TinaDocumentElement> fAllDocumentElementsMap = new HashMap<>();

    /**
     * A handler for property change listeners...
     */
    private final PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();

    public DefaultTinaContext(TinaController controller) {
        fController = controller;
        // This must run before any listener is added so that the Cosi constraint
        // cosiFireDocumentChanged is wired up against fCurrentDocument. The controller is then
        // registered for every listener interface it implements.
        Cosi.completeInitialization(this, DefaultTinaContext.class);
        addContextListener(fController);
    }

    /**
     * Returns the current document (the document that was most recently selected).
     */
    @Override
    public TinaDocument getCurrentDocument() {
        return fCurrentDocument.get();
    }

    @Override
    public TinaDocument setCurrentDocument(TinaDocument newDocument) {
        fCurrentDocument.set(newDocument);
        return newDocument;
    }

    @Override
    public TinaDocumentElement getLeadDocumentElement() {
        return fLeadDocumentElement;
    }

    @Override
    public TinaDocumentElement setLeadDocumentElement(TinaDocumentElement element) {
        // Listeners are notified only when the lead actually changes, compared by identity.
        // fIsEmbeddedLast is reset to false even when the lead is unchanged.
        if (element != fLeadDocumentElement) {
            final TinaDocumentElement originalLeadElement = fLeadDocumentElement;
            fLeadDocumentElement = element;

            // Lead listeners see the change before the current document follows it. A null element
            // leaves the current document unchanged.
            fireLeadElementChangeEvent(originalLeadElement, fLeadDocumentElement);

            if (element != null) {
                setCurrentDocument(element.getTinaDocument());
            }
        }
        fIsEmbeddedLast = false;
        return fLeadDocumentElement;
    }

    //////////////////////////////////////////////////////////////////////
    // Document Element Interfaces For Tina Controller
    //////////////////////////////////////////////////////////////////////
    /**
     * Add given element(s) to the selection
     *
     * @param elementsToSelect
     */
    @Override
    public void addSelections(TinaDocumentElement[] elementsToSelect) {
        // Selection requests are forwarded to the controller and are silently ignored when there
        // is none.
        if (fController != null) {
            fController.addSelections(elementsToSelect);
        }
    }

    /**
     * Sets the current selection to the given elements.
     *
     * @param elementsToSelect
     */
    @Override
    public void setSelections(TinaDocumentElement[] elementsToSelect) {
        if (fController != null) {
            fController.setSelections(elementsToSelect);
        }
    }

    @Override
    public void focusElement(TinaDocumentElement element) {
        if (fController == null) {
            return;
        }
        // The first FormEditor is used to focus the element.
        assert fController.getToolsOfType(FormEditor.class).size() > 0;
        // The first registered FormEditor receives the focus request.
        fController.getToolsOfType(FormEditor.class).get(0).focusElement(element);
    }

    /**
     * Toggles the specified element in the current selection.
     *
     * @param elementToToggle
     */
    @Override
    public void toggleSelection(TinaDocumentElement elementToToggle) {
        if (fController != null) {
            fController.toggleSelection(elementToToggle);
        }
    }

    /**
     * Selects from the anchor to the specified element. The anchor element is used to control the selection of elements in a hierarchy with a shift-click.
     */
    public void selectFromAnchor(TinaDocumentElement element) {
        if (fController != null) {
            fController.selectFromAnchor(element);
        }
    }

    /**
     * Adds a set of elements to the selection from the anchor. This method is distinct from "select from anchor" because it adds to the existing selection.
     */
    @Override
    public void addSelectionsFromAnchor(TinaDocumentElement element) {
        if (fController != null) {
            fController.addSelectionsFromAnchor(element);
        }
    }

    /**
     * Clear elements of the selected type.
     */
    @Override
    public void clearSelectionsOfType(Class elementType) {
        if (fController != null) {
            fController.clearSelectionsOfType(elementType);
        }
    }

    /**
     * @return a sorted read-only list of all elements currently selected in the GUI.
     */
    @Override
    public synchronized List<TinaDocumentElement> getCurrentDocumentElements() {
        // A sorted read-only copy is built lazily and reused until changeSelectedElements
        // invalidates it.
        if (fCurrentDocumentElementsSortedImmutable == null) {
            final List<TinaDocumentElement> list = new ArrayList<>(fCurrentDocumentElements);
            Collections.sort(list);
            fCurrentDocumentElementsSortedImmutable = Collections.unmodifiableList(list);
        }
        return fCurrentDocumentElementsSortedImmutable;
    }

    /**
     * Sets the elements returned by {@link #getInferredDocumentElements()} together with those selected in the GUI.
     *
     * This allows tools to incorporate more elements into the set of selected elements than are selected in the GUI, and then apply commands to that full list.
     *
     * @param elements
     */
    @Override
    public synchronized void setInferredDocumentElements(List<TinaDocumentElement> elements) {
        Preconditions.checkNotNull(elements, "List must exist");

        // This stops a listener inside inferredContextChanged from re-entering and recursing. The
        // call is logged and ignored.
        if (fFiringInferredChange) {
            MessageLogger.getInstance().writeError(this,
                    "Inferred context cannot be set during a call to inferredContextChanged");
            return;
        }

        // Note that no defensive copy is made on the list to save time...
        fToolInferredElements = elements;
        computeInferredDocumentElements();
    }

    @Override
    public synchronized List<TinaDocumentElement> getInferredDocumentElements() {
        return new ArrayList<>(fInferredDocumentElements);
    }

    /**
     * Clears all elements that are provided by the tools in order to re-select the current element selection.
     *
     * Inferred document elements are maintained separately from the current selection in order to provide for easy calculation of which elements differ (only the Tina Tools know which objects are interesting.. the current selection is selected by the user and may include lots of extra stuff).
     */
    public synchronized void clearInferredDocumentElements() {
        fToolInferredElements = new ArrayList<>();
        computeInferredDocumentElements();
    }

    /**
     * Rebuilds the inferred set as the GUI selection plus the tool-supplied elements, then
     * notifies listeners with the before and after sets. Both are TreeSets, so ordering and
     * duplicate detection follow compareTo. An element that is both selected and tool-supplied
     * appears only once.
     */
    protected synchronized void computeInferredDocumentElements() {
        // The old contents are copied before fInferredDocumentElements is cleared; without the
        // copy, listeners would receive an empty previous set.
        final Set<TinaDocumentElement> originalSet = new TreeSet<>();
        originalSet.addAll(fInferredDocumentElements);

        fInferredDocumentElements.clear();
        fInferredDocumentElements.addAll(fCurrentDocumentElements);
        final List<TinaDocumentElement> toolObjects = fToolInferredElements;
        if (!toolObjects.isEmpty()) {
            fInferredDocumentElements.addAll(toolObjects);
        }

        final Set<TinaDocumentElement> newSet = new TreeSet<>();
        newSet.addAll(fInferredDocumentElements);

        fireInferredContextChangeEvent(originalSet, newSet);
    }

    @Override
    public List<TinaDocumentElement> getAllDocumentElements(boolean sorted) {
        // A fresh copy is returned, in insertion order unless sorting is requested.
        final List<TinaDocumentElement> list = new ArrayList<>(fAllDocumentElements);
        if (sorted) {
            Collections.<TinaDocumentElement>sort(list);
        }
        return list;
    }


    //////////////////////////////////////
    /// Someone wants to listen to the context changing
    //////////////////////////////////////
    @Override
    public void addContextListener(EventListener listener) {
        // The checks are independent, so a listener implementing several interfaces is registered
        // in each matching set.
        if (listener instanceof TinaContextListener) {
            addTinaContextListener((TinaContextListener) listener);
        }
        if (listener instanceof TinaInferredContextListener) {
            addTinaInferredContextListener((TinaInferredContextListener) listener);
        }
        if (listener instanceof TinaCurrentDocumentListener) {
            addCurrentDocumentListener((TinaCurrentDocumentListener) listener);
        }
        if (listener instanceof TinaLeadElementListener) {
            addLeadElementListener((TinaLeadElementListener) listener);
        }
        if (listener instanceof TinaAllElementsListener) {
            addAllElementsListener((TinaAllElementsListener) listener);
        }
    }

    @Override
    public void addTinaContextListener(TinaContextListener listener) {
        fContextListeners.add(listener);
    }

    @Override
    public void addTinaInferredContextListener(TinaInferredContextListener listener) {
        fInferredContextListeners.add(listener);
    }

    @Override
    public void addCurrentDocumentListener(TinaCurrentDocumentListener listener) {
        fCurrentDocumentListeners.add(listener);
    }

    @Override
    public void addLeadElementListener(TinaLeadElementListener listener) {
        fLeadElementListeners.add(listener);
    }

    @Override
    public void addAllElementsListener(TinaAllElementsListener listener) {
        fAllElementsListeners.add(listener);
    }


    /**
     * This covers every listener set except the embedded one; embedded listeners are removed
     * through the overload taking a TinaEmbeddedContextListener.
     */
    @Override
    public void removeContextListener(EventListener listener) {
        fContextListeners.remove(listener);
        fInferredContextListeners.remove(listener);
        fCurrentDocumentListeners.remove(listener);
        fLeadElementListeners.remove(listener);
        fAllElementsListeners.remove(listener);
    }

    /**
     * This returns an iterator over a snapshot, so later changes to m do not affect the iteration.
     */
    private static <T> Iterator<T> getIteratorWithDefensiveCopy(final Set<? extends T> m) {
        return new HashSet<T>(m).iterator();
    }

    protected void fireLeadElementChangeEvent(TinaDocumentElement previousElement, TinaDocumentElement newElement) {

        // A copy is iterated so that a listener may add or remove lead listeners during the
        // callback. The other fire methods iterate the live sets directly.
        final Iterator<TinaLeadElementListener> iterator = getIteratorWithDefensiveCopy(fLeadElementListeners);

        while (iterator.hasNext()) {
            final TinaLeadElementListener l = iterator.next();
            try {
                l.leadElementChanged(previousElement, newElement);
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(l, "Tool Error: " + e);
                e.printStackTrace();
            }
        }
    }

    protected void fireContextChangeEvent(Set<TinaDocumentElement> removedElements, Set<TinaDocumentElement> addedElements) {
        for (TinaContextListener l : fContextListeners) {
            try {
                l.contextChanged(removedElements, addedElements);
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(l, "Tool Error: " + e);
                e.printStackTrace();
            }
        }
    }

    protected void fireInferredContextChangeEvent(Set<TinaDocumentElement> previousInferredElements, Set<TinaDocumentElement> currentInferredElements) {

        // Note in case a tool attempts to reach back from the inferredContextChanged and reselect...
        fFiringInferredChange = true;
        for (TinaInferredContextListener l : fInferredContextListeners) {
            try {
                l.inferredContextChanged(new ArrayList<>(previousInferredElements), new ArrayList<>(currentInferredElements));
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(l, "Tool Error: " + e);
                e.printStackTrace();
            }
        }
        fFiringInferredChange = false;
    }

    protected void fireEmbeddedContextChangeEvent(List<TinaDocumentElement> removedElements, List<TinaDocumentElement> addedElements) {

        // Note in case a tool attempts to reach back from the embeddedContextChanged and reselect...
        fFiringEmbeddedChange = true;
        for (TinaEmbeddedContextListener l : fEmbeddedContextListeners) {
            try {
                l.embeddedContextChanged(new ArrayList<>(removedElements), new ArrayList<>(addedElements));
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(l, "Tool Error: " + e);
                e.printStackTrace();
            }
        }
        fFiringEmbeddedChange = false;
    }

    protected void fireAllElementsChangeEvent(Set<TinaDocumentElement> removedElements, Set<TinaDocumentElement> addedElements) {
        for (TinaAllElementsListener l : fAllElementsListeners) {
            try {
                l.allElementsChanged(removedElements, addedElements);
            } catch (Exception e) {
                MessageLogger.getInstance().writeError(l, "Tool Error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the selected elements set.
     *
     * Removes elements from 'removedElements' and adds elements from 'addedElements'.
     *
     * @param addedElements A collection of elements that should be added to the current document elements. If this collection is null it will be ignored.
     * @param removedElements A collection of elements that should be removed from the current document elements. If this collection is null it will be ignored.
     * @param newLeadElement the new lead element
     */
    @Override
    public void changeSelectedElements(Collection<? extends TinaDocumentElement> addedElements, Collection<? extends TinaDocumentElement> removedElements, TinaDocumentElement newLeadElement) {
        if (removedElements == null) {
            removedElements = Collections.emptyList();
        }

        if (addedElements == null) {
            addedElements = Collections.emptyList();
        }

        // Removals are applied before additions, so an element present in both collections ends up
        // selected.
        fCurrentDocumentElements.removeAll(removedElements);
        fCurrentDocumentElements.addAll(addedElements);
        // This invalidates the cached sorted view; getCurrentDocumentElements() rebuilds it on
        // next use.
        fCurrentDocumentElementsSortedImmutable = null;
        // Any new selection drops the embedded elements, and listeners are not notified of this.
        fEmbeddedDocumentElements.clear();

        // A null lead also discards the tool-supplied elements, leaving only the GUI selection in
        // the inferred set.
        if (newLeadElement == null) {
            clearInferredDocumentElements();
        } else {
            computeInferredDocumentElements();
        }

        // Context listeners are notified after the inferred set has been recomputed. The lead
        // element is set last, which also switches the current document and resets
        // fIsEmbeddedLast.
        fireContextChangeEvent(ImmutableSet.copyOf(removedElements), ImmutableSet.copyOf(addedElements));
        setLeadDocumentElement(newLeadElement);
    }

    @Override
    public void addElements(Iterable<? extends TinaDocumentElement> newElements) {
        final Set<TinaDocumentElement> filteredElements = new TreeSet<>();

        for (TinaDocumentElement newElement : newElements) {
            // Only elements not already known are taken. When one is newly added, all of its
            // descendants are added too, whether or not they were already known. An element that
            // was already added as a child is not expanded a second time.
            if (!fAllDocumentElements.contains(newElement)) {
                // If this is a new element, add it and any child elements to the elements collection.
                if (filteredElements.add(newElement)) {
                    filteredElements.addAll(newElement.getAllChildren(false));
                }
            }
        }

        fAllDocumentElements.addAll(filteredElements);
        addDocumentElementsToMap(filteredElements);
        final List<TinaDocumentElement> filteredList = new ArrayList<>(filteredElements);

        // The event is skipped when nothing new was added. Property change listeners are notified
        // one element at a time, after the bulk event.
        if (!filteredElements.isEmpty()) {
            fireAllElementsChangeEvent(new HashSet<>(), Collections.unmodifiableSet(filteredElements));
        }

        for (Object newElement : filteredList) {
            fChangeDispatcher.objectAdded(newElement);
        }
    }

    public void addDocumentElementsToMap(Collection<TinaDocumentElement> elements) {
        for (TinaDocumentElement element : elements) {
            // Elements are keyed by getObjectId(), so a later element with the same id replaces
            // the earlier entry.
            Integer elementId = element.getObjectId();
            fAllDocumentElementsMap.put(elementId, element);
        }
    }

    @Override
    public void removeElements(Collection<? extends TinaDocumentElement> removedElements) {
        fAllDocumentElements.removeAll(removedElements);
        removeDocumentElementsFromMap(removedElements);

        // The lead is cleared before listeners hear about the removal, so none of them observes a
        // lead that is no longer in the element set.
        if (fLeadDocumentElement != null && removedElements.contains(fLeadDocumentElement)) {
            setLeadDocumentElement(null);
        }
        final List<TinaDocumentElement> removedList = new ArrayList<>(removedElements);

        // Unlike addElements, this event fires even when removedElements is empty.
        fireAllElementsChangeEvent(ImmutableSet.copyOf(removedElements), new HashSet<>());

        for (Object removedElement : removedList) {
            fChangeDispatcher.objectRemoved(removedElement);
        }
    }

    public void removeDocumentElementsFromMap(Collection removedElements) {
        for (TinaDocumentElement element : (Collection<TinaDocumentElement>) removedElements) {
            Integer elementId = element.getObjectId();
            fAllDocumentElementsMap.remove(elementId);
        }
    }

    @Override
    public TinaDocumentElement getDocumentElementForId(int elementId) {
        // Returns null for an id that was never added or has been removed.
        return fAllDocumentElementsMap.get(elementId);
    }

    @Override
    public void addPropertyChangeListener(Class type, PropertyChangeListener listener, Collection filters) {
        fChangeDispatcher.addPropertyChangeListener(type, listener, filters);
    }

    @Override
    public void removePropertyChangeListener(Class type, PropertyChangeListener listener, Collection filters) {
        fChangeDispatcher.removePropertyChangeListener(type, listener, filters);
    }

    @Override
    public synchronized void setEmbeddedDocumentElements(List<TinaDocumentElement> embeddedElements) {
        // This is the re-entrancy guard for embeddedContextChanged, working the same way as the
        // inferred guard.
        if (fFiringEmbeddedChange) {
            MessageLogger.getInstance().writeError(this,
                    "Embedded context cannot be set during a call to embeddedContextChanged");
            return;
        }
        // The previous contents are kept so the difference can be computed after replacement. For
        // example, old [A,B] and new [B,C] give removed [A] and added [C]. Listeners are notified
        // even when both lists are empty.
        final List<TinaDocumentElement> embeddedElementsCopy = new ArrayList<>(fEmbeddedDocumentElements);
        fEmbeddedDocumentElements.clear();
        fEmbeddedDocumentElements.addAll(embeddedElements);
        // A non-empty embedded list marks the embedded context as the most recently set; an empty
        // one clears that mark.
        fIsEmbeddedLast = !embeddedElements.isEmpty();

        // Check for a change
        final List<TinaDocumentElement> removedElements = new ArrayList<>(embeddedElementsCopy);
        removedElements.removeAll(embeddedElements);
        final List<TinaDocumentElement> addedElements = new ArrayList<>(embeddedElements);
        addedElements.removeAll(embeddedElementsCopy);

        fireEmbeddedContextChangeEvent(removedElements, addedElements);
    }

    @Override
    public boolean isEmbeddedSetLast() {
        return fIsEmbeddedLast;
    }

    @Override
    public void setEmbeddedSetLast(boolean fIsEmbeddedLast) {
        this.fIsEmbeddedLast = fIsEmbeddedLast;
    }

    @Override
    public void addTinaEmbeddedContextListener(TinaEmbeddedContextListener listener) {
        fEmbeddedContextListeners.add(listener);
    }

    @Override
    public void removeContextListener(TinaEmbeddedContextListener listener) {
        fEmbeddedContextListeners.remove(listener);
    }

    @Override
    public synchronized List<TinaDocumentElement> getEmbeddedDocumentElements() {
        // A copy is returned so callers cannot change the embedded list.
        return new ArrayList<>(fEmbeddedDocumentElements);
    }

    @Override
    public List<TinaDocumentElement> getCurrentDocumentElementsIncludingEmbedded() {
        // The sorted selection comes first and the embedded elements follow in their stored order.
        // An element present in both appears twice.
        final List<TinaDocumentElement> elementsForCommands = new ArrayList<>();
        elementsForCommands.addAll(getCurrentDocumentElements());
        elementsForCommands.addAll(fEmbeddedDocumentElements);

        return Collections.unmodifiableList(elementsForCommands);
    }

    /**
     * Declared as a Cosi constraint, so it runs again whenever fCurrentDocument changes, because
     * it reads that value through getCurrentDocument(). Listeners are told the old and new
     * documents, and the new document is then activated. fPreviousDocument is updated in the
     * finally block, so the next change reports the correct previous document even if a listener
     * throws.
     */
    @CosiConstraint
    private void cosiFireDocumentChanged() {
        final TinaDocument currentDocument = getCurrentDocument();
        try {
            // Notify listeners without recording Cosi dependencies on what they read
            Propagator.runWithoutDependencies(
                    () -> {
                        fCurrentDocumentListeners.forEach((l)
                                -> l.currentDocumentChanged(fPreviousDocument, currentDocument)
                        );
                        if (currentDocument != null) {
                            currentDocument.documentActivated();
                        }
                    }
            );
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Tool Error", e);
            return;
        } finally {
            fPreviousDocument = currentDocument;
        }
    }
}
