package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.util.propertychange.PropertyChangeDispatcher;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DefaultTinaContext implements TinaContext, TreeSelectionListener, TreeModelListener {

    TinaController fController = null;

    protected Set<TinaCurrentDocumentListener> fCurrentDocumentListeners = new HashSet<TinaCurrentDocumentListener>();
    protected Set<TinaLeadElementListener> fLeadElementListeners = new HashSet<TinaLeadElementListener>();
    protected Set<TinaContextListener> fContextListeners = new HashSet<TinaContextListener>();
    protected Set<TinaInferredContextListener> fInferredContextListeners = new HashSet<TinaInferredContextListener>();
    protected Set<TinaAllElementsListener> fAllElementsListeners = new HashSet<TinaAllElementsListener>();

    protected TinaDocument fCurrentDocument = null;              // Current document is the document
    // containing selected elements
    protected TinaDocumentElement fLeadDocumentElement = null;   // Lead document element is the
    // last TinaDocumentElement selected
    protected TinaDocumentElement fPreviousLeadDocumentElement = null;       // Old lead document element is The previous
    // lead document element


    protected Set<TinaDocumentElement> fCurrentDocumentElements = new HashSet<TinaDocumentElement>();
    protected List<TinaDocumentElement> fCurrentDocumentElementsSortedImmutable = null;
    protected Set<TinaDocumentElement> fAddedDocumentElements = new HashSet<TinaDocumentElement>();
    protected Set<TinaDocumentElement> fRemovedDocumentElements = new HashSet<TinaDocumentElement>();

    protected Set<TinaDocumentElement> fInferredDocumentElements = new TreeSet<TinaDocumentElement>();   // TreeSet so the inferred elements
    // are kept sorted
    protected Set<TinaDocumentElement> fAddedInferredElements = new TreeSet<TinaDocumentElement>();
    protected Set<TinaDocumentElement> fRemovedInferredElements = new TreeSet<TinaDocumentElement>();
    protected List<TinaDocumentElement> fToolInferredElements = null;
    protected boolean fFiringInferredChange = false;

    // The next four elements allow listeners to listen to the creation and deletion of
    // document elements.  A listener can gain access to all existing document elements
    // or just the added or deleted elements.
    //
    // The all documents element arrays are built from the tree model.  This has the side
    // effect (which must be maintained) that anything being listened to must be in the
    // tree.
    protected Set<TinaDocumentElement> fAllDocumentElements = (Set)CosiSet.hashSet();
    protected Hashtable<Integer, TinaDocumentElement> fAllDocumentElementsMap = new Hashtable<Integer, TinaDocumentElement>();
    protected Set<TinaDocumentElement> fAddedAllElements = new TreeSet<TinaDocumentElement>();
    protected Set<TinaDocumentElement> fRemovedAllElements = new TreeSet<TinaDocumentElement>();

    // The next three elements are a crude way to track new elements.
    // While the flag is set, elements inserted into the tree are added
    // to the list of new elements.  The property change listener
    // removes an element and its children from the list of new
    // elements once it's changed, on the assumption that it's been
    // initialized.
    protected List<TinaDocumentElement> fNewElements = new Vector<TinaDocumentElement>();
    protected boolean fAddNewElements = false;
    protected List fCurrentAndInferred = new Vector();
    protected PropertyChangeListener fNewElementChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evn) {
            // While in accumulate mode, changes are ignored, so elements being built stay in
            // fNewElements. After endNewElements, the first property change on a new element
            // removes it and its children from fNewElements and detaches this listener from each.
            if (!fAddNewElements) {
                TinaDocumentElement newElement = (TinaDocumentElement) evn.getSource();
                Iterator iterator = newElement.getAllChildren(true, 1).iterator();
                while (iterator.hasNext()) {
                    newElement = (TinaDocumentElement) iterator.next();
                    fNewElements.remove(newElement);
                    newElement.removePropertyChangeListener(fNewElementChangeListener);
                }
            }
        }
    };

    PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();


    public DefaultTinaContext(TinaController controller) {
        fController = controller;
    }

    public TinaDocument getCurrentDocument() {
        return fCurrentDocument;
    }

    public TinaDocument setCurrentDocument(TinaDocument value) {
        // Compared by identity. Setting the same document again fires no event.
        if (value != fCurrentDocument) {
            TinaDocument currentDocument = fCurrentDocument;
            fCurrentDocument = value;

            fireCurrentDocumentChangeEvent(currentDocument, fCurrentDocument);
        }
        // Returns the argument, which equals the new current document whether or not it changed.
        return value;
    }

    public TinaDocumentElement getLeadDocumentElement() {
        return fLeadDocumentElement;
    }

    /**
     * Same as getPreviousLeadDocumentElement.
     */
    public TinaDocumentElement getOldLeadDocumentElement() {
        return fPreviousLeadDocumentElement;
    }

    public TinaDocumentElement getPreviousLeadDocumentElement() {
        return fPreviousLeadDocumentElement;
    }

    private TinaDocumentElement setLeadDocumentElement(TinaDocumentElement value) {
        if (value != fLeadDocumentElement) {
            // The previous lead is updated only when the lead actually changes, so it never equals
            // the current lead because of a repeated selection.
            fPreviousLeadDocumentElement = fLeadDocumentElement;
            fLeadDocumentElement = value;

            fireLeadElementChangeEvent();

            // Clearing the lead to null leaves the current document unchanged.
            if (value != null) setCurrentDocument(value.getTinaDocument());
        }
        return fLeadDocumentElement;
    }

    public void addSelections(TinaDocumentElement[] elements) {
        if (fController != null) fController.addSelections(elements);
    }

    public void setSelections(TinaDocumentElement[] elements) {
        if (fController != null) fController.setSelections(elements);
    }

    public void toggleSelection(TinaDocumentElement element) {
        if (fController != null) fController.toggleSelection(element);
    }

    public void selectFromAnchor(TinaDocumentElement elements) {
        if (fController != null) fController.selectFromAnchor(elements);
    }

    public void addSelectionsFromAnchor(TinaDocumentElement elements) {
        if (fController != null) fController.addSelectionsFromAnchor(elements);
    }

    public void clearSelectionsOfType(Class type) {
        if (fController != null) fController.clearSelectionsOfType(type);
    }

    public synchronized List<TinaDocumentElement> getCurrentDocumentElements() {
        // The list is built lazily and cached until the selection changes. Callers get an
        // unmodifiable sorted list, and the same instance is returned until the next selection
        // event.
        if (fCurrentDocumentElementsSortedImmutable == null) {
            // Sorting relies on the elements being mutually Comparable, as the TreeSets elsewhere
            // also require.
            Vector sorter = new Vector(fCurrentDocumentElements);
            Collections.sort(sorter);
            fCurrentDocumentElementsSortedImmutable = Collections.unmodifiableList(sorter);
        }
        return fCurrentDocumentElementsSortedImmutable;
    }

    public List<TinaDocumentElement> getAddedDocumentElements() {
        return new Vector<TinaDocumentElement>(fAddedDocumentElements);
    }

    public List<TinaDocumentElement> getRemovedDocumentElements() {
        return new Vector<TinaDocumentElement>(fRemovedDocumentElements);
    }

    public List<TinaDocumentElement> getInferredDocumentElements() {
        return new Vector<TinaDocumentElement>(fInferredDocumentElements);
    }

    public List<TinaDocumentElement> getAddedInferredElements() {
        return new Vector<TinaDocumentElement>(fAddedInferredElements);
    }

    public List<TinaDocumentElement> getRemovedInferredElements() {
        return new Vector<TinaDocumentElement>(fRemovedInferredElements);
    }

    /**
     * Sets a list of arbitrary elements added by the current tool.  This is NOT the inferred list -
     * this is a list of comparable elements that the the active tool wants included as part of the
     * current context.
     *
     * @param value
     */
    public synchronized void setInferredDocumentElements(List<TinaDocumentElement> value) {
        // Rejects re-entrant updates from inside inferredContextChanged. Such an update would
        // clear the added and removed sets while the current notification is still iterating
        // listeners.
        if (fFiringInferredChange) {
            MessageLogger.getInstance().writeError(this, "Inferred context cannot be set during a call to inferredContextChanged");
        } else {
            fToolInferredElements = value;
            computeInferredDocumentElements();
        }
    }

    public synchronized void clearInferredDocumentElements() {
        fToolInferredElements = null;
        computeInferredDocumentElements();
    }

    /**
     * Construct a context containing currentElements plus toolInferredElements and then
     * update fInferredDocumentElements to comprise that combined set.
     */
    protected synchronized void computeInferredDocumentElements() {
        // f[Added|Removed]InferredElements are valid inside of the call to
        // fireInferredContextChangeEvent method.  Outside of this method, by definition,
        // they are always empty.

        fRemovedInferredElements.clear();
        // The old inferred set becomes the removed set and the whole new set becomes the added
        // set. An element present both before and after appears in both lists; no diff is
        // computed.
        fRemovedInferredElements.addAll(fInferredDocumentElements);
        fInferredDocumentElements.clear();
        // Add the current document elements
        fInferredDocumentElements.addAll(fCurrentDocumentElements);
        // Use the tool's inferred elements if they exist
        if (fToolInferredElements != null) {
            fInferredDocumentElements.addAll(fToolInferredElements);

        }
        fAddedInferredElements.clear();
        fAddedInferredElements.addAll(fInferredDocumentElements);
        // The added and removed inferred sets are filled only for the duration of this call and
        // are emptied right after. Listeners must read them inside inferredContextChanged.
        fireInferredContextChangeEvent();
        fAddedInferredElements.clear();
        fRemovedInferredElements.clear();
    }

    public List<TinaDocumentElement> getAllDocumentElements(boolean sort) {
        // Returns a fresh list each call; sorting is optional because it costs a full sort of
        // every element in the tree.
        Vector sorter = new Vector(fAllDocumentElements);
        if (sort) {
            Collections.sort(sorter);
        }
        return sorter;
    }

    public List<TinaDocumentElement> getAddedAllElements() {
        return new Vector(fAddedAllElements);
    }

    public List<TinaDocumentElement> getRemovedAllElements() {
        return new Vector(fRemovedAllElements);
    }

    /**
     * Put the receiver into "accumulate new elements" mode.
     */
    public void beginNewElements() {
        // Starting a new accumulation discards elements collected earlier, including ones not yet
        // changed.
        fNewElements.clear();
        fAddNewElements = true;
    }

    /**
     * Take the receiver out of  "accumulate new elements" mode.
     */
    public void endNewElements() {
        fAddNewElements = false;
    }

    /**
     * Return a list of the the new elements.  Note that these are NOT copies.  the caller is
     * free to mess with the list.
     */
    public List getNewElements() {
        // The live list is returned, so caller edits change what later callers and the change
        // listener see.
        return fNewElements;
    }

    /**
     * Add the specified listener to the list of listeners for this context.
     *
     * @param listener (EventListener)
     */
    public void addContextListener(EventListener listener) {
        // Not else-if: a listener implementing several interfaces is registered for each of them.
        if (listener instanceof TinaContextListener) fContextListeners.add((TinaContextListener) listener);
        if (listener instanceof TinaInferredContextListener) fInferredContextListeners.add((TinaInferredContextListener) listener);
        if (listener instanceof TinaCurrentDocumentListener) fCurrentDocumentListeners.add((TinaCurrentDocumentListener) listener);
        if (listener instanceof TinaLeadElementListener) fLeadElementListeners.add((TinaLeadElementListener) listener);
        if (listener instanceof TinaAllElementsListener) fAllElementsListeners.add((TinaAllElementsListener) listener);
    }

    public void addTinaContextListener(TinaContextListener listener) {
        fContextListeners.add(listener);
    }

    public void addTinaInferredContextListener(TinaInferredContextListener listener) {
        fInferredContextListeners.add(listener);
    }

    public void addCurrentDocumentListener(TinaCurrentDocumentListener listener) {
        fCurrentDocumentListeners.add(listener);
    }

    public void addLeadElementListener(TinaLeadElementListener listener) {
        fLeadElementListeners.add(listener);
    }

    public void addAllElementsListener(TinaAllElementsListener listener) {
        fAllElementsListeners.add(listener);
    }

     /**
     * Remove "listener" from everything.
     *
     * @param listener (EventListener)
     */
    public void removeContextListener(EventListener listener) {
        // Removes from every set regardless of type; sets not holding the listener are unaffected.
        fContextListeners.remove(listener);
        fInferredContextListeners.remove(listener);
        fCurrentDocumentListeners.remove(listener);
        fLeadElementListeners.remove(listener);
        fAllElementsListeners.remove(listener);
    }

    protected void fireCurrentDocumentChangeEvent(TinaDocument old, TinaDocument document) {
        for (TinaCurrentDocumentListener listener : fCurrentDocumentListeners) {
            // Each listener is isolated, so one failing listener does not stop the rest from being
            // notified.
            try {
                listener.currentDocumentChanged(old, document);
            } catch (Exception err) {
                MessageLogger.getInstance().writeError(listener, "Tool Error: " + err);
                err.printStackTrace();
            }
        }
    }

    protected void fireLeadElementChangeEvent() {
        for (TinaLeadElementListener listener : fLeadElementListeners) {
            try {
                listener.leadElementChanged();
            } catch (Exception err) {
                MessageLogger.getInstance().writeError(listener, "Tool Error: " + err);
                err.printStackTrace();
            }
        }
    }

    /**
     * Broadcast a context change event to all of this context's listeners.
     *
     */
    protected void fireContextChangeEvent() {
        for (TinaContextListener listener : fContextListeners) {
            try {
                listener.contextChanged();
            } catch (Exception err) {
                MessageLogger.getInstance().writeError(listener, "Tool Error: " + err);
                err.printStackTrace();
            }
        }
        // Added and removed selection elements are valid only during contextChanged. They are
        // emptied after every broadcast, so the next tree selection event starts from an empty
        // delta.
        fAddedDocumentElements.clear();
        fRemovedDocumentElements.clear();
    }

    /**
     * Broadcast an inferred context change event to all of this context's listeners.
     *
     */
    protected void fireInferredContextChangeEvent() {
        // fFiringInferredChange is reset only after the loop. Each listener's exceptions are
        // caught, so the flag is always cleared.
        fFiringInferredChange = true;
        for (TinaInferredContextListener listener : fInferredContextListeners) {
            try {
                listener.inferredContextChanged();
            } catch (Exception err) {
                MessageLogger.getInstance().writeError(listener, "Tool Error: " + err);
                err.printStackTrace();
            }
        }
        fFiringInferredChange = false;
    }

    /**
     * Broadcast an all elements change event to all of this Tina context's listeners.
     */
    protected void fireAllElementsChangeEvent() {
        for (TinaAllElementsListener listener : fAllElementsListeners) {

            try {
                listener.allElementsChanged();
            } catch (Exception err) {
                MessageLogger.getInstance().writeError(listener, "Tool Error: " + err);
                err.printStackTrace();
            }
        }
        // Same rule as for the selection delta: the added and removed all-element sets exist only
        // during allElementsChanged.
        fAddedAllElements.clear();
        fRemovedAllElements.clear();
    }

    /**
     * Called whenever the value of the selection changes.
     * Get a list of selected paths, forget what's deselected, figure out what's left,
     * enumerate the currently selected paths and put the corresponding objects into a list.
     * @param evn the event that characterizes the change.
     */
    public synchronized void valueChanged(TreeSelectionEvent evn) {
        PerformanceMetrics.recordTimeAndMemory("Before Context Change");

        // Add and remove the selected objects.  Avoid memory overhead by avoiding additional
        // list(s).
        TreePath paths[] = evn.getPaths();
        for (int i = 0; i < paths.length; i++) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            TinaDocumentElement documentElement = (TinaDocumentElement) treeNode.getUserObject();
            if (evn.isAddedPath(i)) {
                fAddedDocumentElements.add(documentElement);
            } else {
                fRemovedDocumentElements.add(documentElement);
            }
        }
        // Removals are applied before additions, so an element both deselected and reselected in
        // one event ends up selected.
        fCurrentDocumentElements.removeAll(fRemovedDocumentElements);
        fCurrentDocumentElements.addAll(fAddedDocumentElements);
        // Invalidates the cached sorted view. getCurrentDocumentElements rebuilds it on the next
        // call, so every change to fCurrentDocumentElements must be followed by this reset.
        fCurrentDocumentElementsSortedImmutable = null;

        // Call fireContextChangeEvent here to broadcast the list(s) accumulated, while
        // they're still available.

        TreePath leadPath = evn.getNewLeadSelectionPath();

        // The inferred context is recomputed before fireContextChangeEvent. Context listeners can
        // therefore read an inferred set that already reflects this selection. A null new lead
        // path also drops any tool-supplied inferred elements.
        if (leadPath == null) {
            clearInferredDocumentElements();
        } else {
            computeInferredDocumentElements();
        }
        // Must run before the lead element is set. The added and removed selection sets are only
        // meaningful until this call clears them, and lead-element listeners fire after that
        // point.
        fireContextChangeEvent();


        // The lead element changes last, and that in turn may change the current document. Context
        // and inferred listeners therefore still see the previous lead element.
        if (leadPath != null) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) leadPath.getLastPathComponent();
            setLeadDocumentElement((TinaDocumentElement) treeNode.getUserObject());
        } else {
            setLeadDocumentElement(null);
        }
        PerformanceMetrics.recordTimeAndMemory("After Context Change");
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }

    public void treeNodesInserted(TreeModelEvent evn) {
        Object childNodes[] = null;
        childNodes = evn.getChildren();

        for (int i = 0; i < childNodes.length; i++) {

            // Ignore document elements that have already been added.
            TinaDocumentTreeNode treeNode = (TinaDocumentTreeNode) childNodes[i];
            TinaDocumentElement documentElement = (TinaDocumentElement) treeNode.getUserObject();
            // Elements already tracked are skipped. TreeSet.add returning false also skips
            // duplicates within the same event, so children are expanded only once per new
            // element.
            if (!fAllDocumentElements.contains(documentElement)) {
                if (fAddedAllElements.add(documentElement)) {
                    // The whole subtree is recorded as added, but the new-element change listener
                    // is attached only to the inserted top element. Changes to a child therefore
                    // do not by themselves clear it from fNewElements.
                    fAddedAllElements.addAll(documentElement.getAllChildren(false));
                    documentElement.addPropertyChangeListener(fNewElementChangeListener);
                }
            }
        }
        if (fAddNewElements) {
            // The added set from this event is copied into fNewElements before it is cleared by
            // fireAllElementsChangeEvent.
            fNewElements.addAll(fAddedAllElements);
        }
        fAllDocumentElements.addAll(fAddedAllElements);
        addDocumentElementsToMap(fAddedAllElements);
        // Snapshot taken because fireAllElementsChangeEvent clears fAddedAllElements. The
        // dispatcher still needs the elements afterward.
        Vector objects = new Vector(fAddedAllElements);
        // No all-elements event is fired for an insertion that added nothing new. Removal, by
        // contrast, always fires.
        if (!fAddedAllElements.isEmpty()) {
            fireAllElementsChangeEvent();
        }
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            fChangeDispatcher.objectAdded(iterator.next());
        }
    }

    public void addDocumentElementsToMap(Collection<TinaDocumentElement> documentElements) {
        for (TinaDocumentElement documentElement : documentElements) {
            // Elements are keyed by object id. A second element with the same id replaces the
            // first in the map, and removing either one removes the entry.
            Integer key = new Integer(documentElement.getObjectId());
            fAllDocumentElementsMap.put(key, documentElement);
        }
    }

    public void treeNodesRemoved(TreeModelEvent evn) {
        Object childNodes[] = null;
        TinaDocumentTreeNode treeNode;
        TinaDocumentElement documentElement;

        childNodes = evn.getChildren();
        for (int i = 0; i < childNodes.length; i++) {
            treeNode = (TinaDocumentTreeNode) childNodes[i];
            documentElement = (TinaDocumentElement) treeNode.getUserObject();
            // TreeSet ordering deduplicates, so a removed node's subtree is expanded only once
            // even if the node appears twice.
            if (fRemovedAllElements.add(documentElement)) {
                fRemovedAllElements.addAll(documentElement.getAllChildren(false));
            }
        }
        fAllDocumentElements.removeAll(fRemovedAllElements);
        removeDocumentElementsFromMap(fRemovedAllElements);
        // The lead element goes through setLeadDocumentElement so lead listeners are notified. The
        // previous lead is simply nulled without an event.
        if (fLeadDocumentElement != null &&
            fRemovedAllElements.contains(fLeadDocumentElement)) {
            setLeadDocumentElement(null);
        }
        if (fPreviousLeadDocumentElement != null &&
            fRemovedAllElements.contains(fPreviousLeadDocumentElement)) {
            fPreviousLeadDocumentElement = null;
        }
// If this notification is going out before the actual changes to the document are reflected,
// then listeners might see changes in the order
//    element A removed
//    element B added
//    element A restored
//
// If B is in effect in the same place as A then you can't just compare each object
// in the allElementsChange event to see whether you should initialize a listener.

        Vector objects = new Vector(fRemovedAllElements);
        fireAllElementsChangeEvent();
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            fChangeDispatcher.objectRemoved(iterator.next());
        }
    }

    /**
     * Remove the specified DocumentElements from fAllDocumentElementsMap
     *
     * @param DocumentElements (Collection)
     */
    public void removeDocumentElementsFromMap(Collection DocumentElements) {
        Iterator iterator = DocumentElements.iterator();
        TinaDocumentElement element;
        Integer key;

        while (iterator.hasNext()) {
            element = (TinaDocumentElement) iterator.next();
            key = new Integer(element.getObjectId());
            fAllDocumentElementsMap.remove(key);
        }
    }

    /**
     * Find the DocumentElement object with the specified id.
     *
     * @param id
     * @return TinaDocumentElement
     */
    public TinaDocumentElement getDocumentElementForId(int id) {
        // Returns null for ids of elements not currently in the tree.
        return (TinaDocumentElement)fAllDocumentElementsMap.get(new Integer(id));
    }

    public void treeNodesChanged(TreeModelEvent e) {
    }

    /**
     * addPropertyChangeListener
     *
     * @param VisitorClass (Class)       Class of TinaDocumentElement to notify the listener about.
     * @param listener   Whoever cares
     */
    public void addPropertyChangeListener(Class VisitorClass,
                                          PropertyChangeListener listener,
                                          Collection changedPropertyNames) {
        fChangeDispatcher.addPropertyChangeListener(VisitorClass, listener, changedPropertyNames);
    }

    /**
     * removePropertyChangeListener
     *
     * @param VisitorClass (Class)       Class of TinaDocumentElement to notify the listener about.
     * @param listener   Whoever no longer cares
     */
    public void removePropertyChangeListener(Class VisitorClass,
                                             PropertyChangeListener listener,
                                             Collection changedPropertyNames) {
        fChangeDispatcher.removePropertyChangeListener(VisitorClass, listener, changedPropertyNames);
    }
}
