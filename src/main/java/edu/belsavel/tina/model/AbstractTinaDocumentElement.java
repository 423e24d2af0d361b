package edu.belsavel.tina.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.TableRowEvent;
import edu.belsavel.tina.table.TableRowListener;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.util.TinaUidProvider;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.diagnostics.Validation;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.jdombinding.JdomBinding;
import edu.belsavel.util.jdombinding.JdomBindingFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.jdom2.Element;

public abstract class AbstractTinaDocumentElement implements TinaDocumentElement, Validation {

    /**
     * Parent that is the ancestral document. Is set to
     * <code>Document</code>.
     */
    public static final String DOCUMENT = "Document";

    /**
     * Stores a element specific tool data tag. Parameter is a tag that is
     * the key to the element's toolData.
     */
    public static final String TOOLDATA = "Tool Data";

    /**
     * Stores a element specific tool data temp tag. Parameter is a tag that is
     * the key to the element's temporary data.
     */
    public static final String TEMPORARY_TOOLDATA = "Temporary Tool Data";

    /**
     * ObjectId is a per element id that can be used to track 
     * elements. Cloned elements will have a different id 
     */
    private final int ObjectId = TinaUidProvider.createNewUID();

    public static final String LABEL = "Label";

    // ------------------------------------------------------------------------
    // Validation support

    protected static AbstractMultiObjectValidator.ValidatorFilter validatorFilter(Class objectClass, String... fieldNames) {
        return new AbstractMultiObjectValidator.ValidatorFilter(objectClass, fieldNames);
    }

    static {
        TinaActions.register(AbstractTinaDocumentElementActions.class, AbstractTinaDocumentElement.class);
    }

    /**
     * Matches 1 to 100 characters. "." does not match line terminators, so a multi-line label
     * fails.
     */
    protected static final Pattern sLABEL_RE = Pattern.compile("^.{1,100}$");

    public Diagnostic addDiagnostic(Object aKey, Diagnostic aDiag) {
        return fDiagnosticMap.addDiagnostic(aKey, aDiag);
    }

    public void removeDiagnostic(Object aKey) {
        fDiagnosticMap.removeDiagnostic(aKey);
    }

    public Object getDiagnosticKey(Diagnostic aDiag) {
        return fDiagnosticMap.getKey(aDiag);
    }

    public void diagnosticAdded(Object aKey, Diagnostic aDiag) {
    }

    public void diagnosticRemoved(Object aKey, Diagnostic aDiag) {
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    public String getDiagnosticSourceName() {
        return "";
    }

    /**
     * Field initializers have already run, so fLabel exists when the label check is registered.
     * Cosi.completeInitialization is called last, after the listeners are in place.
     */
    public AbstractTinaDocumentElement() {
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Every property change on this element starts multi-object validation, which also
                // bubbles up through the parents.
                runValidation(evt.getSource(), evt.getPropertyName());
            }
        });

        addValidater(sLabelCheck);

        Cosi.completeInitialization(this, AbstractTinaDocumentElement.class);
    }

    public int getObjectId() {
        return ObjectId;
    }

    /**
     * List of Actions that can be performed on this object
     */
    public final List<CreationAction> getActions() {
        return fActions;
    }

    public List<CreationAction<? extends TinaDocumentElement>> getGroupingActions() {
        return fGroupingActions;
    }

    /**
     * Returns the TreeNode for this object
     */
    @Deprecated
    public javax.swing.tree.TreeNode getTreeNode() {
        if (fTreeNode == null) {
            fTreeNode = new TinaDocumentTreeNode(this);
        }
        return fTreeNode;
    }

    /**
     * @return Returns the Document in which this Element is currently a member.
     */
    public TinaDocument getTinaDocument() {
        return fDocument.get();
    }

    public String getTinaDocumentType() {
        return fDocumentType;
    }

    public void setTinaDocumentType(String aType) {
        fDocumentType = aType == null ? null : aType.intern();
    }

    private TinaDocument getRecursiveTinaDocument() {
        AbstractTinaDocumentElement parent = (AbstractTinaDocumentElement) getParent();
        if ((fDocument.get() == null) && (parent != null)) {
            return parent.getRecursiveTinaDocument();
        }

        return fDocument.get();
    }

    public void setTinaDocument(TinaDocument document) {
        // A null document leaves the document type unchanged. Otherwise the type becomes the
        // class's toString(), which includes the "class " prefix.
        if (document != null) {
            setTinaDocumentType(document.getClass().toString());
        }

        fDocument.set(document);

        // Reaches inactive children too, so the whole subtree shares one document.
        for (TinaDocumentElement child : getChildren(ALL)) {
            child.setTinaDocument(document);
        }
    }

    /**
     * Signals the element that it has been inserted into a document. Note,
     * if you override this method, make sure that you get a chance to run
     * its code exactly once.  If you execute similar code to the
     * elementInserted method for a remove operation, this method will not
     * work.  That is,
     * <CODE>
     *   elementInsertedIntoHierarchy();
     *   elementRemovedFromHierarchy();
     * </CODE>
     * will run elementInserted() again (calling it twice).
     */
    public void elementInsertedIntoHierarchy() {
        // Descendants are notified and validated before this element runs its own full validation.
        for (TinaDocumentElement child : getChildren(ALL)) {
            child.elementInsertedIntoHierarchy();
        }

        runAllValidation();
    }

    /**
     * Signals the element that it has been removed from a document
     *
     * This method runs even if the document it was in has been closed.
     * So this is not the right place to do cleanup code that writes
     * to a file.
     */
    public void elementRemovedFromHierarchy() {
        for (TinaDocumentElement child : getChildren(ALL)) {
            child.elementRemovedFromHierarchy();
        }
    }

    /**
     * Associates a JdomBinding with a class-specific tag.
     */
    public void putToolData(String tag, JdomBinding data) {
        // Only this element's own document is marked changed. One inherited through ancestors is
        // not.
        TinaDocument doc = getTinaDocument();
        // The tag must be non-null because it is interned.
        fToolData.put(tag.intern(), data);
        if (doc != null) {
            doc.setChanged(true);
        }
    }

    /**
     * Returns a JdomBinding for a class-specific tag.  
     * If no data has been set under that tag, null is returned.
     */
    public JdomBinding getToolData(String tag) {
        return fToolData.get(tag.intern());
    }

    /**
     * Returns the element's toolToolData (no one else touches that).
     */
    public ToolData getToolToolData() {
        return fToolToolData;
    }

    /**
     * Returns the element's toolData keyset (all keys used by all tools to put
     * toolData).
     */
    public Set<String> getToolDataKeySet() {
        return fToolData.keySet();
    }

    /**
     * Associates an Object with a class-specific tag. These data do not
     * get persisted and should be temporary.
     */
    public void putTemporaryToolData(String aTag, Object aData) {
        Object oldData = fTemporaryToolData.get(aTag);
        fTemporaryToolData.put(aTag, aData);
        // Passing false keeps temporary data from marking the document as changed. Listeners and
        // validation still run.
        firePropertyChange(new PropertyChangeEvent(this, aTag, oldData, aData), false);
    }

    /**
     * Returns an object for a class-specific tag.  These data do not
     * get persisted and should be temporary.  If no data
     * has been set under that tag, null is returned
     */
    public Object getTemporaryToolData(String aTag) {
        return fTemporaryToolData.get(aTag.intern());
    }

    public void addPropertyChangeListener(PropertyChangeListener aListener) {
        // Removing before adding keeps one registration per listener instance, so a listener added
        // twice is still notified only once per event.
        fPropertyChangeSupport.removePropertyChangeListener(aListener);
        fPropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    public void addPropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
        fPropertyChangeSupport.addPropertyChangeListener(aProperty, aListener);
    }

    /**
     * Notify PropertyChangeListeners and TableRowListeners. The boolean
     * specifies whether or not the document is set to changed.
     */
    protected void firePropertyChange(final PropertyChangeEvent iEvent, final boolean iRecordChange) {
        _firePropertyChange(iEvent, iRecordChange);
    }

    private final void _firePropertyChange(final PropertyChangeEvent iEvent, final boolean iRecordChange) {
        // Listener callbacks run inside Propagator.runWithoutDependencies, so values they read are
        // not recorded as Cosi dependencies of whatever is currently being computed.
        Propagator.runWithoutDependencies(new Runnable() {
            public void run() {
                boolean matches = false;

                Object old = iEvent.getOldValue();
                Object newOld = iEvent.getNewValue();

                // The event is suppressed only when old and new are both non-null and equal. If
                // either is null it always goes out, including null to null, which is what
                // diagnosticChange(null, null) relies on.
                if ((old != null) && (newOld != null)) {
                    if (newOld.equals(old)) {
                        matches = true;
                    }
                }

                if (!matches) {
                    fPropertyChangeSupport.firePropertyChange(iEvent);

                    // The document is found through ancestors, so a nested element without its own
                    // document still marks the enclosing one.
                    if (iRecordChange && (getRecursiveTinaDocument() != null)) {
                        // Diagnostic changes do not mark the document as changed
                        if (iEvent.getPropertyName() != "Diagnostics") {
                            getRecursiveTinaDocument().setChanged(true);
                        }
                    }

                    // Table row listeners are told about every change that gets past the equality
                    // check, whether or not the document is marked changed.
                    fireTableRowChange(new TableRowEvent(AbstractTinaDocumentElement.this, TableRowEvent.ALLCHANGED));
                }
            }
        });
    }

    public void firePropertyChange(final PropertyChangeEvent aEvent) {
        firePropertyChange(aEvent, true);
    }

    public void removePropertyChangeListener(PropertyChangeListener aListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aListener);
    }

    public void removePropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aProperty, aListener);
    }

    public abstract String getTypeName();

    /**
     * Returns a TinaField array that includes the default properties
     * of the class as well as any properties that have been defined by
     * the user
     */
    public final TinaField<?>[] getProperties() {
        return fProperties;
    }

    /** Makes the element's fields required, or not. */
    public void setRequired(boolean iIsRequired) {
        for (TinaField<?> lField : fProperties) {
            lField.setRequired(iIsRequired);
        }
    }

    public void setProperties(TinaField<?>... iProperties) {
        // Arrays.equals compares element by element. Setting the same fields again skips form-cell
        // rebuilding and every event.
        if (!Arrays.equals(fProperties, iProperties)) {
            TinaField[] oldProperties = fProperties;
            fProperties = iProperties;

            // new TinaFields; re-initialize the FormCells
            setFormCells();

            firePropertyChange(new PropertyChangeEvent(this, "Properties", oldProperties, fProperties));
            fireTableRowChange(new TableRowEvent(this, TableRowEvent.STRUCTURECHANGED));

            // Make certain that LAP diagnostics are generated.
            diagnosticChange(null, null);
        }
    }

    public void addProperty(TinaField<?> iProperty) {
        setProperties((TinaField[]) ArrayUtils.addArrays(fProperties, new TinaField[] { iProperty }));
    }

    /**
     * Insert new properties into the property list in a specified place.
     * This will fail if <b>after</b> is not already a property of this
     * TDE.
     * @param iAfter        Location in list where new properties will be added.
     * @param iProperties   TinaFields that will be added to this TDE.
     * @throws IllegalArgumentException when <b>after</b> not found in parent.
     */
    public void addPropertiesAfter(TinaField iAfter, TinaField... iProperties) {
        // If iAfter is null, the new fields are put in front. Otherwise they go right after
        // iAfter. For example, [A, B, C] with iAfter B and new X, Y gives [A, B, X, Y, C].
        List<TinaField> currentProps = Arrays.asList(getProperties());
        Stream.Builder<TinaField> newProps = Stream.builder();
        if (iAfter == null) {
            Arrays.stream(iProperties).forEach(p -> newProps.add(p));
            currentProps.forEach(p -> newProps.add(p));
        } else {
            Preconditions.checkArgument(currentProps.contains(iAfter));
            currentProps.forEach(p -> {
                newProps.add(p);
                // The match is by identity, while the contains() check above uses equals().
                if (p == iAfter) {
                    Arrays.stream(iProperties).forEach(i -> newProps.add(i));
                }
            });
        }
        setProperties(newProps.build().toArray(i -> new TinaField<?>[i]));
    }

    public void removeProperties(TinaField<?>... iProperties) {
        // Every occurrence of each given field is removed. With no arguments the array is
        // unchanged, and setProperties then does nothing.
        setProperties(Arrays.stream(getProperties()).filter(p -> !Arrays.asList(iProperties).contains(p)).toArray(i -> new TinaField<?>[i]));
    }

    /**
     * fFormCells is a Map that provides access to each named TinaField. This is
     * initialized from the fProperties array. It must be re-initialized
     * if the fProperties array changes from anything other than the
     * value addition/deletion. Regeneration simply copies the values from
     * the fProperties array.
     */
    protected void setFormCells() {
        // If putFormCells throws on a duplicate name, the map is left empty after this clear().
        fFormCells.clear();
        putFormCells(fProperties);
    }

    /**
     * Takes an array of formCells and puts them into the Map that is fFormCells.
     * This assumes that the mapping name to field is unique.  If this assumption fails,
     * this method will generate exceptions, i.e. it is program-breaking.
     */
    protected void putFormCells(TinaField[] iFormCells) {
        // Maps.uniqueIndex throws IllegalArgumentException when two fields share a name, and
        // NullPointerException on a null field or name. Field names must therefore be unique and
        // non-null.
        Map<String, TinaField> temp = Maps.uniqueIndex(Arrays.asList(iFormCells), new Function<TinaField, String>() {
            public String apply(TinaField iField) {
                return iField.getName();
            }
        });
        fFormCells.putAll(temp);
    }

    protected void putFormCell(String aKey, TinaField aField) {
        fFormCells.put(aKey, aField);
    }

    protected void removeFormCell(TinaField aField) {
        Iterator e = fFormCells.keySet().iterator();
        while (e.hasNext()) {
            String nextKey = (String) e.next();
            if (fFormCells.get(nextKey) == aField) {
                e.remove();
            }
        }
    }

    protected void removeFormCell(String aKey) {
        Iterator e = fFormCells.keySet().iterator();
        while (e.hasNext()) {
            String nextKey = (String) e.next();
            if (nextKey.equals(aKey)) {
                e.remove();
            }
        }
    }

    public List<TinaDocumentElement> getChildren() {
        return getChildren(ACTIVE);
    }

    public <T> List<T> getImmediateChildren(Class<T> aType) {
        return filterListByType(getChildren(), aType);
    }

    public List<TinaDocumentElement> getChildrenWithoutDependencies() {
        return fChildren.getWithoutDependencies();
    }

    public final List<TinaDocumentElement> getChildren(Visibility aVisibility) {
        List<TinaDocumentElement> list = new Vector<TinaDocumentElement>();

        for (TinaDocumentElement child : fChildren) {
            if (aVisibility.includes(child)) {
                list.add(child);
            }
        }

        return list;
    }

    /**
     * searchBeneath decides whether to descend into a child. includes decides whether that child
     * itself is listed. A hidden child can therefore still contribute its descendants.
     */
    protected final List<TinaDocumentElement> _getAllChildren(List<TinaDocumentElement> aList, boolean aSelf, Visibility aVisibility) {
        if (aSelf) {
            aList.add(this);
        }

        for (TinaDocumentElement child : fChildren) {
            if (aVisibility.searchBeneath(child)) {
                aList.addAll(child.getAllChildren(aVisibility.includes(child), aVisibility));
            }
        }

        return aList;
    }

    /**
     * Returns a List of this element and all her children
     */
    public final List<TinaDocumentElement> getAllChildren(boolean aAllChildren, Visibility aVisibility) {
        // The boolean is passed as "include self", not as "all children".
        return _getAllChildren(new Vector<TinaDocumentElement>(), aAllChildren, aVisibility);
    }

    public final List<TinaDocumentElement> getAllChildren(boolean aSelf) {
        return getAllChildren(aSelf, TinaDocumentElement.ACTIVE);
    }

    /**
     * Returns a List of all TinaDocumentElements below this TinaDocumentElement
     */
    public final List<TinaDocumentElement> getAllChildren() {
        return _getAllChildren(new Vector<TinaDocumentElement>(), false, TinaDocumentElement.ACTIVE);
    }

    public <T> List<T> getChildren(Class<T> aType) {
        return getChildrenInternal(aType);
    }

    public <T> List<T> getChildren(Class<T> aType, Visibility aVisibility) {
        return getChildrenInternal(aType, aVisibility);
    }

    private final <T> List<T> getChildrenInternal(Class<T> aType) {
        return getChildrenInternal(aType, ACTIVE);
    }

    private final <T> List<T> getChildrenInternal(Class<T> aType, Visibility aVisibility) {
        return filterListByType(getAllChildren(false, aVisibility), aType);
    }

    /**
     * Utility method to filter an input list based on the passed type
     * and return a new list containing only those elements that match
     * that type.
     */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> filterListByType(List<? extends Object> aList, Class<T> aType) {
        List<T> returnList = Lists.newArrayList();

        for (Object object : aList) {
            if (aType.isInstance(object)) {
                returnList.add((T) object);
            }
        }

        return returnList;
    }

    public void setParent(TinaDocumentElement parent) {
        // Parents are compared by identity. An unchanged parent fires nothing.
        if (fParent.get() != parent) {
            TinaDocumentElement oldValue = fParent.get();
            fParent.set(parent);
            firePropertyChange(new PropertyChangeEvent(this, "Parent", oldValue, parent));
        }
    }

    public void sortChildren(Comparator aComparator) {
        fChildren.sort(aComparator);
    }

    public TinaDocumentElement getParent() {
        return fParent.get();
    }

    public TinaDocumentElement getFirstEmbeddedParent() {
        // Resolves from the root downward, so the outermost embedded element on the path wins.
        // This element is returned only if no ancestor is embedded.
        TinaDocumentElement firstEmbeddedParent = (getParent() == null) ? null : getParent().getFirstEmbeddedParent();

        if ((firstEmbeddedParent == null) && isEmbedded()) {
            return this;
        }

        return firstEmbeddedParent;
    }

    /**
     * Returns the prinicpal element that holds this element. Most elements have
     * their immediate parent as their prime container. Some are expected to be
     * contained by other elements specifically (e.g. Exposure is contained by
     * ExposureSequence). Implementation of this method for those elements
     * should take that into account.
     */
    public TinaDocumentElement getPrimeContainer() {
        return getParent();
    }

    public TinaDocumentElement getVisible() {
        TinaDocumentElement active = this;
        // Returns null when neither this element nor any ancestor is active.
        while ((active != null) && !active.isActive()) {
            active = active.getParent();
        }
        return active;
    }

    public <T> List<T> getAncestors(Class<T> aType) {
        return getAncestorsInternal(aType);
    }

    /**
     * Returns the first ancestor of the desired type.
     */
    public final <T> T getFirstAncestor(Class<T> aType) {
        // The nearest matching ancestor. This element itself is never considered.
        return getParent() == null ? null : aType.isInstance(getParent()) ? aType.cast(getParent()) : getParent().getFirstAncestor(aType);
    }

    private final <T> List<T> getAncestorsInternal(Class<T> aType) {
        List<T> list = new Vector<T>();
        for (TinaDocumentElement ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            if (aType.isInstance(ancestor)) {
                list.add((T) ancestor);
            }
        }
        return list;
    }

    private final List<AbstractTinaDocumentElement> getPath() {
        List<AbstractTinaDocumentElement> list = new Vector<AbstractTinaDocumentElement>();
        for (AbstractTinaDocumentElement path = this; path != null; path = (AbstractTinaDocumentElement) path.getParent()) {
            // Inserting at the front builds the path root-first, so index 0 is the root and the
            // last entry is this element.
            list.add(0, path);
        }

        return list;
    }

    public <T> List<T> getRelatives(Class<T> aType) {
        return getRelativesInternal(aType);
    }

    private final <T> List<T> getRelativesInternal(Class<T> aType) {
        // The result holds descendants first, then ancestors from nearest to farthest, then this
        // element last if it matches.
        List<T> list = new Vector(getChildrenInternal(aType));
        list.addAll(getAncestorsInternal(aType));

        if (aType.isInstance(this)) {
            list.add((T) this);
        }

        return list;
    }

    /**
     * Text to be used in tool tips to give the user some indication of the
     * role of the element and the details of a specific instance (i.e.,
     * more specific than getTypeName().)
     */
    public String getElementSpecificToolTipText() {
        return toString();
    }

    /**
     * Text to be used in the hierarchial editor to describe the element.
     * Defaults to toString().
     */
    public String getHierarchialEditorLabel() {
        return toString();
    }

    /**
     * Text to be used in the Aladin menu to describe the element.
     * Defaults to getHierarchialEditorLabel().
     */
    public String getAladinLabel() {
        return getHierarchialEditorLabel();
    }

    /**
     *
     * @return null if no icon is applicable, Java can substitute a missing icon image
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Sets up the AbstractTinaDocumentElement portion of the element
     * from a dom. Note that it only sets up the AbstractTinaDocumentElement
     * portion, not the fChildren.  Child classes that override this method
     * to do child processing *must* call super.initializeFromDom(...) first
     * or this data may not be properly restored.
     */
    public void initializeFromDom(Element anElt) {
        // ToolData
        Element toolData = anElt.getChild("ToolData");
        if (toolData != null) {
            List items = toolData.getChildren("ToolDataItem");
            for (Iterator i = items.iterator(); i.hasNext();) {
                Element item = (Element) i.next();
                // The Key attribute is read outside the try, so an item without it is not skipped
                // the way binding failures are.
                String key = item.getAttributeValue("Key").intern();
                try {
                    // Only the first child element of each ToolDataItem is bound. An item whose
                    // binding fails, or which has no child, is skipped after the stack trace is
                    // printed.
                    JdomBinding data = JdomBindingFactory.createObject((Element) item.getChildren().get(0));
                    putToolData(key, data);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Existing children are removed at the end, so subclasses that call this first and then
        // build children keep them.
        clear();
    }

    protected void initializeDomElement(Element iParent) {
        // The ToolData element is written only when tags exist. Tags whose binding is null are
        // left out, so it can still be empty.
        if (!fToolData.isEmpty()) {

            Element toolData = new Element("ToolData");
            iParent.addContent(toolData);

            Iterator aToolData = fToolData.keySet().iterator();
            while (aToolData.hasNext()) {
                String tag = (String) aToolData.next();
                JdomBinding binding = getToolData(tag);
                if (binding != null) {
                    Element item = new Element("ToolDataItem");
                    toolData.addContent(item);
                    item.setAttribute("Key", tag);
                    item.addContent(binding.getDomElement());
                }
            }
        }
    }

    //
    // TableModel
    //

    public int getColumnCount() {
        return getProperties().length;
    }

    /**
     * Returns the name of this container, which is used as the "row name" header
     * at the top of the table if this entity is in the table.  Some containers,
     * like exposures, should each have a unique name, like "Exposure 0".  Others,
     * like positioninstructions, should use the same column name for each.
     */
    public String getColumnName() {
        return getTypeName();
    }

    public String getColumnName(int aColumn) {
        return getTinaFieldAt(aColumn).getName();
    }

    public Class getColumnClass(int aColumn) {
        TinaField cell = getTinaFieldAt(aColumn);
        if (cell != null) {
            return cell.getClass();
        }
        return Object.class;
    }

    public Object getValueAt(int aColumn) {
        TinaField cell = getTinaFieldAt(aColumn);
        return (cell == null) ? null : cell.getValue();
    }

    public TinaField getTinaFieldAt(int aColumn) {
        // Columns past the last field give null. A negative column throws
        // ArrayIndexOutOfBoundsException.
        return (aColumn < getProperties().length) ? getProperties()[aColumn] : null;
    }

    /**
     * Double dispatch is needed here. We must know that a cell of a table
     * is currently selected (this sets up the undo action). Then that cell must
     * have its setValue(Object) method called.
     */
    public void setValueAt(int aColumn, Object aValue) {
        TinaField cell = getTinaFieldAt(aColumn);
        if (cell == null) {
            return;
        }

        // Values are compared by identity. TinaCosiField cells are never set through this method.
        if ((cell.getValue() != aValue) && !(cell instanceof TinaCosiField)) {
            try {
                // Make this operation atomic.  Otherwise we end up with a series of invalid states
                // as AutoConstraints and AutoCosis fire, mostly in the order that they appear on
                // the ConstraintManager's list of Dependencies.
                TinaConstraintPriorities.disableBatchPriorities();
                cell.setValue(aValue);
            } finally {
                // Batch priorities are re-enabled even if setValue throws.
                TinaConstraintPriorities.enableBatchPriorities();
            }
        }
    }

    public boolean isCellEditable(int aColumn) {
        TinaField cell = getTinaFieldAt(aColumn);
        return (cell == null) ? false : cell.isEditable();
    }

    /**
     * Set of TableRowListeners
     */
    protected final Set<TableRowListener> fTableRowListeners = new HashSet<TableRowListener>();

    public synchronized void addTableRowListener(TableRowListener aListener) {
        fTableRowListeners.add(aListener);
    }

    public synchronized void removeTableRowListener(TableRowListener aListener) {
        fTableRowListeners.remove(aListener);
    }

    /**
     * Listeners must not add or remove table row listeners from inside their callback, because the
     * set is iterated directly.
     */
    public synchronized void fireTableRowChange(TableRowEvent anEvent) {
        for (TableRowListener listener : fTableRowListeners) {
            listener.tableRowChanged(anEvent);
        }
    }

    /**
     * aKey is expected to be a TinaField object
     */
    public final Object getNamedProperty(Object aKey) {
        return (aKey != null) ? ((TinaField) aKey).getValue() : null;
    }

    public void setNamedProperty(Object aKey, Object aValue) {
        TinaField cell = (TinaField) aKey;
        // aKey must be a TinaField, or the cast throws.
        if (cell.getValue() != aValue) {
            cell.setValue(aValue);
        }
    }

    /**
     * @param aKey - the string key for the TinaField
     */
    public TinaField getTinaField(String aKey) {
        // Returns the first field with that name, or null.
        for (int i = 0; i < getProperties().length; i++) {
            if (getProperties()[i].getName().equals(aKey)) {
                return getProperties()[i];
            }
        }

        return null;
    }

    /**
     * @param aKey - A String that is the key to a simple name attribute of this object
     */
    public Object getNamedProperty(String aKey) {
        TinaField cosi = getTinaField(aKey);
        return (cosi != null) ? cosi.getValue() : null;
    }

    public void setNamedProperty(String aKey, Object aValue) {
        // The key must name an existing field. Otherwise getTinaField returns null and this
        // throws.
        getTinaField(aKey).setValue(aValue);
    }

    /**
     * Returns the Map of TinaField objects
     */
    public Map<String, TinaField> getFormCells() {
        return fFormCells;
    }

    public final void setHelpSetAndTag(String aLovelyHelpTag, String aHelpSet) {
        fHelpSet = aHelpSet;
        fHelpTag = aLovelyHelpTag;
    }

    public final void setHelpSetAndTagUnsupported(String aLovelyHelpTag, String aHelpSet) {
        setHelpSetAndTag(aLovelyHelpTag, aHelpSet);
        HelpManager.unsupportedHelpTopic(aLovelyHelpTag, aHelpSet);
    }

    public void setHelpInfo(HelpInfo aHelpInfo) {
        fHelpInfo = aHelpInfo;
    }

    public HelpInfo getHelpInfo() {
        return fHelpInfo;
    }

    public String getHelpSet() {
        return fHelpSet;
    }

    public String getHelpTag() {
        return fHelpTag;
    }

    /**
     * Clone the element.
     * If there is a Cloner available via adaptation, use that.
     * Otherwise, create a new instance of the same type and transfer the Jdom representation.
     */
    public TinaDocumentElement clone() {
        TinaDocumentElement newElement;

        // The Cloner path does not go through the DOM copy. Both paths finish with
        // updateAfterCloning and copying the document type.
        if (TinaAdapterFactory.canAdapt(this, Cloner.class)) {
            newElement = TinaAdapterFactory.adaptTo(this, Cloner.class).cloneElement(this);
            updateAfterCloning(newElement);
            newElement.setTinaDocumentType(getTinaDocumentType());

        } else {
            Class cls = this.getClass();
            newElement = null;
            try {
                // This needs a public no-argument constructor. If instantiation fails, null is
                // returned.
                newElement = (TinaDocumentElement) cls.newInstance();
                newElement.initializeFromDom(getDomElement());
                updateAfterCloning(newElement);
                newElement.setTinaDocumentType(getTinaDocumentType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newElement;
    }

    /**
     * Update stuff after cloning
     */
    public void updateAfterCloning(TinaDocumentElement clone) {
    }

    /**
     * Compares this element to another by their position in the document
     * hierarchy, using COMPARE_BY_HIERARCHY_ORDER.
     */
    public int compareTo(TinaDocumentElement arg) {
        return COMPARE_BY_HIERARCHY_ORDER.compare(this, arg);
    }

    /**
     * Orders elements by where they sit in the document tree. Elements in different trees fall
     * back to toString() and then identity hash codes, so that order is stable only within one
     * run. Every element and every parent on its path must be an AbstractTinaDocumentElement, or
     * the casts throw ClassCastException.
     */
    public static final Comparator<TinaDocumentElement> COMPARE_BY_HIERARCHY_ORDER = new Comparator<TinaDocumentElement>() {
        public int compare(TinaDocumentElement o1, TinaDocumentElement o2) {
            if (o1 == o2) {
                return 0;
            } else if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            }

            assert o1 instanceof AbstractTinaDocumentElement;
            assert o2 instanceof AbstractTinaDocumentElement;

            AbstractTinaDocumentElement arg = (AbstractTinaDocumentElement) o1;
            AbstractTinaDocumentElement o = (AbstractTinaDocumentElement) o2;

            List<AbstractTinaDocumentElement> oPath = o.getPath();
            List<AbstractTinaDocumentElement> argPath = arg.getPath();

            // Only the shared prefix length is walked, so the get(idx) calls below stay in range
            // for both paths.
            int firstIdx = Math.min(oPath.size(), argPath.size());

            assert oPath.size() >= 1;
            assert argPath.size() >= 1;

            boolean oIsRoot = oPath.size() == 1;
            boolean argIsRoot = argPath.size() == 1;

            // An element without a parent sorts after an element that has one
            if (oIsRoot != argIsRoot) {
                if (oIsRoot) {
                    return -1;
                }
                return 1;
            }

            // Different trees: compare by toString(), then by hashCode()
            if (oPath.get(0) != argPath.get(0)) {
                int ret = arg.toString().compareTo(o.toString());
                if (ret != 0) {
                    return ret;
                }
                return Integer.valueOf(arg.hashCode()).compareTo(o.hashCode());
            }

            // Same tree: order by the sibling positions where the paths diverge
            for (int idx = 1; idx < firstIdx; idx++) {
                // At the first level where the paths split, both elements hang under the same
                // parent. The result is the difference of their sibling positions. For example,
                // positions 0 and 2 give -2, so o1 sorts first.
                if (oPath.get(idx) != argPath.get(idx)) {
                    List<TinaDocumentElement> parentialList = argPath.get(idx - 1).fChildren;
                    return parentialList.indexOf(argPath.get(idx)) - parentialList.indexOf(oPath.get(idx));
                }
            }

            // One path contains the other: the shorter path sorts first
            if (argPath.size() < oPath.size()) {
                // Here one path is a prefix of the other, so an ancestor always sorts before its
                // own descendants.
                return -1;
            } else if (oPath.size() < argPath.size()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * This implementation of index number should only be called on the visible trees
     * @return Returns the index number.
     */
    protected int getIndexNumber() {
        return fIndexNumber;
    }

    /**
     * Returns the final index number to be used by the last part of this exposure
     * @return fFinalIndexNumber
     */
    protected int getFinalIndexNumber() {
        return fFinalIndexNumber;
    }

    /**
     * Numbers this element with i and its active children from 1 upward. Each child returns the
     * next free number at its own level. For example, setIndexNumber(5) with two leaf children
     * calls them with 1 and 2, and they return 2 and 3. Here fIndexNumber and fFinalIndexNumber
     * stay 5 (renumberIndeces gives the root its own number again), and 6 is returned.
     */
    public int setIndexNumber(int i) {
        //renumber the root number
        fIndexNumber = i;
        fFinalIndexNumber = i;
        int currentNumber = 1;
        //Assuming that the active children are already in indexNumber order
        //This can't just go through the list of active children and skip
        //inactive children because inactive children could have active children
        //underneath them.
        for (TinaDocumentElement child : getChildren()) {
            currentNumber = child.setIndexNumber(currentNumber);
        }
        return fIndexNumber + 1;
    }

    public boolean getConsumesMultipleIndeces() {
        return fConsumesMultipleIndeces;
    }

    public void setConsumesMultipleIndeces(boolean truth) {
        fConsumesMultipleIndeces = truth;
    }

    /**
     * Renumbers indeces for any containing exposure.
     */
    public final void renumberIndeces() {
        AbstractTinaDocumentElement aRoot = findRenumberRoot();

        aRoot.setIndexNumber(aRoot.getIndexNumber());
    }

    protected AbstractTinaDocumentElement findRenumberRoot() {
        AbstractTinaDocumentElement aNumberingElement = this;
        AbstractTinaDocumentElement aRoot = aNumberingElement;
        // Climbs while elements consume multiple indices. It returns the first ancestor-or-self
        // that does not. If the chain runs past the top, it returns the topmost consuming element.
        // An element that does not consume multiple indices returns itself.
        while ((aNumberingElement != null) && (aNumberingElement.getConsumesMultipleIndeces() == true)) {
            aRoot = aNumberingElement;
            aNumberingElement = (AbstractTinaDocumentElement) aNumberingElement.getParent();
        }

        return (aNumberingElement == null) ? aRoot : aNumberingElement;
    }

    public String getLabel() {
        return (String) getNamedProperty(fLabel);
    }

    public void setLabel(String aLabel) {
        setNamedProperty(fLabel, aLabel);
    }

    //
    // Parent-Child interface
    //

    /**
     * Adds the given element to this element's set of children.
     */
    public void add(TinaDocumentElement aChild, boolean isActive) {
        // If the Elements list changes in any way, notify the listeners.
        List oldValue = new Vector();
        // The old list is copied before the change so the event's old value differs from the new
        // one and is not suppressed.
        oldValue.addAll(fChildren.getWithoutDependencies());
        _addChild(aChild, getTinaDocument(), isActive, null);
        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldValue, fChildren.getWithoutDependencies()));

    }

    public void add(List<? extends TinaDocumentElement> aChildren, boolean isActive) {
        // If the Elements list changes in any way, notify the listeners.
        List oldValue = new Vector();
        oldValue.addAll(fChildren.getWithoutDependencies());

        TinaDocument immediateDoc = getTinaDocument();
        for (TinaDocumentElement child : aChildren) {
            _addChild(child, immediateDoc, isActive, null);
        }

        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldValue, fChildren.getWithoutDependencies()));
    }

    /**
     * The order of these steps matters. The parent is set before setActive because setActive does
     * nothing while the parent is null. Renumbering and elementInsertedIntoHierarchy come last, so
     * validation sees the final position and document.
     */
    private void _addChild(TinaDocumentElement aChild, TinaDocument aImmediateDoc, boolean iActive, Integer aIndex) {
        if (aIndex == null) {
            fChildren.add(aChild);
        } else {
            fChildren.add(aIndex, aChild);
        }
        aChild.setParent(this);
        // This passes this element's own document, not one found through ancestors. A child added
        // under an element with no document of its own therefore gets null here.
        aChild.setTinaDocument(aImmediateDoc);
        aChild.setActive(iActive);
        renumberIndeces();
        // This runs after renumberIndeces, so validators triggered on insertion see up-to-date
        // index numbers.
        aChild.elementInsertedIntoHierarchy();
    }

    public void insert(TinaDocumentElement aChild, int aIndex, boolean iActive) {
        // If the Elements list changes in any way, notify the listeners.
        List oldValue = new Vector();
        oldValue.addAll(fChildren.getWithoutDependencies());
        // aChild must not already be a child of this element, or this throws.
        if (fChildren.remove(aChild)) {
            throw new UnsupportedOperationException("Child should not be removed in a call to insert");
        }
        TinaDocument immediateDoc = getTinaDocument();
        _addChild(aChild, immediateDoc, iActive, aIndex);

        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldValue, fChildren.getWithoutDependencies()));
    }

    /**
     * Returns immutable collection of TinaDocumentElement classes supported as 
     * children by this class.  Can be overridden to restrict which classes may
     * be added.
     */
    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedChildClasses() {
        return ImmutableSet.of(TinaDocumentElement.class);
    }

    /**
     * Returns immutable collection of TinaDocumentElement classes intended to 
     * be childed by this class.  Normally used to restrict which TDE classes
     * may occur no more than once in a parent.  The default implementation of
     * getSupportedSoloChildClasses is an empty collection, which means this
     * class will not restrict instances.
     */
    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedSoloChildClasses() {
        return ImmutableSet.of();
    }

    public int indexOf(TinaDocumentElement aChild) {
        return fChildren.indexOf(aChild);
    }

    public void remove(TinaDocumentElement anExposure) {
        Preconditions.checkNotNull(anExposure, "Can't remove a null child from " + this);
        remove(Arrays.asList(anExposure));
    }

    public void removeAll() {
        removeAll(TinaDocumentElement.class);
    }

    /**
     * Removes children of a particular type. This can be used to surgically remove children
     * of a particular type, like Exposure Sequence, while leaving other children, like
     * search attributes, undeleted.
     *
     * @param aClass the type of children to remove
     */
    public void removeAll(Class<?> aClass) {
        Vector<TinaDocumentElement> deletionSet = new Vector<TinaDocumentElement>();
        for (TinaDocumentElement element : fChildren.getWithoutDependencies()) {
            if (aClass.isInstance(element)) {
                deletionSet.add(element);
            }
        }

        remove(deletionSet);
    }

    public void remove(List<? extends TinaDocumentElement> aToRemove) {
        // If the Elements list changes in any way, notify the listeners.
        List oldValue = new Vector();
        oldValue.addAll(fChildren.getWithoutDependencies());
        // Children that are not present are only logged. The call still goes on.
        if (!aToRemove.isEmpty() && !fChildren.removeAll(aToRemove)) {
            MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaDocumentElement.class, "Removing children that are not present for this parent.",
                    false);
        }

        // Teardown runs for every listed element, even ones that were not children and only caused
        // the log entry above. Each is deactivated while its parent is still set, because
        // setActive needs the parent to fire the visibility event. Parent and document are cleared
        // last.
        for (TinaDocumentElement child : aToRemove) {
            child.setActive(false);
            child.elementRemovedFromHierarchy();
            child.setParent(null);
            child.setTinaDocument(null);
        }

        renumberIndeces();

        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldValue, fChildren.getWithoutDependencies()));
    }

    /**
     * Hopefully we won't have to use this.
     */
    @Deprecated
    public void clear() {
        // Only active children go through remove() and get removal callbacks. Inactive children
        // are dropped by the clear() below without them.
        for (TinaDocumentElement child : getChildren()) {
            remove(child);
        }
        fChildren.clear();
    }

    public boolean isActive() {
        return fIsActive.get();
    }

    public boolean isActiveWithoutDependencies() {
        return fIsActive.getWithoutDependencies();
    }

    public final void setActive(boolean newActive) {
        // Nothing happens while the element has no parent, so a root keeps its initial inactive
        // state. The visibility event is fired on the parent, not on this element.
        AbstractTinaDocumentElement iParent = (AbstractTinaDocumentElement) fParent.getWithoutDependencies();

        if ((newActive != fIsActive.getWithoutDependencies()) && (iParent != null)) {
            fIsActive.set(newActive);
            iParent.fireElementVisibilityChangeEvent(this, newActive);
        }
    }

    private void fireElementVisibilityChangeEvent(AbstractTinaDocumentElement element, boolean visibility) {
        if (visibility) {
            firePropertyChange(new PropertyChangeEvent(this, "Add Element", null, element));
        } else {
            firePropertyChange(new PropertyChangeEvent(this, "Remove Element", element, null));
        }
    }

    /**
     * Elements start inactive. add() and insert() set the requested state after attaching the
     * parent.
     */
    private final CosiBoolean fIsActive = CosiBoolean.make(this.getClass().getSimpleName() + "-active flag", false);
    private final CosiBoolean fIsEditable = new CosiBoolean(true);
    protected String fEditWarning = null;

    public boolean isEditable() {
        // Editability is the AND of this element and all its ancestors. A false anywhere up the
        // chain makes it false.
        if ((getParent() != null) && fIsEditable.get()) {
            return getParent().isEditable();
        }

        return fIsEditable.get();
    }

    public void setEditable(boolean editable) {
        fIsEditable.set(editable);
    }

    public String getEditWarning() {
        return fEditWarning;
    }

    //
    // Diagnosable interface
    //

    public String getNameForDiagnostic() {
        return (getParent() == null) ? "Unknown" : getParent().getNameForDiagnostic();
    }

    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport(this.getClass().getSimpleName());

    public List<Diagnostic> getDiagnostics() {
        List<Diagnostic> aList = fDiagnosticMap.getDiagnostics();

        for (int i = 0; i < getProperties().length; i++) {
            aList.addAll(getProperties()[i].getDiagnostics());
        }

        // Embedded children's diagnostics, with their subtrees, are reported as this element's
        // own.
        for (TinaDocumentElement elt : getChildren()) {
            if (elt.isEmbedded()) {
                aList.addAll(elt.getDiagnosticsIncludingChildren());
            }
        }

        return aList;
    }

    public boolean shouldDisplay(Diagnostic aDiagnostic) {
        return (getTinaDocument() == null) ? true : getTinaDocument().getDiagnosticMask().shouldDisplay(aDiagnostic);
    }

    @Deprecated
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    public void diagnosticChange(Diagnostic lastDiagnostic, Diagnostic newDiagnostic) {
        firePropertyChange(new PropertyChangeEvent(this, "Diagnostics", lastDiagnostic, newDiagnostic));
    }

    public void propertyDiagnosticChange(TinaField source, Diagnostic lastDiagnostic, Diagnostic newDiagnostic) {
        // Clearing a diagnostic is always forwarded. A new diagnostic is forwarded only from a
        // field in the current property array, matched by identity.
        if (newDiagnostic != null) {
            boolean found = false;
            for (int i = 0; i < getProperties().length; i++) {
                if (getProperties()[i] == source) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Ignore diagnostics from fields that are not properties of this element.
                return;
            }
        }

        diagnosticChange(lastDiagnostic, newDiagnostic);
    }

    public List<Diagnostic> getDiagnosticsIncludingChildren() {
        List<Diagnostic> ret = getDiagnostics();

        // Only non-embedded children are added here, because embedded ones are already included
        // through getDiagnostics(). Each active child is therefore counted once.
        for (TinaDocumentElement elt : getChildren(Visibility.ACTIVE)) {
            if (!elt.isEmbedded()) {
                ret.addAll(elt.getDiagnosticsIncludingChildren());
            }
        }

        return ret;
    }

    public Severity getMaximumDiagnosticSeverity(boolean includeChildren) {
        // This takes the highest severity number across this element and, if requested, all active
        // descendants.
        int severity = getMaximumDiagnosticSeverity().getSeverityNumber();

        if (includeChildren) {
            for (TinaDocumentElement elt : getChildren()) {
                int childMax = elt.getMaximumDiagnosticSeverity(true).getSeverityNumber();
                severity = Math.max(severity, childMax);
            }
        }

        return Severity.getSeverityFromNumber(severity);
    }

    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    public boolean hasDiagnostics() {
        return DiagnosticManager.hasDiagnostics(this);
    }

    //
    // Validation Interface
    //

    // Single Object Validation ------------------------------------------
    private static Validater sLabelCheck;

    static {
        sLabelCheck = new Validater(new String[] { LABEL }, "The Label Field may not contain a ', \",  or \\.", null, Validater.ERROR) {

            public boolean requiresDiagnostic(Diagnosable aObject) {
                String label = ((AbstractTinaDocumentElement) aObject).getLabel();
                // Flags a label containing a single quote, a double quote or a backslash. A null
                // label passes.
                return (label != null) && ((label.indexOf("'") >= 0) || (label.indexOf("\"") >= 0) || (label.indexOf("\\") >= 0));
            }

            public Diagnosable objectForDiagnostic(Diagnosable aObject) {
                // The diagnostic is attached to the Label field rather than to the element.
                return ((AbstractTinaDocumentElement) aObject).fLabel;
            }
        };
    }

    public void addValidater(Validater iValidater) {
        String[] properties = iValidater.getWatchProperties();

        // The validater listens only for its watched property names. Registering it twice is
        // harmless, because adding a listener first removes it.
        for (int i = 0; i < properties.length; i++) {
            addPropertyChangeListener(properties[i], iValidater);
        }
    }

    // Multi Object Validation --------------------------------------------

    protected List<MultiObjectValidater> fValidationListeners = new Vector<>(1);
    protected List<MultiObjectStaticValidater> fStaticValidationListeners = new Vector<>(1);

    public void addMultiObjectValidater(MultiObjectValidater iObjectValidater) {
        fValidationListeners.add(iObjectValidater);
    }

    public void addMultiObjectValidater(MultiObjectStaticValidater iStaticObjectValidater) {
        fStaticValidationListeners.add(iStaticObjectValidater);
    }

    public void runValidation(Object source, String aProperty) {
        // Bubble the source and property code up first.
        if (getParent() != null) {
            // Ancestors' validators run before this element's own, because the call goes up the
            // chain first.
            getParent().runValidation(source, aProperty);
        }

        for (MultiObjectValidater objectValidater : fValidationListeners) {
            if (objectValidater.shouldRun(source, aProperty)) {
                objectValidater.runValidation(source, aProperty);
            }
        }
        for (MultiObjectStaticValidater staticValidater : fStaticValidationListeners) {
            if (staticValidater.shouldRun(source, aProperty)) {
                staticValidater.runValidation(this, source, aProperty);
            }
        }
    }

    protected void runAllValidation() {
        for (MultiObjectValidater validater : fValidationListeners) {
            validater.runAllValidation();
        }
        for (MultiObjectStaticValidater staticValidater : fStaticValidationListeners) {
            staticValidater.runAllValidation(this);
        }
    }

    //
    // Difference Management
    //

    public boolean diff(DifferenceManager aManager, Diffable aDifferent) {
        return !(aDifferent instanceof TinaDocumentElement) || diffTDE(aManager, (TinaDocumentElement) aDifferent);
    }

    /** Whether the fields of this element differ from the other's, found by a manager that only records. */
    public boolean diff(Diffable aDifferent) {
        return diff(new DifferenceManager(true), aDifferent);
    }

    protected boolean diffFields(DifferenceManager aManager, TinaField aField, TinaField bField) {
        return aField.diff(aManager, bField);
    }

    private boolean diffTDE(DifferenceManager aManager, TinaDocumentElement b) {
        boolean hasDifference = false;

        // Match this node.
        aManager.addMatch(this, b);

        // Elements of different classes are recorded as an addition and a removal instead of being
        // compared field by field. Their children are still diffed.
        if (getClass() != b.getClass()) {
            aManager.added(this, "difference");
            aManager.removed(b, "difference");
        } else {
            // We match the fields of aField with b field.
            List<TinaField<?>> bFieldList = new ArrayList<TinaField<?>>(b.getFieldsForDiff());
            for (TinaField aField : this.getFieldsForDiff()) {
                // Matching is greedy. Each field of b pairs with at most one field of this element
                // and is then taken out of the candidates.
                Iterator b_itr = bFieldList.iterator();
                boolean matched = false;

                while ((matched == false) && (b_itr.hasNext() == true)) {
                    TinaField bField = (TinaField) b_itr.next();
                    if (aField.matches(bField)) {
                        if (diffFields(aManager, aField, bField)) {
                            hasDifference = true;
                            String aString = getFieldValueDescription(aField);
                            String bString = getFieldValueDescription(bField);
                            String aProperty = shortNameForDiff() + ": " + aField.getName();
                            String bProperty = b.shortNameForDiff() + ": " + bField.getName();
                            // Two entries are recorded, one from each side, with the value arrows
                            // reversed.
                            aManager.difference(aField, bField, aString, bString, aProperty + " [ " + bString + " -> " + aString + " ]");
                            aManager.difference(bField, aField, bString, aString, bProperty + " [ " + aString + " -> " + bString + " ]");
                        }

                        matched = true;

                        bFieldList.remove(bField);
                    }
                }
                if (matched == false) {
                    aManager.added(aField, "Added: " + aField.getName());
                }
            }

            // Those fields in b that were not matched become part of the removal set
            for (TinaField removed : bFieldList) {
                aManager.removed(removed, "Removed: " + removed.getName());
            }
        }

        // We diff recursively.  Analysis will have to distinguish
        // adding/removing nodes from differences between nodes.
        diffChildren(aManager, b);

        return hasDifference;
    }

    private String getFieldValueDescription(TinaField<?> field) {
        String aString = field.isSpecified() ? field.toString() : "<blank>";
        // For example, a 50-character value becomes its first 40 characters plus "...", 43
        // characters in all.
        if (aString.length() > 40) {
            aString = aString.substring(0, 40) + "...";
        }
        return aString;
    }

    public final void diffChildren(DifferenceManager aManager, Diffable b) {
        // Recurse, and match the children as appropriate.  Children that do not match
        // may well be matched using a different heuristic by the child itself.  We
        // report addition/removal of nodes that occur on a simple match to its parent.
        List<Diffable> aChildren = this.getChildrenForDiff();
        List<Diffable> bChildren = new ArrayList<Diffable>(b.getChildrenForDiff());

        // Scan through all the children of this TDE trying to match them with
        // reported/removed children on the second TDE.
        for (Diffable aChild : aChildren) {
            Iterator b_itr = bChildren.iterator();
            boolean matched = false;

            while ((matched == false) && (b_itr.hasNext() == true)) {
                Diffable bChild = (Diffable) b_itr.next();
                if (aChild.matches(bChild) == true) {
                    aChild.diff(aManager, bChild);

                    matched = true;

                    // Remove the child register of b that was matched with this child
                    bChildren.remove(bChild);
                }
            }

            // If this child does not match a corresponding bChild
            // it is added to the diff as an added child, as is  all its children
            if (matched == false) {
                aManager.added(aChild, "Added: " + aChild);
                // Only one level below an unmatched child is reported. Deeper descendants are not.
                for (Diffable grandChild : aChild.getChildrenForDiff()) {
                    aManager.added(grandChild, "Added: " + grandChild);
                }
            }
        }

        // Those children in b that were not matched become part of the removal set
        for (Diffable removed : bChildren) {
            aManager.removed(removed, "Removed: " + removed);
            for (Diffable grandChild : removed.getChildrenForDiff()) {
                aManager.removed(grandChild, "Removed: " + grandChild);
            }
        }
    }

    /**
     * Returns the children of this TinaDocumentElement to be used
     * for comparing during a diff.  By default, these are the 
     * children returned by getChildren().
     */
    public List<Diffable> getChildrenForDiff() {
        // An immutable copy. List.copyOf throws NullPointerException if any child is null.
        return List.copyOf(getChildren());
    }

    /**
     * Returns a List of TinaField to be used by the diff 
     * routine.  By default, these are the TinaField of the
     * TDE returned by getProperties().  Subclasses may override
     * this to add additional fields to be diffed.
     */
    public List<TinaField<?>> getFieldsForDiff() {
        return Lists.newArrayList(getProperties());
    }

    /**
     * Returns true if given diffable object is the same concrete type
     * as this object, and thus should be compared outright to find
     * differences.  By default, the result of this is a simple class
     * equality comparison.
     */
    public boolean matches(Diffable diffable) {
        return getClass() == diffable.getClass();
    }

    public void reportDifferences(DifferenceManager aManager, File aDir, String aName) {
        aManager.reportDifferences(new File(aDir, aName));
    }

    @Override
    public LimitedAccessParametersManager getLapManager() {
        return getTinaDocument() != null ? getTinaDocument().getLapManager() : null;
    }

    @Override
    public TinaTreeRules getTreeRules() {
        if (TinaAdapterFactory.canAdapt(this, TinaTreeRules.class)) {
            return TinaAdapterFactory.adaptTo(this, TinaTreeRules.class);
        } else {
            // A new rules object is built on every call when no adapter exists.
            AbstractTinaDocumentElementTreeRules result = new AbstractTinaDocumentElementTreeRules<>();
            result.setDelegate(this);
            return result;
        }
    }

    public boolean isEmbedded() {
        return fIsEmbedded.get();
    }

    public void setEmbedded(boolean embedded) {
        // Setting the current value fires nothing.
        if (fIsEmbedded.getWithoutDependencies() != embedded) {
            fIsEmbedded.set(embedded);
            firePropertyChange(new PropertyChangeEvent(this, "is visible in heirarchy", !embedded, embedded));
        }
    }

    @Override
    public final boolean equals(Object aOther) {
        // Identity equality, and both methods are final. Two elements, including a clone and its
        // source, are never equal.
        return aOther == this;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this);
    }

    /**
     * Checks which child classes this element supports.
     */
    protected class DMInvariants {
        /**
         * Fixed when a DMInvariants is created, through overridable methods on the enclosing
         * element.
         */
        private final ImmutableCollection<Class<? extends TinaDocumentElement>> fChildClasses = getSupportedChildClasses();
        private final ImmutableCollection<Class<? extends TinaDocumentElement>> fSoloChildClasses = getSupportedSoloChildClasses();

        protected final boolean supportsChildType(Class<? extends TinaDocumentElement> aClass) {
            // A type is supported if any listed class is the same as aClass or a supertype of it.
            // An empty list supports nothing.
            return Collections2.transform(fChildClasses, testIfSuperClassOf(aClass)).contains(true);
        }

        protected final boolean supportsSoloChildType(Class<? extends TinaDocumentElement> aClass) {
            return Collections2.transform(fSoloChildClasses, testIfSuperClassOf(aClass)).contains(true);
        }

        private Function<Class<?>, Boolean> testIfSuperClassOf(final Class<?> iClass) {
            return new Function<Class<?>, Boolean>() {
                public Boolean apply(Class<?> aCandidate) {
                    return aCandidate.isAssignableFrom(iClass);
                }
            };
        }
    }

    //
    // Item Management
    //

    /**
     * The toolData of this element, keyed by tag. These data are persisted
     * with the element's DOM representation.
     */
    protected Map<String, JdomBinding> fToolData = new LinkedHashMap<String, JdomBinding>(1);

    /**
     * Created with the element and never reassigned.
     */
    protected final ToolData fToolToolData = new ToolData();

    /**
     * The toolData of this element. This data is private within the tool it was intended for.
     * These data do not have associated JDOM bindings and are not persisted to disk.
     */
    protected Map<String, Object> fTemporaryToolData = new HashMap<String, Object>(1);

    /**
     * A implementation of Vector containing each of the
     * items held in this hierarchy of items.
     */
    private final CosiList<TinaDocumentElement> fChildren = CosiList.vector("Children of " + this.getClass().getSimpleName(), 1);

    /**
     * A reference to the parent item.
     */
    private final CosiObject<TinaDocumentElement> fParent = new CosiObject<TinaDocumentElement>();

    /**
     * A reference to the document that this item is contained in.
     */
    protected final ImmutableCosiObject<TinaDocument> fDocument = new ImmutableCosiObject<TinaDocument>();

    /**
     * The index number of this element.
     */
    protected int fIndexNumber = 1;

    /**
     * When using more than one index number, this is the final index number
     * used by this exposure sequence.
     */
    protected int fFinalIndexNumber = 1;
    
    /**
     * Can an element change its index number multiple times?
     */
    protected boolean fConsumesMultipleIndeces = false;

    /**
     * The property change support for this object.
     */
    protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Determines whether or not this TinaDocumentElement is embedded. An embedded TinaDocumentElement should not really exist
     * as part of any tree hierarchy intended for visiblity by the user.
     */
    private final CosiBoolean fIsEmbedded = CosiBoolean.make(this.getClass().getSimpleName() + "-embedded flag", false);

    /**
     * Cached tree node for this element.
     */
    protected TreeNode fTreeNode = null;

    protected TinaCosiStringField fLabel = new TinaCosiStringField(this, LABEL, false);

    /**
     * Starts empty, so getColumnCount() is 0 until properties are set.
     */
    private TinaField[] fProperties = new TinaField[0];

    protected Map<String, TinaField> fFormCells = CosiMap.linkedHashMap(this.getClass().getSimpleName() + "-FormCells", 1);

    /**
     * Name of the DOCASL help set for this element.
     */
    protected String fHelpSet = null;

    /**
     * Name of the DOCASL help tag for this element.
     */
    protected String fHelpTag = null;

    /**
     * Target of HTML discoverymap for this element in this document type.
     */
    protected HelpInfo fHelpInfo = null;

    /**
     * Tina document type.
     */
    private String fDocumentType = null;

    /**
     * List of Actions that can be performed on this object
     */
    protected List<CreationAction> fActions = Collections.emptyList();

    /**
     * List of grouping actions that can be performed on this object
     */
    protected List<CreationAction<? extends TinaDocumentElement>> fGroupingActions = new Vector<CreationAction<? extends TinaDocumentElement>>();
}
