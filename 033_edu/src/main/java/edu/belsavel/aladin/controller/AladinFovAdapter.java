package edu.belsavel.aladin.controller;

import edu.belsavel.fov.model.AllFovMember;

import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * Listens to a TreeModel and notifies Aladin when FovModels have been added or
 * removed.
 */

public class AladinFovAdapter implements TreeModelListener {
	
	AladinFovVisualizer fVisualizer = null;
	Vector<TreeModel> fTreeModels = new Vector<TreeModel>();
	TreeModel fPrimaryModel = null;
	
	public AladinFovAdapter(AladinFovVisualizer aVisualizer) {
		fVisualizer = aVisualizer;
	}
	
	/**
	 * Recursively collect all nodes that represent FovModels.
	 * @param theNodes
	 * @param theModel
	 * @param theParent
	 * @param addFirst whether to add theParent itself before its first child
	 */
	protected void collectAllFovMembers(Collection<Object> theNodes, TreeModel theModel,
			Object theParent, boolean addFirst) {
		// Walks the subtree in pre-order, so each node is followed by its descendants. theParent
		// is added only when it has at least one child, and only if addFirst is set. Example: root
		// R with children A (child a1) and B, addFirst true, gives R, A, a1, B; a leaf R with
		// addFirst true adds nothing.
		int nchildren = theModel.getChildCount(theParent);
		for (int ichild = 0; ichild < nchildren; ichild++) {
			Object child = theModel.getChild(theParent, ichild);
			if (ichild == 0 && addFirst) {
				theNodes.add(theParent);
			}
			theNodes.add(child);
			collectAllFovMembers(theNodes, theModel, child, false);
		}
	}
	
	/**
	 * Add the given tree model to our list of models to synchronize with.
	 * The first model added is considered the "primary" model; its root node
	 * is not collected during synchronization.
	 * @param theModel
	 */
	public void addTreeModel(TreeModel theModel) {
		// Only the first model ever added becomes primary; later calls never replace it. A model
		// added twice is walked twice during synchronization.
		if (fPrimaryModel == null)
			fPrimaryModel = theModel; 
		fTreeModels.add(theModel);
	}
	
	/**
	 * Collect the members of all watched tree models and pass them to the visualizer.
	 */
	public void synchronizeWithTreeModel() {
		// Rebuilds the whole member list on every call. The primary root is always left out; other
		// roots are included only when they have children.
		Vector<Object> members = new Vector<Object>();
		for (TreeModel model : fTreeModels) {
		collectAllFovMembers(members, model, model.getRoot(), model != fPrimaryModel);
		}
		fVisualizer.synchronizeAllFovs(members);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
	 */
	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Object[] nodes = e.getChildren();
		for (int i=0; i<nodes.length; i++) {
			// Every inserted child must be an AllFovMember, or the cast throws ClassCastException.
			AllFovMember member = (AllFovMember)nodes[i];
			fVisualizer.add(member);
		}		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
	 */
	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		TreeModel source = (TreeModel)e.getSource();
		Object[] nodes = e.getChildren();
		for (int i=0; i<nodes.length; i++) {
			AllFovMember member = (AllFovMember)nodes[i];
			fVisualizer.remove(member);
			// The removed node's descendants leave the visualizer with it.
			Vector<Object> descendants = new Vector<Object>();
			collectAllFovMembers(descendants, source, member, false);
			for (Object descendant : descendants) {
				fVisualizer.remove((AllFovMember)descendant);
			}
		}				
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent)
	 */
	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		TreeModel source = (TreeModel)e.getSource();
		// Any structure change resyncs every watched model, not just the event source.
		synchronizeWithTreeModel();
	}


}
