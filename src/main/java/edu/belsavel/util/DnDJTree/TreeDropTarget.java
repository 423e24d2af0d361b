package edu.belsavel.util.DnDJTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Defines the behavior of a potential drop target.
 */
public interface TreeDropTarget
{
    /**
     * Negative values, so they cannot be mistaken for a child index.
     */
    public static final int ABOVE = -1;
    public static final int ONTO = -2;
    public static final int BELOW = -3;

    /**
     * Tests the drop for willingness to accept it.
     */
    public boolean
        isDropAcceptable (DefaultMutableTreeNode dragNode, int location);

    /**
     * The drop has been accepted; the drop node should now integrate the data,
     * and reference the transferable path for any additional information.
     */
    public void drop (DefaultMutableTreeNode dragNode, int location);

    /**
     * Like drop, for a node pasted from the clipboard instead of dragged.
     */
    public void paste (DefaultMutableTreeNode pasteNode, int location);
}
