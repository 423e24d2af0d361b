package edu.belsavel.tina.model;

import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.table.TableRow;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.differences.DifferenceReporter;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * Every node in a document tree carries table, help, XML binding, property-change, diagnostic and
 * difference behaviour through this one type.
 */
public interface TinaDocumentElement extends
        Cloneable,
        TableRow,
        TinaCSHelp,
        JdomBinding,
        Comparable<TinaDocumentElement>,
        PropertyChangeDispatcher,
        Serializable,
        Diagnosable,
        DiagnosticSource,
        DifferenceReporter,
        FormModel,
        Diffable {

    /**
     * Shared string keys; any code that compares against them depends on the exact text.
     */
    String PROPERTIES = "Properties";
    String ELEMENTS = "Elements";
    String ADDELEMENT = "Add Element";
    String REMOVEELEMENT = "Remove Element";
    String PARENT = "Parent";

    /**
     * Key under which an element's type name is published.
     */
    final String TYPE_PROPERTY_NAME = "Type Name";

    public int getObjectId();

    public List<CreationAction> getActions();

    public List<CreationAction<? extends TinaDocumentElement>> getGroupingActions();

    /**
     * Return the node this element is represented by in the tree. Either a {@link GroupingNode} or a
     * {@link DefaultMutableTreeNode}.
     */
    @Deprecated
    public TreeNode getTreeNode();

    /**
     * Persistent tool data is stored per key as a JdomBinding, so it can be written out with the
     * element.
     */
    public void putToolData(String key, JdomBinding module);

    public JdomBinding getToolData(String s);

    public ToolData getToolToolData();

    /**
     * Temporary tool data is keyed by its owner's name and holds any Object, with no binding for
     * XML.
     */
    public void putTemporaryToolData(String nameOfOwner, Object dataOfOwner);

    public Object getTemporaryToolData(String nameOfOwner);

    /**
     * Returns the type of this element as defined by its element description interface, or null if it has not yet been
     * initialized.
     */
    public String getTypeName();

    /**
     * Get the properties that are displayed to the user for this element.
     *
     * @return The array of properties. There are no nulls in this array.
     */
    public TinaField<?>[] getProperties();

    /**
     * Returns a string that describes this element to the user. The string will be displayed as part
     * of the field's tool tip text, and so it should be use HTML formating.
     */
    public String getElementSpecificToolTipText();

    /**
     * Returns this element's label, as it appears in the LabeledPanes throughout the GUI, i.e.
     * "ETC_HRC-F555W_BURST_100"
     */
    public String getHierarchialEditorLabel();

    /**
     * By default the number-first label is the plain hierarchical label; override only where the
     * index should lead.
     */
    default public String getNumberFirstHierarchialEditorLabel() {
        return getHierarchialEditorLabel();
    }


    /**
     * Returns this element's label, as it appears in the Aladin tree, i.e. "BURST 100" if parent
     * ETC_HRC-F555W already represents the other part of the label.
     */
    public String getAladinLabel();

    /**
     * Returns the value of a particular named property. The name is compared to the class name of
     * the TinaField implementation not the 'Name' displayed in the gui.
     *
     * @param arg Name of property to retrieve value.
     * @return The value of named property; null if the property is not found
     */
    public Object getNamedProperty(Object arg);

    /**
     * Sets the value of a particular named property. This is a slow method because properties are
     * searched linearly.
     *
     * @param key Name of property to modify the value of.
     * @param value New value of named property.
     */
    public void setNamedProperty(Object key, Object value);

    /**
     * Returns the TinaField associated with a particular NON-ELEMENT property name. The name matches the property's
     * getName() or getSimpleName().
     *
     * @param propertyName - name of the property to retrieve
     * @return the property associated with that name
     */
    public Object getNamedProperty(String propertyName) throws Exception;

    /**
     * Sets the TinaField associated with a particular NON-ELEMENT property name. The name matches the property's
     * getName() or getSimpleName().
     *
     * @param propertyName - name of the property to set
     * @param newValue new value for the property
     */
    public void setNamedProperty(String propertyName, Object newValue);

    /**
     * Gets the document elements that are children of this element.
     *
     * @return The List of child elements.  This list will be empty, not null, if there are no
     *         children.
     */
    public List<TinaDocumentElement> getChildren();

    /**
     *
     * @return the immediate children of this document element.
     */
    public <T> List<T> getImmediateChildren(Class<T> elementClass);

    /**
     * Gets the document elements corresponding to all primary children of this element.
     *
     * @return The List of child elements.  This list will be empty, not null, if there are no
     *         children.
     */
    public List<TinaDocumentElement> getChildrenWithoutDependencies();


    /**
     * Gets a subset of the document elements that are children of this element.
     *
     * @return The List of all active child elements.  This list will be empty, not null, if there
     *         are no active children matching the visibility requirement.
     */
    public List<TinaDocumentElement> getChildren(Visibility visibility);

    /**
     * Gets every immediate primary (non-detached) and detached child element corresponding to this element.
     *
     * @return A List of all descendants. This List my be empty, but it will not be null.
     */
    public List<TinaDocumentElement> getAllChildren();

    /**
     * Gets every immediate primary (non-detached) child element corresponding to this element as well as every
     * detached child element.
     *
     * @param recursive should the children of children be retrieved
     * @return A List of all descendants. This List my be empty, but it will not be null.
     */
    public List<TinaDocumentElement> getAllChildren(boolean recursive);

    /**
     * Gets every immediate primary (non-detached) child element corresponding to this element as well as every
     * detached child element matching the given activation state, as determined by the value of
     * <code>visibility</code>.
     *
     * @param recursive should the children of children be retrieved
     * @param visibility controls whether all, only active, or only inactive children should be included
     * @return A List of all descendants. This List my be empty, but it will not be null.
     */
    public List<TinaDocumentElement> getAllChildren(boolean recursive, Visibility visibility);

    /**
     * Gets every element that descendant of this element that is an instance of the given class.
     */
    public <T> List<T> getChildren(Class<T> type);

    /**
     * Gets every element that descendant of this element that is an instance of the given class matching the given
     * activation state, as determined by the value of <code>visibility</code>.
     *
     * @param visibility whether all, only active, or only inactive children should be included
     */
    public <T> List<T> getChildren(Class<T> type, Visibility visibility);

    /**
     * Sort the children of this element using the provided Comparator
     */
    void sortChildren(Comparator comparator);

    /**
     * setParent and getParent link the tree upward; getFirstEmbeddedParent, getPrimeContainer and
     * getVisible walk from here.
     */
    public void setParent(TinaDocumentElement te);

    public TinaDocumentElement getParent();

    /**
     * If an element is a Virtual Element, or is being displayed in a Virtual Element, this method
     * will return the element that should be considered by the tool. In other words, its the element
     * that is in "column 0" or "row 0". For example, consider and OrderItem & an ETC under it. The
     * ETC is the ETC for that OrderItem. Also if the ETC is having its ETC fields "mashed down" as
     * in the original Tool Answer page then the first ETC is the one that matters. However we have
     * to consider ExposureGroups/Columns. Because an ExposureGroup (also known as an ExposureColumn)
     * acts a virtual element [it passes its ETC to the exposures Children] the ExposureGroup's ETC
     * should count. But this opens up to odd situations. Consider a "NLETC" sitting under the
     * ExposureSet it is an ETC for. Is that a problem? Yes, well sort of. For the sake of the
     * argument lets assume that it should be considered a problem.
     *
     * @return Tina document element.
     */
    public TinaDocumentElement getFirstEmbeddedParent();

    /**
     * Returns the first real parent of this element
     * - Real parents implement TinaPrimeContainer
     * - The clone method of a TinaPrimeContainer should clone the child elements
     * - TinaPrimeContainer usually have a lap manager
     */
    public TinaDocumentElement getPrimeContainer();

    /**
     * Returns the first parent of this element that is displayed in the GUI.
     *
     * Consider this case as an example: In order to display Tool Exposure Columns as Tabs,
     * ExposureSet -> ExposureColumnSet -> ExposureColumn -> ExposureGroup -> ExposureSet.
     * Insertion of additional elements changes it into this:
     * ExposureSet -> ExposureColumnSet -> ExposureContainer -> ExposureColumn -> ExposureGroup -> ExposureSet.
     *
     * ExposureGroup.getParent() returns ExposureColumn. ExposureGroup.getVisible() returns ExposureContainer.
     * Calling getVisible on an ExposureColumn returns ExposureContainer. For other elements, getParent and
     * getVisible are the same.
     *
     * If the lead element and focusTargetElement that are passed into hierarchialEditorActionPerformed are not on the
     * call stack then the lead element is obtained by calling getVisible on the focusTargetElement passed into this
     * method.
     */
    public TinaDocumentElement getVisible();

    /** Returns all parents/ancestors of the passed-in class */
    public <T> List<T> getAncestors(Class<T> desiredParentType);

    /** Returns the first parent/ancestor of the passed-in class */
    public <T> T getFirstAncestor(Class<T> type);

    /**
     * Returns all relatives of the document element:
     * Non-chronologically finds ancestors, immediate children, and grandchildren,
     * then returns them in chronological order,
     * filtered by the passed-in class.
     */
    public <T> List<T> getRelatives(Class<T> desiredRelativeType);

    /**
     * Ties this element to its owning document; getTinaDocument returns what was set here.
     */
    public void setTinaDocument(TinaDocument te);

    /**
     * Counterpart of elementRemovedFromHierarchy, called once the element has joined a composition
     * hierarchy.
     */
    public void elementInsertedIntoHierarchy();

    /**
     * This method is invoked if this element has been removed from within a TinaDocumentElement
     * composition hierarchy.
     */
    public void elementRemovedFromHierarchy();

    public TinaDocument getTinaDocument();

    /**
     * Gets the name of the type of tina document associated with this element. Returns null if this
     * element is not in a document tree.
     */
    public String getTinaDocumentType();

    /**
     * Sets the name of the type of tina document associated with this element.
     *
     * @param documentType The name of the type of tina document associated with this element.
     */
    public void setTinaDocumentType(String documentType);

    /** Create a copy of this element with the same identity as the cloned element. */
    public Object clone() throws CloneNotSupportedException;

    /** Called by the cloner once the copy starts assembling batches of fields with clones of their listeners. */
    public void updateAfterCloning(TinaDocumentElement te);

    /**
     * Adds a PropertyChangeListener to the listener list. The listener is registered for a
     * specific property. If listener is null, no exception is thrown and no action is performed.
     *
     * @param property The name of the property to listen on.
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(String property, PropertyChangeListener listener);

    /**
     * Removes a PropertyChangeListener from the listener list for a specific property. If listener
     * is null, no exception is thrown and no action is performed.
     *
     * @param property The name of the property that was listened on.
     * @param listener The PropertyChangeListener to be removed
     */
    @Override
    public void removePropertyChangeListener(String property, PropertyChangeListener listener);

    /**
     * Icon shown for this element in the GUI.
     */
    public javax.swing.Icon getIcon();


    /**
     * Sets the index number to be part of the label.
     *
     * @param index The index number to be part of the label.
     *
     * @return number of extra numbers consumed. Usually 1 but zero for things like ExposureSets and
     *         ExposureColumns.
     */
    public int setIndexNumber(int index);


    /** Returns the label for this element. */
    public String getLabel();


    /** Users can set their own labels for elements. */
    public void setLabel(String label);

    /**
     * Some components - for example exposures or ExposureGroups - can represent multiple index "numbers", either
     * because of repeats or because they are ExposureGroups, which might include multiple exposures.
     */
    public boolean getConsumesMultipleIndeces();

    /**
     * Set whether this element represents multiple components and therefore multiple index numbers. At the moment
     * this is configurable only by Exposures.
     */
    public void setConsumesMultipleIndeces(boolean show);


    /**
     * Renumber the immediate children of this element (preserves hierarchy). Calls to this should be
     * done deliberately and bracketed by calls to setNotificationOfChange(false) and setNotificationOfChange(true)
     */
    public void renumberIndeces();

    /**
     * Adds the document element to the end of list children of this element.
     *
     * @param te The element to be added to children of this element.
     */
    public void add(TinaDocumentElement te, boolean fireEvents);


    /**
     * Adds the document elements to the end of list of children of this element.
     *
     * @param children The elements to be added to the list children of this element.
     */
    public void add(List<? extends TinaDocumentElement> children, boolean fireEvents);


    /**
     * Insert the document element at a certain position in the list of children of this element.
     */
    public void insert(TinaDocumentElement child, int positionCounter, boolean fireEvents);


    /**
     * Return the index of a particular child.
     *
     * @param object The object for which the index is desired.
     * @return The index of the object in the list of document elements, or -1 if the
     *         TinaDocument is not found in the list of children.
     */
    public int indexOf(TinaDocumentElement object);


    /**
     * Remove a child element.
     */
    public void remove(TinaDocumentElement object);


    /**
     * Remove a collection of child elements.
     */
    public void remove(List<? extends TinaDocumentElement> c);



    /**
     * Returns true if this element is active (will be submitted etc)
     */
    public boolean isActive();

    /**
     * Sets the active bit and fires an event passing the activity change to any listeners.
     *
     * @param value Whether this element is active
     */
    public void setActive(boolean value);

    /**
     * Called with the field whose diagnostic changed plus its previous and new diagnostic, either
     * of which may be absent.
     */
    public void propertyDiagnosticChange(TinaField field,
                                         Diagnostic oldDiagnostic,
                                         Diagnostic newDiagnostic);

    /**
     * Still used by the default hasDifferences below, so it has to be implemented even though it
     * is deprecated.
     */
    @Deprecated
    public Severity getMaximumDiagnosticSeverity(boolean traverseAllChildren);

    default public boolean hasDifferences(boolean traverseAllChildren) {
        // Ranks severities by number: anything at or above Diagnostic.ADDED counts as a
        // difference. This assumes difference diagnostics sort at or above ADDED, and that
        // getMaximumDiagnosticSeverity never returns null.
        return (getMaximumDiagnosticSeverity(traverseAllChildren).getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber());
    }

    /**
     * Validation is triggered with the originating object and event name, so implementations can
     * tell what caused it.
     */
    public void runValidation(Object source, String eventName);

    public boolean isEditable();

    public void setEditable(boolean editable);

    public String getEditWarning();

    @Override
    public List<Diagnostic> getDiagnostics();

    /**
     * Unlike getDiagnostics, this one includes diagnostics from descendant elements.
     */
    public List<Diagnostic> getDiagnosticsIncludingChildren();

    public void reportDifferences(DifferenceManager manager, File file, String title);

    /**
     * The fields compared when this element is diffed against another.
     */
    @Override
    public List<TinaField<?>> getFieldsForDiff();

    /**
     * Returns true if this element is embedded in the document hierarchy.  For simple cases like
     * CosiObservations the parent is returned.  For complex cases like ExposureTables the first
     * parent that isn't a virtual-container (a RowContainer) is returned.
     */
    public boolean isEmbedded();

    /**
     * Sets the flag that isEmbedded reports.
     */
    public void setEmbedded(boolean newValue);

    /**
     * Limited-access parameter manager for this element; per getPrimeContainer's note, this is
     * usually held by prime containers.
     */
    public LimitedAccessParametersManager getLapManager();

    /**
     * Rules for how this element appears in the tree.
     */
    public TinaTreeRules getTreeRules();

    /** Defers the severity override decision to the parent element, if any. */
    @Override
    default Optional<Severity> overrideSeverity(Diagnostic diagnostic, Severity severity) {
        // Climbs one parent per call until some ancestor returns an override. At the root
        // getParent is null, so the result is empty and the severity is left as it was.
        return Optional.ofNullable(getParent()).flatMap(parent -> parent.overrideSeverity(diagnostic, severity));
    }



    /**
     * Filters children by active state. includes decides whether an element is returned, and
     * searchBeneath decides whether the search descends into it.
     */
    public enum Visibility {

        ALL {

            @Override
            public boolean includes(TinaDocumentElement element) {
                // Matches every element; the default searchBeneath then descends into every
                // subtree.
                return true;
            }

        },

        ACTIVE {

            @Override
            public boolean includes(TinaDocumentElement element) {
                // The default searchBeneath also stops at an inactive element, so active elements
                // below an inactive parent are not reached.
                return element.isActive();
            }

        },

        INACTIVE {
            @Override
            public boolean includes(TinaDocumentElement element) {
                // Inactive elements can sit below active ones, which is why this constant
                // overrides searchBeneath.
                return !element.isActive();
            }

            @Override
            public boolean searchBeneath(TinaDocumentElement element) {
                // Always descends, even through active elements that are not themselves returned,
                // so no inactive descendant is missed.
                return true;
            }

        };

        public abstract boolean includes(TinaDocumentElement element);

        /**
         * By default the search only descends into elements that are themselves included.
         */
        public boolean searchBeneath(TinaDocumentElement element) {
            return includes(element);
        }

    }

    ;

    /**
     * Aliases so callers can write TinaDocumentElement.ACTIVE instead of qualifying with
     * Visibility.
     */
    public static final Visibility ALL = Visibility.ALL;
    public static final Visibility ACTIVE = Visibility.ACTIVE;
    public static final Visibility INACTIVE = Visibility.INACTIVE;

}
