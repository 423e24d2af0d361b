/*
 * Mirrors field-of-view members from one or more Swing tree models into a visualizer, keeping it
 * current as the trees change. Models are registered with addTreeModel, and the first one
 * registered becomes the primary model. A full sync walks every model and hands the collected
 * nodes to the visualizer in one call. Insert events add nodes one by one, remove events drop a
 * node and its whole subtree, and structure changes trigger a full resync.
 */
package edu.belsavel.aladin.controller;

import edu.belsavel.fov.model.AllFovMember;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

public class AladinFovAdapter implements TreeModelListener {
	AladinFovVisualizer fVisualizer = null;

	Vector<TreeModel> fTreeModels = new Vector<>();
	TreeModel fPrimaryModel = null;
	public AladinFovAdapter(AladinFovVisualizer visualizer) {
		fVisualizer = visualizer;
	}
	/**
	 * Depth-first, pre-order walk of a subtree. The starting node is added only when collectParent
	 * is set and it has at least one child, just before its first child. For example, a root with
	 * children A and B yields [root, A, A's descendants, B, B's descendants], while a childless
	 * root yields nothing.
	 */
	protected void collectAllFovMembers(Collection list, TreeModel model, Object node, boolean collectParent) {
		int count = model.getChildCount(node);
		for (int i=0; i<count; i++) {
			Object child = model.getChild(node, i);
			if (i == 0 && collectParent) {
				list.add(node);
			}
			list.add(child);
			collectAllFovMembers(list, model, child, false);
		}
	}
	
	public void addTreeModel(TreeModel model) {
		// Only the first model registered becomes primary, and its root is left out of
		// synchronization.
		if (fPrimaryModel == null) {
			fPrimaryModel = model;
		}
		fTreeModels.add(model);
	}
	public void synchronizeWithTreeModel() {
		Vector all = new Vector();
		Iterator iter = fTreeModels.iterator();
		while (iter.hasNext()) {
			TreeModel model = (TreeModel)iter.next();
			collectAllFovMembers(all, model, model.getRoot(), model != fPrimaryModel);
		}
		fVisualizer.synchronizeAllFovs(all);
	}
	public void treeNodesChanged(TreeModelEvent e) {
	}

	public void treeNodesInserted(TreeModelEvent e) {
		Object[] kids = e.getChildren();
		for (int i=0; i<kids.length; i++) {
			// Only the direct children in the event are added, not their descendants.
			AllFovMember kid = (AllFovMember)kids[i];
			fVisualizer.add(kid);
		}
	}

	public void treeNodesRemoved(TreeModelEvent e) {
		TreeModel model = (TreeModel)e.getSource();
		Object[] kids = e.getChildren();
		for (int i=0; i<kids.length; i++) {
			AllFovMember kid = (AllFovMember)kids[i];
			fVisualizer.remove(kid);
			Vector<Object> descendants = new Vector<>();
			// Walks the removed node's subtree through the same model so its descendants also
			// leave the visualizer.
			collectAllFovMembers(descendants, model, kid, false);
			for (Object descendant : descendants) {
				fVisualizer.remove((AllFovMember)descendant);
			}
		}
	}

	public void treeStructureChanged(TreeModelEvent e) {
		TreeModel model = (TreeModel)e.getSource();
		// Rebuilds the whole visualizer state instead of applying the change as a diff.
		synchronizeWithTreeModel();
	}

}
