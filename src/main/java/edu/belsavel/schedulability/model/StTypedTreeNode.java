/*
 * Declares the contract for a Swing tree node that also carries a type code, an id, a display
 * visit, icon and description hints and an active flag, and requires the node to be comparable and
 * serializable.
 */
package edu.belsavel.schedulability.model;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
  * A MutableTreeNode that also carries a node type and its display visit.
  */
public interface StTypedTreeNode extends MutableTreeNode, Comparable, Serializable {

    public StDisplayVisit getDisplayVisit();

    public int getNodeType();

    public String getId();

    public boolean getUseIcons();

    public String getDetailedDescription();

    public void setActive(boolean active);

    public boolean isActive();

    public int getIndex(TreeNode aChild);

    public int getLevel();

    /**
     * Returns the concrete DefaultMutableTreeNode type, so implementations must supply siblings of
     * that class.
     */
    public DefaultMutableTreeNode getNextSibling();

    public TreeNode[] getPath();
}
