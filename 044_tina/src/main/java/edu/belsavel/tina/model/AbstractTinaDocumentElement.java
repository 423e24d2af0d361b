/*
 * Forms the shared base of the elements in a document tree, where each element holds an ordered
 * child list, a parent link, a list of TinaField properties, tool data and listeners. Structural
 * edits (add, insert, remove, drop) link the child and give it the document and visibility,
 * renumber indices, notify the subtree, record undo edits with the active RefreshUndoManager and
 * fire an "Elements" change. Every change passes through _firePropertyChange, which drops equal
 * values, notifies listeners, marks the owning document changed and tells table-row listeners. A
 * listener set up in the constructor also sends each change to runValidation, which climbs the
 * parent chain. The same element acts as a table row over its properties, a JDOM node for tool
 * data, a diffable node for DifferenceManager and a comparable ordered by tree position.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.tina.form.FormCell;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.model.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.table.TableRowEvent;
import edu.belsavel.tina.table.TableRowListener;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.RefreshUndoManager;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.jdom.Element;

/**
 * The abstract class for all elements of a TinaDocument.
 */
public abstract class AbstractTinaDocumentElement implements TinaDocumentElement, Validation {
    // document element property names
    public static final String DOCUMENT = "Document";
    
    /**
     * Name given to the fLabel field, which getLabel and setLabel reach through getNamedProperty
     * and setNamedProperty.
     */
    public static final String LABEL = "Label";
    
    /** Name for the tool data. */
    public static final String TOOLDATA = "Tool Data";

    /** Name for the temporary tool data. */
    public static final String TEMPORARY_TOOLDATA = "Temporary Tool Data";
    
    
    /**
     * Taken from the shared counter at construction, so the first element gets -1, the next -2 and
     * so on.
     */
    protected int ObjectId = getNextObjectId();
    
    /**
     * Shared by all elements; getNextObjectId hands out its current value and then decrements it,
     * so it holds the next id to assign.
     */
    protected static int NEXT_OBJECT_ID= -1; /* assign negative ObjectID by default */

    /**
     * Dispatches this element's change events; addPropertyChangeListener removes a listener before
     * adding it, so a listener registered twice is called once.
     */
    protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);
    
    /**
     * Consulted by runValidation and runAllValidation; these validaters get only the source and
     * property name.
     */
    protected Vector<MultiObjectValidater> fValidationListeners = new Vector<MultiObjectValidater>();
    
    /**
     * Static validaters also receive the hosting element on each call, so one instance can serve
     * many elements.
     */
    protected Vector<MultiObjectStaticValidater> fStaticValidationListeners = new Vector<MultiObjectStaticValidater>();

    /**
     * Own document only; setTinaDocument pushes it down the subtree, and getRecursiveTinaDocument
     * falls back to ancestors when it is null.
     */
    protected final ImmutableCosiObject<TinaDocument> fDocument = new ImmutableCosiObject<TinaDocument>();

    /**
     * Number assigned by setNumber; renumberIndeces reads it on the renumber root so numbering
     * restarts from the same value.
     */
    protected int fIndexNumber = 1;
    /**
     * setNumber keeps this equal to fIndexNumber.
     */
    protected int fFinalIndexNumber = 1;
    /**
     * When true, findRenumberRoot climbs past this element, so renumbering starts higher in the
     * tree.
     */
    protected boolean fConsumesMultipleIndeces = false;
    
    /**
     * Starts false; setVisible changes it only while a parent is set, which is why add and insert
     * call setParent before setVisible.
     */
    private final CosiBoolean fIsVisible = new CosiBoolean(false);
    /**
     * This element's own flag; isEditable also requires every ancestor to be editable.
     */
    private final CosiBoolean fIsEditable = new CosiBoolean(true);
    
    /**
     * Returned by getEditWarning; null means no warning.
     */
    protected String fEditWarning = null;
    /**
     * A set, so a listener added twice is notified once per event, and notification order is not
     * defined.
     */
    protected Set<TableRowListener> fTableRowListeners = new HashSet<TableRowListener>();

    /**
     * Insertion-ordered, so initializeDomElement writes ToolDataItem entries in the order their
     * keys were first put.
     */
    protected Map<String, JdomBinding> fToolData = new LinkedHashMap<String, JdomBinding>();

    /**
     * Temporary tool data is for data needed by a data type while the document is being edited and not
     * saved in any way.
     */
    protected Map<String, Object> fTemporaryToolData = new HashMap<String, Object>();

    /**
     * Whether this element is shown in hierarchical editors.
     */
    private final CosiBoolean fIsVisibleInHeirarchy = new CosiBoolean(true);    

    // Children are the dependents of this.  Any element which holds this element should depend on this element.
    private final CosiList<TinaDocumentElement> fChildren = CosiList.vector();
    /**
     * Single parent link; setParent fires a "Parent" change only when the reference differs.
     */
    private final CosiObject<TinaDocumentElement> fParent = new CosiObject<TinaDocumentElement>();

   
    /**
     * Default constructor.  
     *
     */
    public AbstractTinaDocumentElement() {
        // Sends every change this element fires, whatever its name, to runValidation, which also
        // reaches the validaters of each ancestor.
        addPropertyChangeListener(new PropertyChangeListener () {
            public void propertyChange(PropertyChangeEvent aEvent) {
            	runValidation(aEvent.getSource(), aEvent.getPropertyName());
                }
            });
        // do not move.  Needs to come last of the constructor
        Cosi.completeInitialization(this, AbstractTinaDocumentElement.class);
    }

    /**
     * Built on the first call to the deprecated getTreeNode and reused after that.
     */
    protected TreeNode fTreeNode = null;
    
    /**
     * Returns the shared counter's current value and then decrements it; for example it returns -1
     * and leaves -2 for the next call.
     */
    public synchronized final int getNextObjectId() {
        return NEXT_OBJECT_ID--;
    }
    
    public int getObjectId() {
        return ObjectId;
    }
    
    /*
     * An array of actions that can be performed on the element.  
     */
    protected Action[] fActions = new Action[0];
    
    /**
     * An element with no actions of its own borrows its parent's, which in turn may borrow from
     * higher ancestors; without a parent the empty array is returned.
     */
    public Action[] getActions() {
        if (fActions.length == 0 && getParent() != null) {
            return getParent().getActions();
        }
        return this.fActions;
    }
 
    protected GroupingAction[] fGroupingActions = new GroupingAction[0];
    /**
     * Unlike getActions, this does not fall back to the parent.
     */
    public GroupingAction[] getGroupingActions() {
        return this.fGroupingActions;
    }

    /**
     * Creates the tree node once, on first request.
     */
    @Deprecated
    public TreeNode getTreeNode() {
        if (this.fTreeNode == null) {
            this.fTreeNode = new TinaDocumentTreeNode(this);
        }
        return this.fTreeNode;
    }

    /**
     * Returns only this element's own document and does not consult ancestors.
     */
    public TinaDocument getTinaDocument() {
        return fDocument.get();
    }
    
    /**
     * Climbs parent links until an element with a document is found and returns null if none has
     * one; each parent is cast to AbstractTinaDocumentElement.
     */
    private TinaDocument getRecursiveTinaDocument(){
        AbstractTinaDocumentElement parent = (AbstractTinaDocumentElement)this.getParent();
        if(this.fDocument.get() == null && parent != null){
            return parent.getRecursiveTinaDocument();
        }
        return fDocument.get();
    }

    /**
     * Set the document this is associated with.  If null, then this is not associated with any document.
     */
    public void setTinaDocument(TinaDocument aTinaDocument) {
    	fDocument.set(aTinaDocument);
        // Mode 0 takes all children, visible or hidden, so the whole subtree moves to the document
        // in one call, and passing null detaches the whole subtree.
        for (TinaDocumentElement child : getChildren(0)) {
            child.setTinaDocument(aTinaDocument);
        }
    }
    

    /**
     * Method called after this element has been inserted into a document hierarchy AND the document hierarchy points back to the document. 
     */
    public void elementInsertedIntoHierarchy() {
        // Children are notified first, depth first, and this element runs all its validaters
        // afterwards, so a parent validates after its subtree has.
        for(TinaDocumentElement child : this.getChildren(0)){
            child.elementInsertedIntoHierarchy();
        }
        this.runAllValidation();
    }
    
    /**
     * Method called after this element has been removed from a document hierarchy.  The document hierarchy should no longer point to the document. 
     */
    public void elementRemovedFromHierarchy() {
        // Only forwards to all children, visible or hidden; the base class does no work of its own
        // on removal.
        for(TinaDocumentElement child : this.getChildren(0)){
            child.elementRemovedFromHierarchy();
        }
    }
    
    /**
     * Gathers the distinct owners of this element's diagnostics, which include those of its
     * properties, into a set so each owner is cleared once through DiagnosticManager.
     */
    public void clearDiagnostics(){
        Iterator diagnosticsIterator = this.getDiagnostics().iterator();
        Set associatedObjects = Collections.synchronizedSet(new HashSet());
        while(diagnosticsIterator.hasNext()){
            associatedObjects.add(((Diagnostic)diagnosticsIterator.next()).getObject());
        }
        for(Diagnosable associatedObject : (Set<Diagnosable>) associatedObjects){
            DiagnosticManager.clearDiagnosticsForObject(associatedObject);
        }
    }
    
    /**
     * A later put under the same name replaces the binding but keeps its first position in the
     * ordered map.
     */
    public void putToolData(String aName, JdomBinding aToolData) {
        // intern the string so that we can use == comparison instead of .equals
        fToolData.put(aName.intern(), aToolData);
    }

    public JdomBinding getToolData(String aName) {
        // intern the string so that we can use == comparison instead of .equals
        return fToolData.get(aName.intern());
    }

    /**
     * Fires an event named after the key with the old and new values; the false flag stops it
     * marking the document changed, and an equal non-null replacement fires nothing.
     */
    public void putTemporaryToolData(String name, Object aData){
        Object oldValue = this.fTemporaryToolData.get(name);
        this.fTemporaryToolData.put(name, aData);
        this.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, aData), false);
    }
    
    public Object getTemporaryToolData(String aName){
        // intern the string so that we can use == comparison instead of .equals
        return this.fTemporaryToolData.get(aName.intern());
    }
    /**
     * Add a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
        // Removing first makes registration idempotent, so a repeat add leaves a single
        // registration.
        fPropertyChangeSupport.removePropertyChangeListener(aListener);
        fPropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    /**
     * Add a property change listener for a specified property Name.
     */
    public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
        // Same remove-then-add pattern, applied per property name.
        fPropertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
        fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
    }

    /**
     * Fire this property change change through to all the listenters.
     */
    protected void firePropertyChange(PropertyChangeEvent aEvent, boolean a) {
        //use this to ensure that any override methods get the edits
        this._firePropertyChange(aEvent, a);
    }
    
    /**
     * Does the dispatch for both firePropertyChange variants; the flag a says whether the change
     * may mark the owning document changed.
     */
    protected void _firePropertyChange(PropertyChangeEvent aEvent, boolean a) {
        // only fire when the new value differs from the old value
    	boolean equal = false;
        Object old = aEvent.getOldValue();
        Object newval = aEvent.getNewValue();
    	// Only two equal non-null values suppress the event: old "x" and new "x" fire nothing,
    	// while old null and new null still fire.
    	if(old != null && newval != null && newval.equals(old)){
        		equal = true;
        }  
    	if(!equal){
            // listeners get the event first, then the document is marked as changed
        	fPropertyChangeSupport.firePropertyChange(aEvent);
        	// The document lookup climbs ancestors, so a change deep in a subtree marks the
        	// document changed; an event carrying the "Diagnostics" literal, as built by
        	// diagnosticChange, does not mark it.
        	if(a == true && (getRecursiveTinaDocument() != null) && aEvent.getPropertyName() != "Diagnostics"){
        		getRecursiveTinaDocument().setChanged(true);
        	}
        	// Every change that gets past the equality check also tells table-row listeners that
        	// the whole row changed.
        	this.fireTableRowChange(new TableRowEvent(this, TableRowEvent.ALLCHANGED));
        }
    }
    

    /**
     * Fire this property change change through to all the listenters.
     */
    public void firePropertyChange(PropertyChangeEvent aEvent) {
        // The public entry passes true, so a change here may mark the owning document changed.
        this.firePropertyChange(aEvent, true);
    }
    
    /**
     * Remove a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aListener);
    }
    /**
     * Remove a property change listener for a specified property name.
     */
    public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
    }

    /**
     * Used as the column name of the table row and as the prefix of difference messages in diff.
     */
    public abstract String getTypeName();
    
    /**
     * Starts empty, so an element has no columns or form cells until setProperties is called.
     */
    private TinaField[] fProperties = new TinaField[0];
    public TinaField[] getProperties() {
        return this.fProperties;
    }
    
    /**
     * Probably should NEVER be used by end developer.
     * 
     * @param properties 
     */
    public void setProperties(TinaField[] properties) {
        TinaField[] oldValue = this.fProperties;
        this.fProperties = properties;
        // Form cells are rebuilt before listeners hear of the change, so a listener reading
        // getFormCells sees the new fields.
        this.setFormCells();
        this.firePropertyChange(new PropertyChangeEvent(this, "Properties", oldValue, this.fProperties));
        // A structure event follows the all-changed row event already sent by firePropertyChange,
        // because the column count may differ.
        this.fireTableRowChange(new TableRowEvent(this, TableRowEvent.STRUCTURECHANGED));
        // Old and new values are both null, so this Diagnostics event is not suppressed and
        // diagnostic views refresh.
        diagnosticChange(null, null);
    }
    
    protected void setFormCells(){
        // Clearing first drops cells that putFormCell added for fields no longer present.
        this.fFormCells.clear();
        this.putFormCells(this.fProperties);
    }
    protected void putFormCells(TinaField[] arrayOfFields){
        for(int i = 0; i < arrayOfFields.length; i++){
            // Keyed by field name, so a later field with the same name replaces the earlier
            // field's cell.
            this.putFormCell(arrayOfFields[i].getName(), arrayOfFields[i]);
        }
    }
    
    protected void putFormCell(String aFieldName, FormCell aFormCell){
        this.fFormCells.put(aFieldName, aFormCell);
    }

    protected void removeFormCell(FormCell aFormCell){
        for(Iterator<String> i = this.fFormCells.keySet().iterator(); i.hasNext(); ){
            String key = i.next();
            // Removes every key that maps to this very cell instance, so a cell held under several
            // names is removed from all of them.
            if(this.fFormCells.get(key) == aFormCell){
                // Removing through the iterator keeps the map's key-set iteration valid.
                i.remove();
            }
        }
    }

    protected void removeFormCell(String aFieldName){
        for(Iterator<String> i = this.fFormCells.keySet().iterator(); i.hasNext(); ){
            String key = i.next();
            // Keys are unique, so at most one entry matches.
            if(key.equals(aFieldName)){
                i.remove();
            }
        }
    }

    /**
     * Returns the visible children.
     */
    public Vector<TinaDocumentElement> getChildren() {
    	// Visible children only; getChildren(0) returns every child.
    	return getChildren(1);
    }

    /**
     * Returns the direct children selected by mode: 1 returns the visible children,
     * 2 the invisible children, any other value all children.
     * @param mode
     */
    public final Vector<TinaDocumentElement> getChildren(int mode) {
        // Builds a new Vector on each call, so callers may change it without touching the child
        // list; with children A (visible) and B (hidden), mode 1 gives [A], mode 2 gives [B] and
        // mode 0 gives [A, B].
        Vector<TinaDocumentElement> aChildren = new Vector<TinaDocumentElement>();
    	for(TinaDocumentElement child:this.fChildren) {
    		switch(mode){
    		case 1:
    			if(child.isVisible()){
    				aChildren.add(child);
    			}
    			break;
    		case 2:
    			if(!child.isVisible()){
    				aChildren.add(child);
    			}
	    		break;
	    	default:
    			aChildren.add(child);
	    		break;
	    	}
    	}
        return aChildren;
    }

    /**
     * Depth-first preorder collection into aChildren. Mode 1 prunes a hidden child together with
     * its whole subtree; mode 2 descends into every child but adds only hidden ones; other modes
     * add everything. For root R with visible A holding hidden B, mode 1 gives [A], mode 2 gives
     * [B] and mode 0 gives [A, B].
     */
    protected final Vector<TinaDocumentElement> _getAllChildren(Vector<TinaDocumentElement> aChildren, boolean includeSelf, int mode) {
        if(includeSelf) {
            aChildren.add(this);
        }
        for(TinaDocumentElement loopChild:this.fChildren) {
    		switch(mode){
    		case 1:
    			if(loopChild.isVisible()){
    				aChildren.addAll(loopChild.getAllChildren(true, mode));
    			}
    			break;
    		case 2:
    			aChildren.addAll(loopChild.getAllChildren(!loopChild.isVisible(), mode));
    			break;
	    	default:
    			aChildren.addAll(loopChild.getAllChildren(true, mode));
	    		break;
	    	}
        }
        return aChildren;
    }
    
    /**
     * Each call starts from a fresh Vector.
     */
    public final Vector<TinaDocumentElement> getAllChildren(boolean includeSelf, int mode) {
        return _getAllChildren(new Vector<TinaDocumentElement>(), includeSelf, mode);
    }
    
    public final Vector<TinaDocumentElement> getAllChildren(boolean includeSelf) {
        return getAllChildren(includeSelf, 1);
    }
    
    /**
     * Same as getAllChildren(false): this element excluded, visible descendants only.
     */
    public final Vector<TinaDocumentElement> getAllChildren() {
        return _getAllChildren(new Vector<TinaDocumentElement>(), false, 1);
    }

    /**
     * Searches all visible descendants, not only direct children, and keeps the instances of
     * aClass.
     */
    public <T> List<T> getChildren(Class<T> aClass) {
        return getChildrenInternal(aClass);
    }
    
    public <T> List<T> getChildren(Class<T> aClass, int mode) {
    	return getChildrenInternal(aClass, mode);
    }

    private final <T> List<T> getChildrenInternal(Class<T> aClass) {
        return getChildrenInternal(aClass, 1);
    }    
        
    /**
     * isInstance also matches subclasses and interface implementers; the result keeps the
     * depth-first preorder of getAllChildren.
     */
    private final <T> List<T> getChildrenInternal(Class<T> aClass, int mode) {
        List<T> returnVector = new Vector<T>();
        for(TinaDocumentElement child : this.getAllChildren(false, mode)) {
            if(aClass.isInstance(child)) {
                returnVector.add((T)child);
            }
        }
        return returnVector;
    }

    public void setParent(TinaDocumentElement aParent) {
    	// Compared by reference, so setting the same parent again fires nothing; the "Parent"
    	// event then runs validation like any other change.
    	if(fParent.get()!=aParent){
    		TinaDocumentElement oldParent = fParent.get();
    		fParent.set(aParent);
    		firePropertyChange(new PropertyChangeEvent(this, "Parent", oldParent, aParent));
        }
    }

    /** 
     * Get the parent for this element.
     */
    public TinaDocumentElement getParent() {
        return fParent.get();
    }
    
    /**
     * Defaults to the parent.
     */
    public TinaDocumentElement getPrimeContainer(){
        return this.getParent();
    }
    
    /**
     * Returns the nearest visible element, starting with this one; for a hidden C under a visible
     * B it returns B, and it returns null if neither this nor any ancestor is visible.
     */
    public TinaDocumentElement getVisible() {
        TinaDocumentElement visible = this;
    	while (visible !=null && !visible.isVisible()) {
            visible = visible.getParent();
    	}
    	return visible;
    }
    
    /**
     * Goes up the chain and grabs all ancestors of the given class.
     * @param aClass -- class to get
     */
   	@SuppressWarnings("unchecked")
  	 public <T> List<T> getAncestors(Class<T> aClass){
   		return getAncestorsInternal(aClass);
   	}
   
   	/**
    * Goes up the chain and grabs the FIRST ancestor of the given class.
    * @param aClass -- class to get
    */
  	public final <T> T getFirstAncestor(Class<T> aClass){
   		// Checks ancestors only, never this element, and recurses through each parent's
   		// getFirstAncestor until null at the root.
   		return getParent() == null ? null : 
   			aClass.isInstance(this.getParent()) ? aClass.cast(this.getParent()) : this.getParent().getFirstAncestor(aClass);
   	}
   	
  	/**
     * The inner function so that the outer fuction can deal with erasure issues.
     * @param <T>
     * @param aClass
     */
   	private final <T> List<T> getAncestorsInternal(Class<T> aClass){
    	// Walks parent links to the root, so results run from the nearest ancestor outward and
    	// this element is not included.
    	List<T> parents = new Vector<T>();
   		TinaDocumentElement parent = this.getParent();
   		while(parent != null){
   			if(aClass.isInstance(parent)){ //note that we're not using the call above b/c we've already got parent
   				parents.add((T)parent);
   			}
   			parent = parent.getParent();
   		}
   		
   		return parents;
   	}
    
  	 /**
  	  * Inserts each ancestor at the front, giving a root-first path; for C under B under A it
  	  * returns [A, B, C]. compareTo uses it.
  	  */
  	 private final Vector<AbstractTinaDocumentElement> getPath(){
     	Vector<AbstractTinaDocumentElement> p = new Vector<AbstractTinaDocumentElement>();
     	AbstractTinaDocumentElement e = this;
     	while(e != null){
        	p.add(0, e);
        	e = (AbstractTinaDocumentElement)e.getParent();
     	}
     	return p;
  	 }
  	
  	/**
	 * Returns the visible descendants, the ancestors and this element itself that are of the given class.
	 * @param <T>
	 * @param aClass
	 */
	public <T> List<T> getRelatives(Class<T> aClass){
		return this.getRelativesInternal(aClass);
	}
	   
	/**
    * The inner function so that the outer fuction can deal with erasure issues.
    * @param <T>
    * @param aClass
    */
	private final <T> List<T> getRelativesInternal(Class<T> aClass){
		// Result order is visible descendants in preorder, then ancestors nearest first, then this
		// element last if it matches; hidden descendants are not included.
		List<T> returnList = new Vector<T>(this.getChildrenInternal(aClass));
		returnList.addAll(this.getAncestorsInternal(aClass));
		if(aClass.isInstance(this)){
			returnList.add((T)this);
		}
		return returnList;
	}
   	
    /**
     * Method to return the tool tip text specific to this element.  This can be used in the HierarchialEditor and any other places we want to categorize or just add additional information about this element.
     */
    public String getElementSpecificToolTipText() {
        // Both this and getHierarchialEditorLabel default to toString.
        return this.toString();
    }
    
    public String getHierarchialEditorLabel() {
        return this.toString();
    }

    /**
     * Method to return the icon specific to this element.  This can be used in the HierarchialEditor and any other places we want to categorize this element.
     */
    public Icon getIcon(){
        // No icon by default, so callers receive null.
        return null;
    }
    
    /**
     * Method which initializes this element from the JDOM representation
     * @param anElement
     */
    public void initializeFromDom(Element anElement) {
        // Tool Data
        Element child = anElement.getChild("ToolData");

        // Without a ToolData child nothing is read, and tool data already present is kept in
        // either case.
        if (child != null) {
            for (Iterator iter = child.getChildren("ToolDataItem").iterator(); iter.hasNext();) {
                Element toolDataChild = (Element) iter.next();
                // intern the string so that we can use == comparison instead of .equals
                String name = toolDataChild.getAttributeValue("Key").intern();
                try {
                    // Only the first child element of each item is bound; a failure on one item is
                    // printed and the loop moves on to the next.
                    putToolData(name, JdomBindingFactory.createObject((Element) toolDataChild.getChildren().get(0)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
   	
    	// Ends by removing the current children through the deprecated clear, so any children
    	// added before this call are gone afterwards.
    	this.clear();
    }
   
    /**
     * Counterpart of initializeFromDom: writes one ToolData element holding a ToolDataItem per
     * binding, with the name in the Key attribute; with no tool data nothing is added.
     */
    protected void initializeDomElement(Element anElement) {
        // Tool Data
        if (!fToolData.isEmpty()) {
            Element e = new Element("ToolData");
            anElement.addContent(e);

            for (String key : fToolData.keySet()) {
                JdomBinding aBinding = getToolData(key);
                // Null bindings are skipped, so they do not come back on reload.
                if (aBinding != null) {
                    Element aDiv = new Element("ToolDataItem");
                    e.addContent(aDiv);
                    aDiv.setAttribute("Key", key);
                    aDiv.addContent(aBinding.getDomElement());
                }
            }
        }
    }
    
    /**
     * The table row has one column per property, in getProperties order.
     */
    public int getColumnCount() {
        return this.getProperties().length;
    }
    
    public String getColumnName() {
        return this.getTypeName();
    }
    
    public String getColumnName(int aColumnNumber) {
        return this.getProperties()[aColumnNumber].getName();
    }

    /**
     * Returns the class of the field object itself, not of its value, and Object.class for indices
     * past the last property.
     */
    public Class getColumnClass(int aColumnNumber) {
        TinaField field = this.getTinaFieldAt(aColumnNumber);
        if(field != null) return field.getClass();
        return Object.class;
    }

    /**
     * Indices at or beyond the property count give null.
     */
    public Object getValueAt(int aColumnNumber) {
        if(aColumnNumber < this.getProperties().length){
            return this.getProperties()[aColumnNumber].getValue();
        }else{
            return null;
        }
    }
    
    public TinaField getTinaFieldAt(int aColumnNumber) {
        if(aColumnNumber < this.getProperties().length){
            return this.getProperties()[aColumnNumber];
        }else{
            return null;
        }
    }


    
    /**
     * Out-of-range indices and TinaCosiField columns are ignored, and the set is skipped when the
     * new value is the same reference as the current one.
     */
    public void setValueAt(int aColumnNumber, Object aValue) {
        if(aColumnNumber < this.getProperties().length){
            TinaField field = this.getProperties()[aColumnNumber];
            
            //no CosiFields
            if(field.getValue() != aValue && !(field instanceof TinaCosiField)){
            	
            	try {
                    // Batch priorities are switched off around the single set and switched back on
                    // in finally, so they are restored even if setValue throws.
                    TinaConstraintPriorities.disableBatchPriorities();
                    field.setValue(aValue);
                } finally {
                    TinaConstraintPriorities.enableBatchPriorities();
                }
            }
        }
    }
    
    /**
     * Columns past the last property are reported as not editable.
     */
    public boolean isCellEditable(int aColumnNumber) {
        if(aColumnNumber < this.getProperties().length){
            return this.getProperties()[aColumnNumber].isEditable();
        }else{
            return false;
        }
    }
    
    public void addTableRowListener(TableRowListener aTableRowListener) {
        this.fTableRowListeners.add(aTableRowListener);
    }
    
    public void removeTableRowListener(TableRowListener aTableRowListener) {
        this.fTableRowListeners.remove(aTableRowListener);
    }
    
    /**
     * Called by _firePropertyChange after each change that is not suppressed, and by setProperties
     * with a structure event.
     */
    public void fireTableRowChange(TableRowEvent aEvent) {
        Iterator<TableRowListener> iterator = this.fTableRowListeners.iterator();
        
        while (iterator.hasNext()) {
            (iterator.next()).tableRowChanged(aEvent);
        }
    }
    
    /**
     * The id must be a TinaField; a null id gives null.
     */
    public final Object getNamedProperty(Object aPropertyID) {
        if(aPropertyID != null){
        	return ((TinaField)aPropertyID).getValue();
        }else{
        	return null;
        }
    }

    /**
     * The id must be a TinaField; the set is skipped when the value is the same reference as the
     * current one.
     */
    public void setNamedProperty(Object aPropertyID, Object aValue) {
    	TinaField field = (TinaField)aPropertyID;
    	if(field.getValue() != aValue){
    		field.setValue(aValue);
    	}
    }
    
    /**
     * Linear search by exact name, where the first match wins and null means no such field.
     */
    protected TinaField getTinaField(String aPropertyName){
        for (int i = 0; i < this.getProperties().length; i++) {
            if(this.getProperties()[i].getName().equals(aPropertyName)){
                return this.getProperties()[i];
            }
        }
        return null;
    }
    
    
    public Object getNamedProperty(String aPropertyName) {
        TinaField field = this.getTinaField(aPropertyName);
        if(field != null) return field.getValue();
        return null;
    }
    
    /**
     * Requires aPropertyName to name an existing property, since the field found is used without a
     * null check.
     */
    public void setNamedProperty(String aPropertyName, Object aPropertyValue) {
        this.getTinaField(aPropertyName).setValue(aPropertyValue);
    }
    
 
    /**
    This serves as a repository for those properties which are present in forms
    */
    protected Map<String, FormCell> fFormCells = CosiMap.linkedHashMap();
    
    /**
     * Returns the live map rather than a copy, so changes made by callers affect this element.
     */
    public Map<String, FormCell> getFormCells() {
        return this.fFormCells;
    }

    /**
     * The help manager needs the name of the help set and the base tag of the
     * element in order to find its help.
     */
    protected String fHelpSet = null;
    protected String fHelpTag = null;
    
    /**
     * Note the argument order: tag first, then help set.
     */
    public final void setHelpSetAndTag(String aTag, String aHelpSet){
     	this.fHelpSet = aHelpSet;
     	this.fHelpTag = aTag;
    }
    
    public final String getHelpSet() {
        return this.fHelpSet;
    }
   
    public final String getHelpTag(){
        return this.fHelpTag;
    }

    /**
     * True only while clone is copying this element, and reset in finally even when the copy
     * fails.
     */
    public boolean isCloning = false;
    /**
     * Probably shouldn't be used.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
    	// Creates a new instance of the same runtime class and copies state by writing this
    	// element to JDOM with getDomElement and reading it back. On failure the stack trace is
    	// printed, and the result is null or only partly initialised.
    	TinaDocumentElement aElement = null;
    	Class elementClass = this.getClass(); 

    	try {
            isCloning = true;
            // The runtime class needs an accessible no-argument constructor.
            aElement = (TinaDocumentElement)elementClass.newInstance();

            // copy the state through the JDOM representation
            aElement.initializeFromDom(this.getDomElement());
            	
    	} catch (java.lang.Exception aException) {
                aException.printStackTrace();
    	} finally {
            isCloning = false;
        }
    	return aElement;
    }

    /**
     * Orders elements by tree position. When the roots differ it falls back to comparing toString
     * text. Otherwise it finds the first depth where the root-first paths diverge and subtracts
     * the two branches' indices in their common parent's full child list. For paths [R, A, X] and
     * [R, B], with A at index 0 and B at index 2, it returns 0 - 2 = -2.
     */
    public int compareTo(TinaDocumentElement aO) {
        // elements are ordered by their position in the document hierarchy
        int rvalue = 0;
                Vector<AbstractTinaDocumentElement> to = this.getPath();
        Vector<AbstractTinaDocumentElement> ao = ((AbstractTinaDocumentElement)aO).getPath();
        int smallest = Math.min(to.size(), ao.size());
        if(to.get(0) != ao.get(0)){
        	return this.toString().compareTo(aO.toString());
        }else{
                    for(int i = 1; i < smallest; i++){
                        if(to.get(i) != ao.get(i)){
                            // The element one level above the split is the common parent, so both
                            // branch elements are its direct children.
                            List<TinaDocumentElement> cat = ((AbstractTinaDocumentElement)to.get(i-1)).fChildren;
                            return cat.indexOf(to.get(i)) - cat.indexOf(ao.get(i));
                        }
                    }
        }
        // Reached only when one path is a prefix of the other: the ancestor's shorter path sorts
        // first, and equal lengths mean the same element.
        if(to.size() < ao.size()){
        	return -1;
        }else if(ao.size() < to.size()){
        	return 1;
        }
    	return rvalue;
    }

    protected int getIndexNumber(){
        return this.fIndexNumber;
    }

    protected int getFinalIndexNumber(){
        return this.fFinalIndexNumber;
    }

    /**
     * Gives this element aIndex, numbers its visible children from 1 by chaining each child's
     * return value, and returns aIndex + 1 for the next sibling. For example, setNumber(3) on an
     * element with two visible children gives them 1 and 2 and returns 4; hidden children keep
     * their old numbers.
     */
    public int setNumber(int aIndex){
        this.fIndexNumber = aIndex;
        this.fFinalIndexNumber = aIndex;
        int index = 1;
        for(TinaDocumentElement td : this.getChildren()){
            // Passing the returned value along lets an override that uses more numbers move the
            // counter further than one.
            index = td.setNumber(index);
        }
        return aIndex + 1;
    }

    public boolean getConsumesMultipleIndeces(){
        return this.fConsumesMultipleIndeces;
    }

    public void setConsumesMultipleIndeces(boolean aValue){
        this.fConsumesMultipleIndeces = aValue;
    }

    /**
     * Renumbers from the root chosen by findRenumberRoot, keeping that root's current number.
     */
    public final void renumberIndeces(){
        AbstractTinaDocumentElement ate = this.findRenumberRoot();
        int root = ate.getIndexNumber();
        ate.setNumber(root);
    }

    /**
     * Climbs while elements consume multiple indices and returns the first element that does not;
     * for leaf L (consumes) under P (consumes) under Q (does not), it returns Q. An element that
     * does not consume returns itself.
     */
    protected AbstractTinaDocumentElement findRenumberRoot(){
        AbstractTinaDocumentElement consumer = this;
        AbstractTinaDocumentElement cur = consumer;
        while(cur != null && cur.getConsumesMultipleIndeces()){
            consumer = cur;
            cur = (AbstractTinaDocumentElement)cur.getParent();
        }
        // The climb ran past the top with every element consuming, so the topmost of them, held in
        // consumer, is used.
        if(cur == null){
            cur = consumer;
        }
        return cur;
    }

    /**
     * fLabel is declared at the end of the class, but instance initializers all run before the
     * constructor body, so it exists once construction finishes.
     */
    public String getLabel() {
        return (String) this.getNamedProperty(fLabel);
    }

    public void setLabel(String aValue) {
        this.setNamedProperty(fLabel, aValue);
    }

    /**
     * Is a drag acceptable
     */
    public boolean isDragAcceptable() {
    	// Drag, cut and delete all depend on isEditable, which also checks ancestors.
    	return this.isEditable();
    }

    /**
     * Is a drop acceptable
     */
    public boolean isDropAcceptable(TinaDocumentElement aElement, int aInsertionIndex) {
        // No element accepts drops by default, and drop itself does not consult this method.
        return false;
    }

    /**
     * Is a cut acceptable
     */
    public boolean isCutAcceptable() {
    	return this.isEditable();
    }

    public boolean cutChildren() {
        return true;
    }

    /**
     * Is a copy acceptable
     */
    public boolean isCopyAcceptable() {
        return true;
    }

    /**
     * Is a paste acceptable
     */
    public boolean isPasteAcceptable() {
        return true;
    }

    /**
     * Is a ungroup acceptable
     */
    public boolean isUngroupAcceptable() {
        return false;
    }

    public boolean deleteChildren() {
        return true;
    }

    /**
     * Is a delete acceptable
     */
    public boolean isDeleteAcceptable() {
        return this.isEditable();
    }
        
    /**
     * Null means there is no message.
     */
    public String getCutCopyPasteMsg() {
        return null;
    }
    
    /**
     * Moves aElement under this element, at a position counted among visible children. Within the
     * same parent, a later target is lowered by one because removing the element first shifts
     * later siblings left. An index of -2 appends. Otherwise hidden children are skipped to turn
     * the visible position into a raw index; with [A (hidden), B, C], aIndex 1 becomes raw index
     * 2, which puts the element after B. Both branches make it visible.
     */
    public void drop(TinaDocumentElement aElement, int aIndex) {
        TinaDocumentElement parent = aElement.getParent();

        // If it's coming from here, make sure the index is correct.
        if (parent == this && getInsertionIndex(aElement) < aIndex) {
            aIndex--;
        }
        
        // remove it
        if (parent != null) {
            parent.remove(aElement);
        }
        
        // -2 means: append at the end
        if (aIndex == -2) {
            add(aElement, true);
        }
        else {
            int fakeIndex = aIndex;
            
            // The bound grows each time a hidden child is met, so every hidden child before the
            // target position is stepped over.
            for(int i = 0; i < fakeIndex; i++){
                if(!this.fChildren.getWithoutDependencies().get(i).isVisible()){
                    fakeIndex++;
                }
            }
            // add it back
            insert(aElement, fakeIndex, true);
        }
    }

    /**
     * The old list is copied before the change so the single Elements event can carry the before
     * and after state.
     */
    public void add(TinaDocumentElement td, boolean aVisibility) {
    	List<TinaDocumentElement> oldChildren = new Vector<TinaDocumentElement>();
    	oldChildren.addAll(this.fChildren.getWithoutDependencies());
        TinaDocument aTinaDocument = this.getTinaDocument();
        _addChild(td, aTinaDocument, aVisibility);
        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldChildren, this.fChildren.getWithoutDependencies()));
    }
    
    /**
     *
     * @param aColDot
     * @param aVisibility -- visibility should be passed in AND SET
     */
    public void add(List<? extends TinaDocumentElement> aColDot, boolean aVisibility) {
        // Each element goes through _addChild in order, so renumbering, insertion notices and undo
        // edits happen per element, but only one Elements event fires at the end.
        List<TinaDocumentElement> oldChildren = new Vector<TinaDocumentElement>();
        oldChildren.addAll(this.fChildren.getWithoutDependencies());
        TinaDocument aTinaDocument = this.getTinaDocument();
        for (TinaDocumentElement  element : aColDot) {
            this._addChild(element, aTinaDocument, aVisibility);
        }
        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldChildren, this.fChildren.getWithoutDependencies()));
    }
     
    /**
     * Order matters: the child is appended and given its parent before setVisible, which does
     * nothing without a parent. The document is set before elementInsertedIntoHierarchy runs, as
     * that method's contract requires. An undo edit with the child's raw index is recorded only
     * while an undo manager is active.
     */
    private void _addChild(TinaDocumentElement aElement, TinaDocument aTinaDocument, boolean aVisibility){
        this.fChildren.add(aElement);
        aElement.setParent(this);
        // Set the document the element is being added to.
        aElement.setTinaDocument(aTinaDocument);
        aElement.setVisible(aVisibility);
        this.renumberIndeces();
        
        aElement.elementInsertedIntoHierarchy();

        if (RefreshUndoManager.getActiveUndoManager() != null) {
            RefreshUndoManager.getActiveUndoManager().addEdit(new TinaDocumentElementAddEdit(this, aElement, this.fChildren.getWithoutDependencies().indexOf(aElement), "Add " + aElement));
        }
    }
    
    /**
     * Insert the element at the given index.  Removes any earlier occurrence of this element.
     */
    public void insert(TinaDocumentElement aElement, int aIndex, boolean aVisibility) {
        // Any earlier occurrence is removed first, so aIndex is a raw index into the list without
        // the element; moving A in [A, B, C] to index 2 gives [B, C, A]. Unlike _addChild, the
        // Elements event fires before the undo edit is recorded.
        List<TinaDocumentElement> oldChildren = new Vector<TinaDocumentElement>();
        oldChildren.addAll(this.fChildren.getWithoutDependencies());
        this.fChildren.remove(aElement);
        this.fChildren.add(aIndex,aElement);
        aElement.setParent(this);
        // Set the document the element is being added to.
        aElement.setTinaDocument(this.getTinaDocument());
        aElement.setVisible(aVisibility);
        this.renumberIndeces();
        
        aElement.elementInsertedIntoHierarchy();
        
        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldChildren, this.fChildren.getWithoutDependencies()));
        if (RefreshUndoManager.getActiveUndoManager() != null) {
            RefreshUndoManager.getActiveUndoManager().addEdit(new TinaDocumentElementAddEdit(this, aElement, aIndex, "Add " + aElement));
        }
    }
    
    /**
     * Get the index of the passed in element.
     */
    public int indexOf(TinaDocumentElement aElement) {
        // Raw position that counts hidden children; -1 if the element is not a child.
        return this.fChildren.indexOf(aElement);
    }

    /**
     * Remove the element from ths document.
     */
    public void remove(TinaDocumentElement aElement) {
    	// Routes single removal through the list version so both share one path.
    	this.remove(Arrays.asList(new TinaDocumentElement[] {aElement}));
    }

    public void removeAll() {
        this.removeAll(TinaDocumentElement.class);
    }
    
    /**
     * Matching children are copied into a separate list first, so the child list is not changed
     * while it is being iterated.
     */
    public void removeAll(Class<?> classToRemove) {
    	List<TinaDocumentElement> list = new Vector<TinaDocumentElement>();
    	for (TinaDocumentElement  element : this.fChildren.getWithoutDependencies()) {
            if (classToRemove.isInstance(element)) {
                list.add(element);
            }
        }
        this.remove(list);
    }
	
    /**
     * Remove the element from ths document.
     */
    public void remove(List<? extends TinaDocumentElement> aColDot) {
        // Removes all given elements from the list at once. For each one it then hides it while
        // its parent link still stands, so the parent fires "Remove Element". It also notifies its
        // subtree, clears the parent link and records an undo edit with the element's old raw
        // index.
        List<TinaDocumentElement> oldChildren = new Vector<TinaDocumentElement>();
        oldChildren.addAll(this.fChildren.getWithoutDependencies());
        this.fChildren.removeAll(aColDot);
        for (TinaDocumentElement element : aColDot) {
            int index = oldChildren.indexOf(element);
            element.setVisible(false);
            element.elementRemovedFromHierarchy();
            element.setParent(null);
            if (RefreshUndoManager.getActiveUndoManager() != null) {
                RefreshUndoManager.getActiveUndoManager().addEdit(new TinaDocumentElementRemoveEdit(this, element, index, "Remove " + element));
            }
        }
        // Renumbering runs once after all removals, followed by a single Elements event.
        this.renumberIndeces();
        firePropertyChange(new PropertyChangeEvent(this, "Elements", oldChildren, this.fChildren.getWithoutDependencies()));
    }
    
    /**
     * Removes the visible children one at a time through remove, each with its own events and undo
     * edits, then drops the remaining hidden children from the list without those calls.
     */
    @Deprecated
    public void clear() {
        for (TinaDocumentElement aElement : this.getChildren()) {
            remove(aElement);
        }
        this.fChildren.clear();
    }
    
    public boolean isVisible() {
        return fIsVisible.get();
    }

    /**
     * Does nothing without a parent or when the flag already holds the requested value. Otherwise
     * the change is announced on the parent, as "Add Element" or "Remove Element", rather than on
     * this element.
     */
    public void setVisible(boolean aIsVisible) {
    	AbstractTinaDocumentElement parent = (AbstractTinaDocumentElement)getParent();
    	if(aIsVisible!=fIsVisible.getWithoutDependencies() && parent != null) {
    		fIsVisible.set(aIsVisible);
    		parent.fireElementVisibilityChangeEvent(this,aIsVisible);
    	}
    }  
    
    private void fireElementVisibilityChangeEvent(AbstractTinaDocumentElement aElement, boolean becomeVisible) {
        if (becomeVisible) {
            // Fired through the parent's firePropertyChange, so the parent's validation runs and
            // the document may be marked changed.
            this.firePropertyChange(new PropertyChangeEvent(this, "Add Element", null, aElement));
        } else {
            this.firePropertyChange(new PropertyChangeEvent(this, "Remove Element", aElement, null));
            
        }
    }
    
    /**
     * True only if this flag and every ancestor's flag are true, so an editable child under a
     * read-only parent reports false.
     */
    public boolean isEditable() {
        if(getParent() != null && fIsEditable.get()) return getParent().isEditable();
        return fIsEditable.get();
    }
    
    /**
     * Changes only this element's flag and fires no event; descendants are affected through
     * isEditable's climb.
     */
    public void setEditable(boolean aIsEditable){
    	fIsEditable.set(aIsEditable);
    }
    
    public String getEditWarning(){
        return this.fEditWarning;
    }
        
    /**
     * Counts visible siblings before aElement in the full child list, which gives its position
     * among visible children; for [A (hidden), B, C], C gets 1. If aElement is not a child, the
     * result is the total number of visible children.
     */
    public int getInsertionIndex(TinaDocumentElement aElement) {
        int index = 0;
        
        for (Iterator i = getChildren(0).iterator(); i.hasNext();) {
            TinaDocumentElement iElement = (TinaDocumentElement) i.next();
            if(iElement == aElement){
                return index;
            }else{
                if(iElement instanceof AbstractTinaDocumentElement){
                    if((Boolean)((AbstractTinaDocumentElement)iElement).fIsVisible.getWithoutDependencies()){
                        index++;
                    }
                }else if(iElement.isVisible()){
                    index++;
                }
            }
        }
        return index;
    }
    
    /**
     * Delegates up to the root, which answers "Unknown" unless a subclass overrides this.
     */
    public String getNameForDiagnostic() {
        if (this.getParent() == null) {
            return "Unknown";
        }
        return this.getParent().getNameForDiagnostic();
    }
    
    /**
     * This element's own diagnostics from DiagnosticManager come first, followed by those of each
     * property in getProperties order.
     */
    public List<Diagnostic> getDiagnostics() {
    	List<Diagnostic> returnDiagnostics = DiagnosticManager.getDiagnostics(this);

    	for(int i = 0; i < this.getProperties().length; i++){
            returnDiagnostics.addAll(this.getProperties()[i].getDiagnostics());
    	}

    	return returnDiagnostics;
    }
    
    /**
     * Do not use this method. Instead call {@link DiagnosticManager#getMaximumDiagnosticSeverity}.
     */
    @Deprecated
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }
    
    public int numberOfDiagnosticsOfSeverity(Severity aSeverity){
        return DiagnosticManager.numberOfDiagnosticsOfSeverity(this, aSeverity);
    }
    
    /**
     * Recursion visits visible children only, so hidden subtrees are not counted.
     */
    public int numberOfDiagnosticsOfSeverity(Severity aSeverity, boolean aIncludeChildrenFlag){
        int count = this.numberOfDiagnosticsOfSeverity(aSeverity);
        
        if(aIncludeChildrenFlag){
            for(TinaDocumentElement td : this.getChildren()){
            	count += td.numberOfDiagnosticsOfSeverity(aSeverity, true);
            }
        }
        return count;
    }
  
    /**
     * Convenience method that sends a diagnostic property change, so anyone listening to the document/element gets the property change.
     * @param aOldDiagnostic
     * @param aNewDiagnostic
     */
    public void diagnosticChange(Diagnostic aOldDiagnostic, Diagnostic aNewDiagnostic) {
        firePropertyChange(new PropertyChangeEvent(this, "Diagnostics", aOldDiagnostic, aNewDiagnostic));
    }
    
    /**
     * Convenience method that sends a diagnostic property change, so anyone listening to the document/element gets the property change.
     * @param aField
     * @param aOldDiagnostic
     * @param aNewDiagnostic
     */
    public void propertyDiagnosticChange(TinaField aField, Diagnostic aOldDiagnostic, Diagnostic aNewDiagnostic) {
        // A new diagnostic is forwarded only when aField is one of this element's properties,
        // compared by reference; a cleared one, with a null new value, is forwarded in every case.
        if(aNewDiagnostic != null){
            for(int i = 0; i < this.getProperties().length; i++){
                if(this.getProperties()[i] == aField){
                	this.diagnosticChange(aOldDiagnostic, aNewDiagnostic);
                    break;
                }
            }
        }else{
        	this.diagnosticChange(aOldDiagnostic, aNewDiagnostic);
        }
    }
    
    /**
     * Recurses through visible children only, giving this element's diagnostics first and then
     * each child subtree's.
     */
    public List<Diagnostic> getDiagnostics(boolean aIncludeChildrenFlag) {
    	List<Diagnostic> returnDiagnostics = this.getDiagnostics();
        if (aIncludeChildrenFlag) {
            for (TinaDocumentElement td : this.getChildren()) {
                returnDiagnostics.addAll(td.getDiagnostics(aIncludeChildrenFlag));
            }
        }
        return returnDiagnostics;
    }
    
    /**
     * Takes the highest severity number over this element and, when asked, its visible subtree,
     * and maps it back to a Severity.
     */
    public Severity getMaximumDiagnosticSeverity(boolean aIncludeChildrenFlag) {
        int returnSeverity = this.getMaximumDiagnosticSeverity().getSeverityNumber();
        
        if (aIncludeChildrenFlag) {
            for (TinaDocumentElement td : this.getChildren()) {
                returnSeverity = Math.max(returnSeverity, td.getMaximumDiagnosticSeverity(aIncludeChildrenFlag).getSeverityNumber());
            }
        }
        return Severity.getSeverityFromNumber(returnSeverity);
    }
       
    public boolean hasErrors(){
        return DiagnosticManager.hasErrors(this);
    }
    
    public boolean hasDiagnostics(){
        return DiagnosticManager.hasDiagnostics(this);
    }
    
    /**
     * Registers the validater as a listener for each watched property name, so it runs only for
     * those names, and repeated adds stay single per name.
     */
    public void addValidater(Validater aValidater) {
    	String[] properties = aValidater.getWatchProperties();

    	for(int i = 0; i < properties.length; i++){
            addPropertyChangeListener(properties[i], aValidater);
    	}
	}
    
    /**
     * Vector allows duplicates, so a validater added twice runs twice.
     */
    public void addMultiObjectValidater(MultiObjectValidater aValidater) {
        this.fValidationListeners.add(aValidater);
   	}
    public void addMultiObjectValidater(MultiObjectStaticValidater aValidater) {
        this.fStaticValidationListeners.add(aValidater);
    }
    
    /**
     * Climbs to the root before any local validater runs, so for a change on a leaf the root's
     * validaters run first and then each level down to this one. Each validater decides through
     * shouldRun, and the original source and name are passed unchanged.
     */
    public void runValidation(Object source, String propName) {
        if(getParent()!=null)
        	getParent().runValidation(source, propName);

        for (MultiObjectValidater validater: fValidationListeners) {
            if(validater.shouldRun(source, propName)) {
            	validater.runValidation(source, propName);
            }
        }
        for (MultiObjectStaticValidater validater: fStaticValidationListeners) {
            if(validater.shouldRun(source, propName)) {
            	validater.runValidation(this, source, propName);
            }
        }
    }
    
    /**
     * Runs every registered validater without asking shouldRun and does not recurse into parents
     * or children; elementInsertedIntoHierarchy calls it after its children.
     */
    protected void runAllValidation() {
        for (MultiObjectValidater validater: fValidationListeners) {
        	validater.runAllValidation();
        }
        for (MultiObjectStaticValidater validater: fStaticValidationListeners) {
        	validater.runAllValidation(this);
        }
    }
    
    /**
     * Delegates value comparison to AbstractTinaField.diff.
     */
    public static boolean diff(Object anObject1, Object anObject2) {
    	return AbstractTinaField.diff(anObject1, anObject2);
    }

    /**
     * A Diffable that is not a TinaDocumentElement gives false, and nothing is recorded.
     */
    public boolean diff(Diffable aDouble) {
    	boolean retVal = false;
    	
    	if (aDouble instanceof TinaDocumentElement) {
            retVal = this.diff((TinaDocumentElement) aDouble);
    	}

    	return retVal;
    }

    /**
     * This is protected so it can be overriden for the purpose of ignore fields that have the same value, but arn't actually the same thing.
     * @param a
     * @param b
     */
    protected boolean diffFields(TinaField a, TinaField b){
        return a.diff(b);
    }
    
    /**
     * Records the pair as a match. If the classes differ, this is marked added and the other
     * removed. Otherwise fields are paired with matches, each differing pair is reported from both
     * sides, unmatched fields of this are added, and leftover fields of the other are removed.
     * Children are diffed afterwards even when the classes differ. Only differing matched fields
     * make the result true; child differences do not change it.
     */
    public boolean diff(TinaDocumentElement aTinaDocumentElement) {
    	boolean retVal = false;
        DifferenceManager.addMatch(this,aTinaDocumentElement);
        if (this.getClass() != aTinaDocumentElement.getClass()) {
        	DifferenceManager.added(this, "difference");
            DifferenceManager.removed(aTinaDocumentElement, "difference");
        } else {
            List thisFields  = Arrays.asList(this.getProperties());
            // Mutable copy, because each matched field is removed from it so it can be paired only
            // once.
            List toFields = new Vector(Arrays.asList(aTinaDocumentElement.getProperties()));
          
            Iterator thisIterator = thisFields.iterator();
            while(thisIterator.hasNext()) {
                TinaField thisField = (TinaField)thisIterator.next();

                Iterator toIterator = toFields.iterator();
                boolean hasMatch = false;
                while (!hasMatch && toIterator.hasNext()) {
                    TinaField toField = (TinaField)toIterator.next();
                    
                    // The first matching candidate wins, and later candidates are not tried.
                    if(thisField.matches(toField)) {
                        hasMatch = true;
                        
                        
                        if (diffFields(thisField, toField)) {
                        	retVal = true;
                        	
                        	
                        	String thisVal;
                        	// A null value and the empty string both appear as [blank] in
                        	// messages.
                        	if (thisField.getValue() == null || 
                                ((Object)"").equals(thisField.getValue())) {
                                thisVal = "[blank]";
                            } else {
                                thisVal = thisField.toString();
                            }
                        	
                        	
                        	String toVal;
                            if (toField.getValue() == null || 
                                ((Object)"").equals(toField.getValue())) {
                                toVal = "[blank]";
                            } else {
                                toVal = toField.toString();
                            }
                            
                            
                            // Recorded twice, once from each field's side, with the message worded
                            // for that side.
                            DifferenceManager.difference(
                                thisField, 
                                toField, 
                                thisVal,
                                toVal,
                                this.getTypeName() + " " +
                                    thisField.getName() + " was changed from " +
                                    toVal + " in " + DifferenceManager.SECOND_DIFFABLE +
                                    " to " + thisVal + " in " + DifferenceManager.FIRST_DIFFABLE);
                                
                            DifferenceManager.difference(
                                toField, 
                                thisField, 
                                toVal,
                                thisVal,
                                aTinaDocumentElement.getTypeName() + " " +
                                    toField.getName() + " was changed from " +
                                    thisVal + " in " + DifferenceManager.FIRST_DIFFABLE +
                                    " to " + toVal + " in " + DifferenceManager.SECOND_DIFFABLE);
                            
                        }
                        // hasMatch is now true, so the inner loop exits without advancing the
                        // iterator again after this removal.
                        toFields.remove(toField);
                    }
                    
                }
                if (!hasMatch) {
                    DifferenceManager.added(
                        thisField, 
                        thisField.getName() + " is in " + this + " but not in " + aTinaDocumentElement);
                }
            }
                
            // Whatever is left was not matched by any field of this element.
            Iterator toIterator = toFields.iterator();
            while (toIterator.hasNext()) {
                TinaField toField = (TinaField)toIterator.next();
            
                DifferenceManager.removed(
                    toField, 
                    toField.getName() + " is in " + DifferenceManager.SECOND_DIFFABLE + " but not in " + DifferenceManager.FIRST_DIFFABLE);
            }
        }
        if (aTinaDocumentElement instanceof AbstractTinaDocumentElement) {
            this.diffChildren((AbstractTinaDocumentElement)aTinaDocumentElement);
        }
        return retVal;
    }
    
    /**
     * Pairs children through matches, which by default means the same class. The first match wins
     * and each pair is diffed recursively. Unmatched children of this are reported added together
     * with their visible descendants, and leftover children of the other are reported removed in
     * the same way. For this [X1, Y] and other [X2], X1 pairs with X2 and Y is reported added.
     */
    protected void diffChildren(AbstractTinaDocumentElement aTinaDocumentElement) {

        List thisChildren = this.getChildrenForDiff();
        List toChildren = aTinaDocumentElement.getChildrenForDiff();
         
        Iterator thisChildrenIterator = thisChildren.iterator();
        while (thisChildrenIterator.hasNext()) {
            TinaDocumentElement thisTinaDocumentElement = (TinaDocumentElement)thisChildrenIterator.next();
            
            Iterator toChildrenIterator = toChildren.iterator();
            boolean hasMatch = false;
            while (toChildrenIterator.hasNext() && !hasMatch) {
                TinaDocumentElement toTinaDocumentElement = (TinaDocumentElement)toChildrenIterator.next();
                if (thisTinaDocumentElement.matches(toTinaDocumentElement)) {
                    thisTinaDocumentElement.diff(toTinaDocumentElement);
                    hasMatch = true;
                    // The loop exits right after, since hasMatch is true; in the base class
                    // toChildren is a fresh copy from getChildren, so the real child list is
                    // untouched.
                    toChildren.remove(toTinaDocumentElement);
                }
            }
            if (!hasMatch) {
                // add this element and its children to the added list
                DifferenceManager.added(thisTinaDocumentElement, thisTinaDocumentElement + " is in " + DifferenceManager.FIRST_DIFFABLE + 
                        " but not in " + DifferenceManager.SECOND_DIFFABLE);
                // getChildren(Class) returns all visible descendants, so the whole visible subtree
                // is reported, but it is not diffed further.
                Iterator thisChildIterator = thisTinaDocumentElement.getChildren(TinaDocumentElement.class).iterator();
                while (thisChildIterator.hasNext()) {
                    TinaDocumentElement thisChildTde = (TinaDocumentElement)thisChildIterator.next();
                    DifferenceManager.added(thisChildTde, thisChildTde + " is in " + DifferenceManager.FIRST_DIFFABLE + 
                        " but not in " + DifferenceManager.SECOND_DIFFABLE);
                }
            }
        }
        Iterator toChildrenIterator = toChildren.iterator();
        while (toChildrenIterator.hasNext()) {
            TinaDocumentElement toTinaDocumentElement = (TinaDocumentElement)toChildrenIterator.next();
            DifferenceManager.removed(toTinaDocumentElement, toTinaDocumentElement + " is in " + DifferenceManager.SECOND_DIFFABLE + 
                " but not in " + DifferenceManager.FIRST_DIFFABLE);
            Iterator toChildIterator = toTinaDocumentElement.getChildren(TinaDocumentElement.class).iterator();
            while (toChildIterator.hasNext()) {
                TinaDocumentElement toChildTde = (TinaDocumentElement)toChildIterator.next();
                DifferenceManager.removed(toChildTde, toChildTde + " is in " + DifferenceManager.SECOND_DIFFABLE + 
                    " but not in " + DifferenceManager.FIRST_DIFFABLE);
            }
        }
    }
    
    /**
     * Visible children by default; subclasses can change which children are compared.
     */
    protected List<TinaDocumentElement> getChildrenForDiff() {
    	return getChildren();
    }

    /**
     * Two elements pair when their concrete classes are equal; their field values play no part.
     */
    public boolean matches(Diffable aDouble) {
    	return getClass().equals(aDouble.getClass());
    }
    
    /**
     * Compares the highest diagnostic severity, optionally over visible children, with the level
     * of Diagnostic.ADDED.
     */
    public boolean hasDifferences(boolean aWithChildrenFlag) {
        return getMaximumDiagnosticSeverity(aWithChildrenFlag).getSeverityNumber() 
            >= Diagnostic.ADDED.getSeverityNumber();
    }
    
    /**
     * Writes the report to the file aFileName inside the directory aFilePath.
     */
    public void reportDifferences(File aFilePath, String aFileName) {
        File outfile = new File(aFilePath,aFileName);
        DifferenceManager.reportDifferences(outfile);
    }
    
    /**
     * Set whether this element is visible in heirarchical editors.
     */
    public void setVisibleInHeirarchicalEditor(boolean aValue){
        // Fires only on a real change, with the negated new value as the old value.
        if(this.fIsVisibleInHeirarchy.getWithoutDependencies() != aValue){
        	fIsVisibleInHeirarchy.set(aValue);
        	firePropertyChange(new PropertyChangeEvent(this, "is visible in heirarchy", !aValue, aValue));
        }
    }
    
    public boolean isVisibleInHeirarchalEditor(){
    	return fIsVisibleInHeirarchy.get();
    }

    /**
     * Initialized with the other instance fields before the constructor body runs, so it exists
     * before Cosi.completeInitialization is called.
     */
    protected TinaCosiStringField fLabel = new TinaCosiStringField(this, LABEL, false);


    
}
