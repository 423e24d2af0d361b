package edu.belsavel.tina.model;

import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.table.TableRow;
import edu.belsavel.util.DnDJTree.TreeDragSource;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.DifferenceReporter;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * Elements of a Tina hierarchy implement this interface. This interface, together with TinaDocument define a Silly Sexy DOM (SSD).
 */
public interface TinaDocumentElement extends Cloneable, TreeDragSource, TableRow, TinaCSHelp, JdomBinding, Comparable<TinaDocumentElement>, PropertyChangeDispatcher, Serializable, Diagnosable, DifferenceReporter, FormModel {

	/**
	 * Property names recognized by this element, in addition to those listed in FormElement
	 */
	public static final String PROPERTIES = "Properties";
	/**
	 * Property names recognized by this element.
	 */
	public static final String ELEMENTS = "Elements";
	/**
	 * Property names used when children are added, removed or re-parented. Listeners match on this
	 * exact text.
	 */
	public static final String ADDELEMENT = "Add Element";
	public static final String REMOVEELEMENT = "Remove Element";
	public static final String PARENT = "Parent";
	/**
	 * Property name for the concrete type name returned by getTypeName.
	 */
	public static final String TYPE_PROPERTY_NAME = "Type Name";
	
	/**
	 * Values for the limit argument of the getChildren methods
	 * VISIBLE - Return children that should be displayed in hierarchial editors
	 * HIDDEN - Return children that should not be feft hidden from hierarchial editors
	 */
	public static final int ALL = 0;
	/**
	 * ALL (0), VISIBLE (1) and HIDDEN (2) are the accepted inputLimit values for the getChildren,
	 * getAllChildren and typed getChildren overloads that take a limit.
	 */
	public static final int VISIBLE = 1;
	public static final int HIDDEN = 2;
	
	/**
	 * Dynamic support for internal bookkeeping
	 */
	public int getNextObjectId();
	/**
	 * getObjectId returns this element's own id, while getNextObjectId hands out the next one.
	 */
	public int getObjectId();

	/**
	 * Return the Actions available for this Document Element.
	 */
	Action[] getActions();

	/**
	 * Return the GroupingActions available in document hierarchy for this DocumentElement.
	 */
	GroupingAction[] getGroupingActions();

	/**
	 * Return a representative TreeNode to act as a cookie in jtrees that display this element.
	 * 
	 * @deprecated We prefer hierarchy. TinaDocumentElements are themselves TreeNodes
	 */
	@Deprecated
	TreeNode getTreeNode();

	/**
	 * Save the state of tool instances that use a document element so those instances can be restored later.
	 * 
	 * @param inputToolName
	 *            The tool's name
	 * @param inputJdomBindingInstance
	 *            The toolData referenced by the tool's name.
	 */
	void putToolData(String inputToolName, JdomBinding inputJdomBindingInstance);

	/**
	 * Retrieve the "state of tool instances I use given a tool name." If the input tool's name
	 * does not match a name associated with a tool data element used by an element of the document,
	 * then the return value is null. If the document has different kinds of elements, each with
	 * its own JdomBinding object, then more than one instance of a tool using an element may create
	 * respective JdomBinding objects to save its state.
	 * 
	 * @param inputToolName
	 *            The tool's name
	 * @return The JdomBinding instance
	 */
	JdomBinding getToolData(String inputToolName);

	/**
	 * Put a transient (i.e. document data) instance for a tool.
	 * 
	 * @param inputToolName
	 *            The tool's name
	 * @param inputObject
	 *            An object instance
	 */
	void putTemporaryToolData(String inputToolName, Object inputObject);

	/**
	 * Get a transient (i.e. document data) instance for a tool.
	 * 
	 * @param inputToolName
	 *            The tool's name
	 * @return An object instance
	 */
	Object getTemporaryToolData(String inputToolName);

	/**
	 * Return the concrete type name of this instance.
	 */
	String getTypeName();

	/**
	 * Return a subset of this elements FormCell's.
	 */
	TinaField[] getProperties();

	/**
	 * Return a tooltip text tailored to this element.
	 */
	String getElementSpecificToolTipText();

	/**
	 * This label would be used to provide a label in a Hierarchial Editor
	 */
	String getHierarchialEditorLabel();
	
	/**
	 * Return a named property.
	 */
	Object getNamedProperty(Object inputKey);

	/**
	 * Set a named property, such a name matching an AMS keyword (e.g) "WindowMode".
	 */
	void setNamedProperty(Object inputKey, Object inputValue);

	/**
	 * Return a named property.
	 */
	Object getNamedProperty(String inputKey) throws Exception;

	/**
	 * Set a named property, such a name matching an AMS keyword (e.g) "WindowMode".
	 */
	void setNamedProperty(String inputKey, Object inputValue);
	
	/**
	 * Return a Vector of TinaDocumentElements which are considered children of this element for the purposes of a tree.
	 */
	Vector<TinaDocumentElement> getChildren();

	/**
	 * Return a Vector of TinaDocumentElements which are considered children of this element for the purposes of a tree.
	 */
	Vector<TinaDocumentElement> getChildren(int inputLimit);

	/**
	 * Same as getGetChildren except method is recursive if element has any children so the return is all descendant elements
	 */
	Vector<TinaDocumentElement> getAllChildren();

	/**
	 * Same as getGetChildren except method is recursive if element has any children so the return is all descendant elements
	 */
	Vector<TinaDocumentElement> getAllChildren(boolean inputIncludeSelf);

	/**
	 * Same as getGetChildren except method is recursive (if element has any children) and includes self  if requested
	 */
	Vector<TinaDocumentElement> getAllChildren(boolean inputIncludeSelf, int inputLimit);

	/**
	 * Same as getGetChildren(TinaDocumentElement[]) but returns LIST of specified types
	 */
	<T> List<T> getChildren(Class<T> classTypeFilter);
	
	/**
	 * Same as getGetChildren(TinaDocumentElement[]) but returns LIST of specified types
	 */
	<T> List<T> getChildren(Class<T> classTypeFilter, int inputLimit);

	/**
	 * Sets the parent to the input value.
	 */
	void setParent(TinaDocumentElement inputParent);

	/**
	 * Return the parent
	 */
	TinaDocumentElement getParent();

	/**
	 * Return the prime container for the supplied element. This will return the first ancestor that is not a group, observation, or proposal. *
	 */
	TinaDocumentElement getPrimeContainer();

	/**
	 * Return first valid parent with isVisible true
	 */
	TinaDocumentElement getVisible();

	/**
	 * Same as getParent but returns a LIST of ancestors of specified type
	 */
	<T> List<T> getAncestors(Class<T> classTypeFilter);

	/**
	 * Same as getParent but returns the first ancestor of specified type, or null.
	 */
	<T> T getFirstAncestor(Class<T> classTypeFilter);

	/**
	 * Same as getParent but returns a LIST of ancestors of specified type therefore getRelatives may return both parents and children.
	 */
	<T> List<T> getRelatives(Class<T> classTypeFilter);

	/**
	 * Add this document element to a Tina Document. Document provides access to more global services such as EditHistory and Import/Export.
	 */
	void setTinaDocument(TinaDocument inputDocument);

	/**
	 * Report that this element has been inserted into a hierarchy
	 */
	void elementInsertedIntoHierarchy();

	/**
	 * Report that this element has been removed from a hierarchy
	 */
	void elementRemovedFromHierarchy();

	/**
	 * Fetch the TinaDocument interface that this element is part of
	 */
	TinaDocument getTinaDocument();

	/**
	 * Deep clone. Not for use after add() to parent, unless you also call setTinaDocument() after the add().
	 */
	Object clone() throws CloneNotSupportedException;

	/**
	 * Add a non specific PropertyChange Listener.
	 */
	void addPropertyChangeListener(String inputName, PropertyChangeListener inputListener);

	/**
	 * Remove a PropertyChange Listener.
	 */
	void removePropertyChangeListener(String inputName, PropertyChangeListener inputListener);

	/**
	 * Fetch an icon for this object, or null.
	 */
	Icon getIcon();

	/**
	 * Resets the object number and returns the next number. Used to reset the series to maintain the numbering scheme.
	 */
	int setNumber(int inputStartingNumber);

	/**
	 * Return a string that will serve as the root of the name returned by getTreeName().
	 */
	String getLabel();

	/**
	 * Replaces the default label.
	 */
	void setLabel(String inputLabel);

	/**
	 * Returns true if this element causes group or observation number switches on export
	 */
	boolean getConsumesMultipleIndeces();

	/**
	 * Control if this element causes group or observation number switches on export
	 */
	void setConsumesMultipleIndeces(boolean inputConsumesMultipleIndeces);

	/**
	 * Used by the draw routines to field number objects as they are drawn
	 */
	void renumberIndeces();

	/**
	 * Add an element to the end of the container. Initialize element numbers requiring numbers.
	 */
	void add(TinaDocumentElement inputElement, boolean inputInitialize);

	/**
	 * Inserts an element into the container at the specified index. Initialize element numbers requiring numbers.
	 */
	void insert(TinaDocumentElement inputElement, int inputElementNo, boolean inputInitialize);

	/**
	 * Return the index of this element with respect to its parent
	 */
	int indexOf(TinaDocumentElement inputElement);

	/**
	 * Remove element from container. If group or observation, then renumber below index. If not group or observation, renumber all if index equals object's number.
	 */
	void remove(TinaDocumentElement inputElement);

	/**
	 * Remove multiple elements that need not be an ancestor of this element and assumes the elements are one per branch.
	 */
	void remove(List<? extends TinaDocumentElement> inputList);

	/**
	 * Returns the state that this element wishes to be displayed or printed.
	 */
	boolean isVisible();

	/**
	 * Set the state that this element wishes to be displayed or printed.
	 */
	void setVisible(boolean inputVisibility);

	/**
	 * Return the list of current diagnostics
	 */
	List<Diagnostic> getDiagnostics(boolean inputDeep);

	/**
	 * Respond to an update in diagnostic of a property
	 */
	void propertyDiagnosticChange(TinaField inputSource, Diagnostic inputOldValue, Diagnostic inputNewValue);

	/**
	 * Return the most severe diagnostic for this object
	 * @deprecated getDiagnostics eliminates the use of this method
	 */
	@Deprecated
	Severity getMaximumDiagnosticSeverity(boolean inputDeep);

	/**
	 * Run the method annotated with the given annotation, and all other such methods in this class and its superclasses.
	 */
	void runValidation(Object inputWhen, String inputScope);

	/**
	 * Initiate a clean up on the diagnostic manager
	 */
	public void clearDiagnostics();

	/**
	 * Return true if a cut operation in the UI is allowed
	 */
	boolean isCutAcceptable();

	/**
	 * Return true if a copy operation in the UI is allowed
	 */
	boolean isCopyAcceptable();

	/**
	 * Return true if a paste operation in the UI is allowed
	 */
	boolean isPasteAcceptable();

	/**
	 * Return true if a delete operation in the UI is allowed
	 */
	boolean isDeleteAcceptable();

	/**
	 * Return true if a ungroup operation in the UI is allowed
	 */
	boolean isUngroupAcceptable();

	/**
	 * Delete the child elements of this element.
	 */
	boolean deleteChildren();

	/**
	 * Cut the child elements of this element.
	 */
	boolean cutChildren();

	/**
	 * If copy, cut or paste operations are not permitted, a reason may be forhcoming as to why.
	 * 
	 * @return String
	 */
	String getCutCopyPasteMsg();

	/**
	 * Answers whether this object will accept a drop of a given document element at the at the indicated location or not.
	 * 
	 * @param inputDropElement
	 *            here is what would be dropped
	 * @param inputInsertAtIndex
	 *            where it would be dropped relative to this object's sub elements; -1 means append
	 * @return boolean wether or not a drop at the specified location would be accepted
	 */
	boolean isDropAcceptable(TinaDocumentElement inputDropElement, int inputInsertAtIndex);

	/**
	 * Attempts to add a given document element to this objects child list at the location specified.
	 * 
	 * @param inputDropElement
	 *            here is what would be dropped
	 * @param inputInsertAtIndex
	 *            where it would be dropped relative to this object's sub elements; -1 means append
	 */
	void drop(TinaDocumentElement inputDropElement, int inputInsertAtIndex);

	/**
	 * Return whether or not the element should be considered editable
	 */
	boolean isEditable();
	
	/**
	 * Set whether or not the element should be considered editable given certain circumstances
	 */
	void setEditable(boolean inputEditable);
	
	/**
	 * If an element is marked not editable, it may be given a reason - this should be a sentence phrase that 
	 * will be shown to the user.
	 */
	String getEditWarning();

	/**
	 * Returns the insertion index for a prospective insertion of inputInsertionElement to a document model heirarchy respective to this element.
	 * A vanilla return from this method is
	 * (((inputDescendantClosestToRoot -> getParent) == this ) ? (inputDescendantClosestToRoot -> get index)
	 * +
	 * ((inputDescendantClosestToRoot -> inputInsertionElement -> getInsetionIndex( inputDescendantClosestToRoot )) :
	 * -1); 
	 * It is meant to be overridden according to the application. For example, I add an element to a group object, but the drag operation
	 * is particular to one of these elements mapping to a specific position amsong a hidden child. Another example: I am adding an observation
	 * element to a context above a sibling group object, but the drop operation is meant to add the element as a grand child to the group object
	 * not as a child of the context.
	 */
	int getInsertionIndex(TinaDocumentElement inputInsertionElement);

	/**
	 * Return whether or not the element should be considered visible in a Hierarchial Editor
	 */
	boolean isVisibleInHeirarchalEditor();
}
