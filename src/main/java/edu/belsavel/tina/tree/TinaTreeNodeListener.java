/*
 * Defines the callbacks a document tree node uses to report changes to whatever models its tree:
 * inserts, removals, changes and full reloads, each naming the parent node. Insert and remove
 * carry two positions for the same child, so one listener can serve a view that hides some
 * children as well as one that shows them all.
 */
package edu.belsavel.tina.tree;

import edu.belsavel.tina.tools.TinaDocumentTreeNode;

/**
 * Told by a document tree node when its children are inserted, removed or changed, or when it
 * must be reloaded. Each change carries the child's index counted over visible children only and
 * over all children.
 */
public interface TinaTreeNodeListener {

    /**
     * The root of the tree this listener models.
     */
    public Object getRoot();

    public void reload(TinaDocumentTreeNode iNode);

    /**
     * The visible-only index is never larger than the include-all index: with two hidden children
     * ahead of it, the third child has include-all index 2 and visible-only index 0.
     */
    public void nodesWereInserted(TinaDocumentTreeNode iParentNode, int iVisibleOnlyIndex, int iIncludeAllIndex,
                                  TinaDocumentTreeNode iNewNode);

    public void nodesWereRemoved(TinaDocumentTreeNode iParentNode, int iVisibleOnlyIndex, int iIncludeAllIndex,
                                 TinaDocumentTreeNode iRemovedChild);

    /**
     * A null changed child means the parent itself changed.
     */
    public void nodesChanged(TinaDocumentTreeNode iParentNode, TinaDocumentTreeNode iChangedChild);
}
