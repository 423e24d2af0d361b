/*
 * Swing tree model over TinaDocumentTreeNode objects that reads child counts, indices and leaf
 * status through a children mask. The same nodes can therefore show only visible children, or all
 * of them. The model registers itself as a listener on every descendant when it is built or given
 * a new root, and on each node inserted later. Node callbacks become Swing events only for nodes
 * the current mask shows, using the index that fits the mask. Changing the mask walks the tree and
 * fires a structure change at each topmost node that has hidden children.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.tree.TinaTreeNodeListener;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TinaDocumentTreeModel extends DefaultTreeModel
        implements TinaTreeNodeListener {
    /**
     * The mask is held in a CosiObject and starts as VISIBLE_ONLY.
     */
    private CosiObject<ChildrenMask> fChildrenMask = new CosiObject<ChildrenMask>(ChildrenMask.VISIBLE_ONLY);
    private final String fModelName;

    public ChildrenMask getChildrenMask() {
        return fChildrenMask.get();
    }

    public void setChildrenMask(ChildrenMask iMask) {
        fChildrenMask.set(iMask);
        // With no root there is nothing to refresh, so only the stored mask changes.
        if (getRoot() != null)
            notifyThatNodeWithHiddenKidsChanged(getRoot());
    }

    /**
     * A node with at least one child not visible in HE gets a single structure-changed event,
     * which refreshes its whole subtree, so no further walk below it is needed. Otherwise the walk
     * goes on into its visible children only. For example, a root with visible A and hidden B
     * fires once for the root. A root whose visible child A has a hidden child fires once, for A.
     */
    private void notifyThatNodeWithHiddenKidsChanged(TinaDocumentTreeNode iFireForMe) {
        Enumeration lKids = iFireForMe.children();
        boolean lFireForMe = false;
        while (!lFireForMe && lKids.hasMoreElements()) {
            Object lKid = lKids.nextElement();
            if (lKid instanceof TinaDocumentTreeNode) {
                TinaDocumentTreeNode lNode = (TinaDocumentTreeNode) lKid;
                if (!lNode.isElementVisibleInHE())
                    lFireForMe = true;
            }
        }

        if (lFireForMe) {
            nodeStructureChanged(iFireForMe);
        } else {
            Enumeration lKid2s = iFireForMe.children();
            while (lKid2s.hasMoreElements()) {
                Object lKid = lKid2s.nextElement();
                if ((lKid instanceof TinaDocumentTreeNode) && (((TinaDocumentTreeNode) lKid).isElementVisibleInHE())) {
                    notifyThatNodeWithHiddenKidsChanged((TinaDocumentTreeNode) lKid);
                }
            }
        }
    }

    @Override
    public void setRoot(TreeNode iRoot) {
        // Only TinaDocumentTreeNode roots are accepted; a null root is allowed and skips listener
        // registration.
        if ((iRoot != null) && !(iRoot instanceof TinaDocumentTreeNode))
            throw new IllegalArgumentException(this.getClass() + " does not support roots of type " + iRoot.getClass() + ". instance: " + iRoot);
        super.setRoot(iRoot);
        if (iRoot != null)
            listenToKids(this, iRoot);
    }

    @Override
    public TinaDocumentTreeNode getRoot() {
        return (TinaDocumentTreeNode) super.getRoot();
    }

    /**
     * Registers the listener on every TinaDocumentTreeNode descendant, but not on the node passed
     * in. Children of any other type, and their subtrees, are skipped.
     */
    private static void listenToKids(TinaTreeNodeListener iListener, TreeNode iNode) {
        Enumeration lKids = iNode.children();
        while (lKids.hasMoreElements()) {
            Object lKid = lKids.nextElement();
            if (lKid instanceof TinaDocumentTreeNode) {
                TinaDocumentTreeNode lNode = (TinaDocumentTreeNode) lKid;
                lNode.addListener(iListener);
                listenToKids(iListener, lNode);
            }
        }
    }

    public TinaDocumentTreeModel(TreeNode iRoot, String iModelName) {
        super(iRoot, false);
        fModelName = iModelName;
        // Unlike setRoot, this walks the root's children directly, so the root must not be null.
        listenToKids(this, iRoot);
        Cosi.completeInitialization(this, TinaDocumentTreeModel.class);
    }

    @Override
    public int getChildCount(Object parent) {
        // This method and the three below assume every node passed in is a TinaDocumentTreeNode.
        // Each reads the current mask on every call.
        return ((TinaDocumentTreeNode) parent).getChildCount(getChildrenMask());
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((TinaDocumentTreeNode) parent).getIndex(
                (TinaDocumentTreeNode) child, getChildrenMask());
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((TinaDocumentTreeNode) parent).getChildAt(index,
                getChildrenMask());
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((TinaDocumentTreeNode) node).isLeaf(getChildrenMask());
    }

    @Override
    public void nodesWereInserted(TinaDocumentTreeNode iParentNode, int iVisibleOnlyIndex, int iIncludeAllIndex,
                                  TinaDocumentTreeNode iNewNode) {
        // The listener is added even when the new node is hidden, so its later changes are still
        // heard after a mask switch.
        iNewNode.addListener(this);
        // The insert event is fired only when the mask shows the new node, listeners exist and a
        // parent is given.
        if (getChildrenMask().isNodeVisible(iNewNode) && (listenerList != null)) {
            if (iParentNode != null)
                fireTreeNodesInserted(this, getPathToRoot(iParentNode), convertToIntArray(iVisibleOnlyIndex, iIncludeAllIndex), new Object[]{iNewNode});
        }
    }

    @Override
    public void nodesWereRemoved(TinaDocumentTreeNode node, int iVisibleOnlyIndex, int iIncludeAllIndex, TinaDocumentTreeNode removedChild) {
        // The listener is removed before the visibility check, so a removed node stops reporting
        // whether or not it was shown.
        removedChild.removeListener(this);

        if (getChildrenMask().isNodeVisible(removedChild)) {
            super.nodesWereRemoved(node, convertToIntArray(iVisibleOnlyIndex, iIncludeAllIndex), new Object[]{removedChild});
        }
    }

    /**
     * Picks the index that matches the current mask: with INCLUDE_ALL, a visible-only index of 1
     * and an include-all index of 3 give {3}. Any other mask value throws.
     */
    private int[] convertToIntArray(int iVisibleOnlyIndex, int iIncludeAllIndex) {
        int[] result;

        switch (getChildrenMask()) {
            case VISIBLE_ONLY:
                result = new int[]{iVisibleOnlyIndex};
                break;
            case INCLUDE_ALL:
                result = new int[]{iIncludeAllIndex};
                break;
            default:
                throw new IllegalStateException("Can't handle mask: " +
                        getChildrenMask());
        }

        return result;
    }

    @Override
    public void reload(TinaDocumentTreeNode node) {
        // Nodes the current mask hides are not reloaded.
        if (getChildrenMask().isNodeVisible(node)) {
            super.reload(node);
        }
    }

    @Override
    public void nodesChanged(TinaDocumentTreeNode parent, TinaDocumentTreeNode changedChild) {
        if (getChildrenMask().isNodeVisible(parent)) {
            if (changedChild == null) {
                // With null indices, the Swing superclass fires a change only when the parent is
                // the root.
                super.nodesChanged(parent, null);
            } else {
                if (getChildrenMask().isNodeVisible(changedChild)) {
                    // The index is taken through the masked getIndexOfChild, so it matches the
                    // rows the tree is showing.
                    super.nodesChanged(parent, new int[]{getIndexOfChild(parent, changedChild)});
                }
            }
        }
    }

    @Override
    public String toString() {
        return "TreeModel: " + fModelName;
    }
}
