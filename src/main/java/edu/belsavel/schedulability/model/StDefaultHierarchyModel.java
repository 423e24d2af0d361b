/*
 * A Swing tree model whose root has one child per display visit; getDisplayVisits reads those
 * children in order. A visit's subtree is found through the node the visit itself reports, not by
 * searching from the root. Id lookup is a depth-first search that stops at the first match. Type
 * lookup collects every match in pre-order.
 */
package edu.belsavel.schedulability.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class StDefaultHierarchyModel extends DefaultTreeModel implements StHierarchyModel {
    private static final long serialVersionUID = 1L;

    public StDefaultHierarchyModel() {
        // The root is an StSchedulabilityTreeNode built with no arguments.
        super(new StSchedulabilityTreeNode());
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeModel#setRoot(javax.swing.tree.TreeNode)
     */
    @Override
    public void setRoot(TreeNode newRoot) {
        // The cast makes a root that is not an StTypedTreeNode fail with ClassCastException before
        // it is set.
        super.setRoot((StTypedTreeNode) newRoot);
    }

    /**
     * The array has one entry per root child, in child order.
     */
    public StDisplayVisit[] getDisplayVisits() {
        TreeNode rootNode = (TreeNode) getRoot();
        StDisplayVisit[] accumulator =
            new StDisplayVisit[rootNode.getChildCount()];

        for (int i = 0; i < rootNode.getChildCount(); i++) {
            StTypedTreeNode currentChild =
                    (StTypedTreeNode) rootNode.getChildAt(i);
            accumulator[i] = currentChild.getDisplayVisit();
        }

        return accumulator;
    }

    public StTypedTreeNode getRootForDisplayVisit(StDisplayVisit stDisplayVisit) {
        // Returns whatever node the visit holds, whether or not it is attached under this model's
        // root.
        return stDisplayVisit.getTreeNode();
    }

    /**
     * The root node of the subtree of the given item of the display (a display visit).
     */
    public StTypedTreeNode getRootSchedulabilityData(StSchedulabilityData data) {
        // data must be an StDisplayVisit, or the cast throws ClassCastException.
        return getRootForDisplayVisit((StDisplayVisit) data);
    }

    public StTypedTreeNode getNodeForId(StDisplayVisit stDisplayVisit, String id) {
        return searchTreeForNode(getRootForDisplayVisit(stDisplayVisit),
                id);
    }

    /*
     * Goes through all the tree nodes to find the supplied one
     */
    protected StTypedTreeNode searchTreeForNode(StTypedTreeNode currentNode,
            String id) {
        // Checks currentNode before its children and returns the first match in pre-order, or
        // null. Every visited node must have a non-null id, since getId().equals is called on it.
        StTypedTreeNode foundNode = null;

        if (currentNode.getId().equals(id)) {
            foundNode = currentNode;
        } else {
            Enumeration childrenEnumeration = currentNode.children();

            while (childrenEnumeration.hasMoreElements() && foundNode == null) {
                StTypedTreeNode currentChild =
                        (StTypedTreeNode) childrenEnumeration.nextElement();
                foundNode = searchTreeForNode(currentChild, id);
            }
        }

        return foundNode;
    }

    /*
     * Get the nodes for a type
     */
    public StTypedTreeNode[] getNodesForType(StDisplayVisit stDisplayVisit,
            int rootType) {
        StTypedTreeNode[] rootNodeArray = null;
        StTypedTreeNode displayVisitRoot =
        getRootForDisplayVisit(stDisplayVisit);

        // A visit without a tree node yields an empty array instead of null.
        if (displayVisitRoot != null) {
            List rootNodeList = getNodesForType(displayVisitRoot, rootType);
            rootNodeArray =
                    (StTypedTreeNode[]) rootNodeList.toArray(new StTypedTreeNode[rootNodeList.size()]);
        } else {
            rootNodeArray = new StTypedTreeNode[0];
        }

        return rootNodeArray;
    }

    /**
     * Recursively collects the nodes of the given type.
     * 
     * @param currentNode The node where we are going to start searching
     * @param rootType The node type to look for
     */
    protected List getNodesForType(StTypedTreeNode currentNode, int rootType) {
        // Pre-order: a node comes before its descendants. For example, a type-2 root with children
        // A (type 3) and B (type 2) gives [root, B] for type 2.
        List rootList = new ArrayList();

        if (currentNode.getNodeType() == rootType) {
            rootList.add(currentNode); // This node has the requested type
        }

        if (currentNode.getChildCount() > 0) {
            Enumeration childrenEnumeration = currentNode.children();

            while (childrenEnumeration.hasMoreElements()) {
                StTypedTreeNode currentChild =
                        (StTypedTreeNode) childrenEnumeration.nextElement();
                rootList.addAll(getNodesForType(currentChild, rootType));
            }
        }

        return rootList;
    }
}
