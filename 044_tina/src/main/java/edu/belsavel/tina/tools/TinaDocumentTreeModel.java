/*
 * Tree model for document nodes that accepts only TinaDocumentTreeNode roots and keeps a
 * show-hidden-elements flag in a CosiBoolean. Changing the flag walks down from the root to the
 * nodes that have a child hidden from the hierarchical editor and fires a structure change for
 * each of them. Both constructors end in Cosi.completeInitialization for this class.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TinaDocumentTreeModel extends DefaultTreeModel {

    //--------------------------------------------------------------------------------------
    //  PUBLIC ATTRIBUTES

    private CosiBoolean fShowHiddenElements = new CosiBoolean(Boolean.FALSE);
    public boolean getShowHiddenElements() { return (Boolean) fShowHiddenElements.get(); }
    public void setShowHiddenElements(boolean iShow) {
        fShowHiddenElements.set(iShow);
        if (getRoot() != null) notifyThatNodeWithHiddenKidsChanged(getRoot());
    }
    /**
     * If any child of the node is hidden, the node gets one structure change covering its whole
     * subtree and is not searched further. Otherwise the walk continues only into visible
     * children. For a root with visible children A and B where only B has a hidden child, the root
     * gets no event, A is searched and B alone is reported.
     */
    private void notifyThatNodeWithHiddenKidsChanged(TinaDocumentTreeNode iNode) {
        boolean kidsChanged = false;
        for (Enumeration kids = iNode.children(); !kidsChanged && kids.hasMoreElements(); ) {
            Object kid = kids.nextElement();
            if (kid instanceof TinaDocumentTreeNode && !((TinaDocumentTreeNode)kid).isElementVisibleInHE()) {
                kidsChanged = true;
            }
        }
        if (kidsChanged) nodeStructureChanged(iNode);
        else {
            for (Enumeration kids = iNode.children(); kids.hasMoreElements(); ) {
                Object kid = kids.nextElement();
                if (kid instanceof TinaDocumentTreeNode && ((TinaDocumentTreeNode)kid).isElementVisibleInHE()) notifyThatNodeWithHiddenKidsChanged((TinaDocumentTreeNode)kid);
            }
        }
    }

    //--------------------------------------------------------------------------------------
    //  OVERRIDES

    public void setRoot(TreeNode iRoot) {
        // Null is allowed; any other node type is rejected with IllegalArgumentException before
        // the root is replaced.
        if (iRoot != null && !(iRoot instanceof TinaDocumentTreeNode)) throw new IllegalArgumentException("" + getClass() + " does not support roots of type " + iRoot.getClass() + ". instance: " + iRoot);
        super.setRoot(iRoot);
    }

    public TinaDocumentTreeNode getRoot() {
        // The narrowed return type spares callers a cast; the cast holds for any root set through
        // setRoot.
        return (TinaDocumentTreeNode) super.getRoot();
    }

    //--------------------------------------------------------------------------------------
    //  CONSTRUCTORS

    public TinaDocumentTreeModel(TreeNode iRoot) {
        this(iRoot, false);
    }

    public TinaDocumentTreeModel(TreeNode iRoot, boolean asksAllowsChildren) {
        super(iRoot, asksAllowsChildren);
        Cosi.completeInitialization(this, TinaDocumentTreeModel.class);
    }
}
