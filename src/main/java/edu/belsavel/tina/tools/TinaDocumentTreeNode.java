package edu.belsavel.tina.tools;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaTreeNodeListener;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.util.DnDJTree.TreeDragSource;
import edu.belsavel.util.DnDJTree.TreeDropTarget;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class TinaDocumentTreeNode extends DefaultMutableTreeNode implements PropertyChangeListener, TreeDragSource,
		TreeDropTarget {

	public static TinaDocumentTreeNode getTreeNode(TinaDocumentElement iDocumentElement) {
		return (TinaDocumentTreeNode) iDocumentElement.getTreeNode();
	}

	public static <T extends TinaDocumentElement> void registerAdapter(Class<? extends TinaTreeRules> iInfoClass, Class<T> iElementClass) {
		TinaAdapterFactory.registerTinaAdapter(iInfoClass, iElementClass, TinaTreeRules.class);
	}

	private final Set<TinaTreeNodeListener> fListeners = Sets.newLinkedHashSet();

	protected final TinaDocumentElement fElement;
	protected final TinaTreeRules fElementTreeInfo;

	private final Constraint fTreeNodeUpdateConstraint = new TreeNodeUpdateConstraint();

	public TinaDocumentTreeNode(TinaDocumentElement iElement) {
		super(iElement);
		fElement = iElement;
		fElementTreeInfo = fElement.getTreeRules();
		iElement.addPropertyChangeListener(this);
		// Initialization of the constraint is delayed until completeInitialization runs below,
		// after all fields of this node are set.
		Cosi.delayInitialization(fTreeNodeUpdateConstraint);
		Cosi.completeInitialization(this, TinaDocumentTreeNode.class);
	}

	@Override
	public TinaDocumentElement getUserObject() {
		return (TinaDocumentElement) super.getUserObject();
	}

	public Collection<TinaTreeNodeListener> getListeners() {
		return Collections.unmodifiableSet(fListeners);
	}

	/**
	 * Adds a listener to be notified of insertions, removals and changes of this node and its children.
	 * 
	 * @param iTreeModel
	 *            the listener to add; must not be <code>null</code>.
	 */
	public void addListener(TinaTreeNodeListener iTreeModel) {
		MessageLogger.getInstance().writeVerboseInfo(this, iTreeModel + " is now listening to " + this);
		fListeners.add(Preconditions.checkNotNull(iTreeModel));
	}

	public void removeListener(TinaTreeNodeListener iListener) {
		MessageLogger.getInstance().writeVerboseInfo(this, iListener + " has stopped listening to " + this);
		fListeners.remove(iListener);
	}

	/**
	 * Inserts a child node at a particular index in the child array, unless it is already a child of this node, and notifies all the
	 * listeners that the node was added and what its index was.
	 * 
	 * @param iNode
	 *            the <code>TinaDocumentTreeNode</code> to insert.
	 * @param iPosition
	 *            the index in the child array at which to insert the node.
	 */
	public void insert(TinaDocumentTreeNode iNode, int iPosition) {
		// Inserting a node that is already a child does nothing and fires no events, so a repeated
		// "Add Element" event cannot duplicate a node.
		if (!isNodeChild(iNode)) {
			MessageLogger.getInstance().writeVerboseInfo(this, " Inserted " + iNode + " (" + iNode.hashCode() + ") to " + this + " (" + hashCode()
					+ ") at " + iPosition + " (has children: " + getChildCount() + ")");
			super.insert(iNode, iPosition);
			fireTreeNodeInserted(iNode);
			fireReload();
		}
	}

	public boolean isNodeChild(TinaDocumentTreeNode iNode) {
		return iNode == null ? false : iNode.parent == this;
	}

	/**
	 * Removes <code>iNode</code> from this node's child array if it is a child of this node, giving it a null parent, and notifies all
	 * the listeners that the node was removed.
	 * 
	 * @param iNode
	 *            the <code>TinaDocumentTreeNode</code> to remove
	 */
	public void remove(TinaDocumentTreeNode iNode) {
		// iNode is dereferenced for logging before the child check, so a null node throws here
		// rather than being ignored.
		MessageLogger.getInstance().writeVerboseInfo(this, " Removing " + iNode + " (" + iNode.hashCode() + ") from " + this + " (" + hashCode()
				+ ") (has children: " + getChildCount() + ")");
		if (isNodeChild(iNode)) {
			// Both indices are taken before the child is removed, because getIndex returns -1 once
			// the node is no longer a child.
			int lIncludeAllIndex = getIndex(iNode, ChildrenMask.INCLUDE_ALL);
			int lVisibleOnlyIndex = getIndex(iNode, ChildrenMask.VISIBLE_ONLY);
			children.remove(iNode);
			iNode.setParent(null);
			fireNodeRemoved(iNode, lIncludeAllIndex, lVisibleOnlyIndex);
		}
	}

	/**
	 * Tells all listeners that <code>iNode</code> was removed from this node at the given indices.
	 */
	private void fireNodeRemoved(TinaDocumentTreeNode iNode, int iIncludeAllIndex, int iVisibleOnlyIndex) {
		for (TinaTreeNodeListener listener : fListeners) {
			// Listeners get the visible-only index first, then the include-all index; an index is
			// -1 when the child was hidden by that mask.
			listener.nodesWereRemoved(this, iVisibleOnlyIndex, iIncludeAllIndex, iNode);
		}
	}

	/**
	 * Asks every listener whose root is this node to reload it.
	 */
	private void fireReload() {
		for (TinaTreeNodeListener listener : fListeners) {
			// Only listeners whose root is this node reload; listeners rooted elsewhere rely on
			// the insertion event alone.
			if (listener.getRoot() == this) {
				listener.reload(this);
			}
		}
	}

	/**
	 * Tells all listeners that <code>iNode</code> was inserted into this node.
	 */
	private void fireTreeNodeInserted(TinaDocumentTreeNode iNode) {
		for (TinaTreeNodeListener listener : fListeners) {
			listener.nodesWereInserted(this,
					getIndex(iNode, ChildrenMask.VISIBLE_ONLY),
					getIndex(iNode, ChildrenMask.INCLUDE_ALL),
					iNode);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent iEvent) {
		// Tree changes must happen on the Swing thread, so events from other threads are queued
		// with invokeLater and applied later, in the order they arrive.
		if (SwingUtilities.isEventDispatchThread()) {
			_propertyChange(iEvent);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					_propertyChange(iEvent);
				}
			});
		}
	}

	private void _propertyChange(PropertyChangeEvent iEvent) {
		// Property names are compared by reference, so only events fired with these same interned
		// literals match; an equal but separately built string falls through to the update
		// constraint.
		if (iEvent.getPropertyName() == "Add Element") {
			TinaDocumentElement lElement = (TinaDocumentElement) iEvent.getNewValue();
			// Only direct children of this node's element are inserted here; an added element
			// whose parent is another element is left to that element's node.
			if (lElement.getParent() == fElement) {
				insertTreeNodes(lElement);
			}
		}
		else if (iEvent.getPropertyName() == "Remove Element") {
			TinaDocumentElement lElement = (TinaDocumentElement) iEvent.getOldValue();
			remove(TinaDocumentTreeNode.getTreeNode(lElement));
		}
		else {
			// Any other property change queues the update constraint with the propagator instead
			// of notifying listeners at once.
			Propagator.addConstraint(fTreeNodeUpdateConstraint);
		}
	}

	/**
	 * Tells tree model listeners that this node changed, reported through its parent when it has one.
	 */
	private void notifyTreeModelChanged() {
		TinaDocumentTreeNode lParent = getParent();
		if (lParent == null) {
			fireNodeChanged(this);
		}
		else {
			// With a parent, the change is reported as parent plus this child, since listeners
			// locate a changed node through its parent.
			this.fireNodeChanged(lParent);
		}
	}

	/**
	 * Tells all listeners that this node changed; if <code>lNode</code> is not this node, it is reported as the parent of the changed
	 * child.
	 */
	private void fireNodeChanged(TinaDocumentTreeNode lNode) {
		for (TinaTreeNodeListener listener : fListeners) {
			if (lNode == this) {
				MessageLogger.getInstance().writeVerboseInfo(this, "Telling " + listener + " that I changed.");
				listener.nodesChanged(lNode, null);
			}
			else {
				MessageLogger.getInstance().writeVerboseInfo(this, "Telling " + listener + " that parent " + lNode + " has child " + this
						+ " which changed.");
				listener.nodesChanged(lNode, this);
			}
		}
	}

	private void insertTreeNodes(TinaDocumentElement iElement) {
		TinaDocumentTreeNode lTreeNode = TinaDocumentTreeNode.getTreeNode(iElement);
		insert(lTreeNode, getInsertionIndex(iElement));
		// Child nodes are inserted after the parent node is attached, so each recursive insert
		// reports indices under a parent that is already in the tree.
		for (TinaDocumentElement lElement : iElement.getChildren()) {
			lTreeNode.insertTreeNodes(lElement);
		}
	}

	/**
	 * Counts active siblings before iElement in the element's full child list. With siblings A
	 * (active), B (inactive), C, the index of C is 1. If iElement is not among the children, the
	 * count of all active children is returned, which places it at the end.
	 */
	public int getInsertionIndex(TinaDocumentElement iElement) {
		int iIndex = 0;
		for (TinaDocumentElement lElement : fElement.getChildren(TinaDocumentElement.ALL)) {
			if (lElement == iElement) {
				return iIndex;
			}

			//	Only active preceding siblings count; abstract elements are checked without recording dependencies.
			if (lElement instanceof AbstractTinaDocumentElement) {
				if (((AbstractTinaDocumentElement) lElement).isActiveWithoutDependencies()) {
					iIndex++;
				}
			}
			else if (lElement.isActive()) {
				iIndex++;
			}
		}
		return iIndex;
	}

	@Override
	public boolean isDragAcceptable() {
		return fElementTreeInfo.isDragAcceptable();
	}

	/**
	 * @see edu.belsavel.util.DnDJTree.TreeDropTarget#isDropAcceptable(javax.swing.tree.DefaultMutableTreeNode, int)
	 */
	@Override
	public boolean isDropAcceptable(DefaultMutableTreeNode iNode, int iInsertAt) {
		TinaDocumentElement iElement = (TinaDocumentElement) iNode.getUserObject();
		// -2 means a drop onto this element; any other position is judged by the parent's rules at
		// this node's index among its parent's children.
		if (iInsertAt == -2) {
			return fElementTreeInfo.isDropAcceptable(iElement, -2);
		}
		else {
			if (fElement.getParent() == null) {
				return fElementTreeInfo.isDropAcceptable(iElement, iInsertAt);
			}
			else {
				return fElement.getParent().getTreeRules().isDropAcceptable(iElement, getParent().getIndex(this));
			}
		}
	}

	/**
	 * Drops <code>iNode</code> either onto this element or into this element's parent next to this element.
	 * <p>
	 * @param iNode
	 *            to drop on this element.
	 * @param iInsertAt
	 *            -2 to drop onto this element, -3 to drop below this element at the same level; any other value drops at this
	 *            element's position in its parent.
	 */
	private void dropIt(DefaultMutableTreeNode iNode, int iInsertAt) {
		TinaDocumentElement iElement = (TinaDocumentElement) iNode.getUserObject();
		if (iInsertAt == -2) {
			fElementTreeInfo.drop(iElement, -2);
		}
		else {
			// The index comes from the parent's count of active preceding siblings, not this
			// node's raw child position, so inactive siblings are skipped.
			int lIndex = getTreeNode(fElement.getParent()).getInsertionIndex(fElement);
			// -3 places the drop one slot after this element, below it at the same level.
			if (iInsertAt == -3) {
				lIndex++;
			}
			fElement.getParent().getTreeRules().drop(iElement, lIndex);
		}
	}

	private String getDropLable(DefaultMutableTreeNode iNode, int iInsertAt) {
		String iDropping = iNode.getUserObject().getClass().getSimpleName();
		String lRecieving = fElement.getClass().getSimpleName();
		// The label ends with "!" when the dragged element belongs to a different document than
		// the receiving one, and "." when both are in the same document.
		String lSuffix = ((TinaDocumentElement) iNode.getUserObject()).getTinaDocument() == this.fElement.getTinaDocument() ? "." : "!";
		if (iInsertAt == -2) {
			return iDropping + " on " + lRecieving + lSuffix;
		}
		else if (iInsertAt == -3) {
			return iDropping + " below " + lRecieving + lSuffix;
		}
		else {
			return iDropping + " next " + lRecieving + lSuffix;
		}
	}

	@Override
	public void drop(DefaultMutableTreeNode iNode, int iInsertAt) {
		AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.DRAG_DROP, getDropLable(iNode, iInsertAt));
		dropIt(iNode, iInsertAt);
	}

	@Override
	public void paste(DefaultMutableTreeNode iNode, int iInsertAt) {
		dropIt(iNode, iInsertAt);
	}

	/**
	 * Returns the index of <code>child</code> in this node's children, counting only children visible according to <code>iMask</code>.
	 * If this node does not contain <code>child</code>, or <code>child</code> is invisible according to <code>iMask</code>, this returns
	 * <code>-1</code>.
	 * <p>
	 * This implementation performs a linear search.
	 * <p>
	 * @param child
	 *            the TreeNode to search for
	 * @return the index of <code>child</code> in this node's children or -1
	 */
	public int getIndex(TinaDocumentTreeNode child, ChildrenMask iMask) {
		// Returns -1 without searching when child is not a child of this node or is hidden by the
		// mask.
		if (!isNodeChild(child) || !iMask.isNodeVisible(child)) {
			MessageLogger.getInstance().writeVerboseInfo(this, "getIndex(" + child + ", " + iMask + ") called. Returning -1");
			return -1;
		}
		int index = 0;
		for (TinaDocumentTreeNode node : this.typedChildren()) {
			if (node == child) {
				MessageLogger.getInstance().writeVerboseInfo(this, "getIndex(" + child + ", " + iMask + ") called. Returning " + index);
				return index;
			}
			// Only children visible under the mask advance the index, so a hidden child before the
			// target does not count.
			if (iMask.isNodeVisible(node)) {
				index++;
			}
		}
		// Reaching this means child passed the parent check but is absent from children, which
		// would need the list to change during the search.
		throw new IllegalStateException("Something went wrong (threading?). child: " + child + " had no index in children: " + children);
	}

	/**
	 * For internal use only. Returns <code>children</code>, but cast as a <code>List&lt;TinaDocumentTreeNode&gt;</code>, or an empty
	 * list when there are no children.
	 */
	@SuppressWarnings("unchecked")
	List<TinaDocumentTreeNode> typedChildren() {
		// DefaultMutableTreeNode leaves children null until the first insert, so a node that never
		// had children yields an empty list.
		if (children == null) {
			return Collections.emptyList();
		}
		else {
			return (List) children;
		}
	}

	/**
	 * Returns whether this node is a leaf according to <code>iMask</code>.
	 */
	public boolean isLeaf(ChildrenMask iMask) {
		return iMask.isLeaf(this);
	}

	@Override
	public TinaDocumentTreeNode getParent() {
		return (TinaDocumentTreeNode) super.getParent();
	}
	
	public TinaDocumentTreeNode getChildAt(int index, ChildrenMask iMask) {
		return iMask.getChildAt(this, index);
	}

	public TinaDocument getTinaDocument() {
		return fElement.getTinaDocument();
	}
	
	public int getChildCount(ChildrenMask iMask) {
		return iMask.getChildCount(this);
	}

	/**
	 * @return true unless the element is embedded.
	 */
	public boolean isElementVisibleInHE() {
		return !(fElement.isEmbedded());
	}

	@Override
	public String toString() {
		return "TinaTreeNode for " + fElement.getHierarchialEditorLabel();
	}

	/**
	 * Refreshes this node in the tree when the element's diagnostics change. The tree notification itself runs on the Swing thread.
	 */
	private class TreeNodeUpdateConstraint extends Constraint {

		private final Runnable fTreeModelChangedRunnable = new TreeModelChangedRunnable();
		private final Runnable fSwingRunnable = new RunWithoutDependencies();

		public TreeNodeUpdateConstraint() {
			super(TinaDocumentTreeNode.this, "Tree Node Changes when diagnostics change");

		}

		@Override
		public void run() {
			// Skips the refresh while the document is loading, or when the element is inactive,
			// embedded or not in a document.
			if (fElement.getTinaDocument() != null && !fElement.getTinaDocument().isLoading() && fElement.isActive() && !fElement.isEmbedded()) {
				// Reading diagnostics inside the constraint records them as a dependency, so this
				// constraint runs again when they change.
				fElement.getDiagnostics();
				if (SwingUtilities.isEventDispatchThread()) {
					fSwingRunnable.run();
				}
				else {
					SwingUtilities.invokeLater(fSwingRunnable);
				}
			}
		}

		@Override
		protected int getPriority() {
			return 40;
		}

		/**
		 * We run GUI updates in swing.
		 */
		private class TreeModelChangedRunnable implements Runnable {

			@Override
			public void run() {
				notifyTreeModelChanged();
			}
		}

		/**
		 * Notifies the tree without recording CoSI dependencies.
		 */
		private class RunWithoutDependencies implements Runnable {

			@Override
			public void run() {
				// The notification runs without dependencies, so listener code touching model
				// state does not become a trigger for this constraint.
				Propagator.runWithoutDependencies(fTreeModelChangedRunnable);
			}
		}

	}

}
