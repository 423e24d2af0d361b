/*
 * Two ways of viewing a TinaDocumentTreeNode's children: VISIBLE_ONLY counts and indexes only
 * children whose isElementVisibleInHE is true, while INCLUDE_ALL hands each query to the node's
 * own tree methods. Callers use one constant for isLeaf, getChildCount and getChildAt, so that
 * indices agree with counts.
 */
package edu.belsavel.tina.tools;

public enum ChildrenMask {

    VISIBLE_ONLY() {
        // A node counts as a leaf when none of its children is visible, even if it has hidden
        // children.
        public boolean isLeaf(TinaDocumentTreeNode iNode) {
            for(TinaDocumentTreeNode lChild : iNode.typedChildren()) {
                if(lChild.isElementVisibleInHE()) {
                    return false;
                }
            }
            return true;
        }

        public TinaDocumentTreeNode getChildAt(TinaDocumentTreeNode iNode, int iIndex) {
            // With no children list no index can exist, so the same exception as for an
            // out-of-range index is thrown.
            if(iNode.children() == null) {
                throw new ArrayIndexOutOfBoundsException("node has no children");
            }
            // Starting at -1 lets the pre-increment give the first visible child index 0; for
            // children [hidden, visible, visible], index 1 returns the third.
            int lCount = -1;
            for (TinaDocumentTreeNode lChild : iNode.typedChildren()) {
                if (lChild.isElementVisibleInHE() && ++lCount == iIndex) {
                    return lChild;
                }
            }
            throw new ArrayIndexOutOfBoundsException(this + " couldn't find index " + iIndex + " in " + iNode.children());
        }

        public int getChildCount(TinaDocumentTreeNode iNode) {
            int lCount = 0;
            for (TinaDocumentTreeNode lChild : iNode.typedChildren()) {
                if (lChild.isElementVisibleInHE()) {
                    lCount++;
                }
            }
            return lCount;
        }

        public boolean isNodeVisible( TinaDocumentTreeNode iNode ) { return iNode.isElementVisibleInHE(); };
    },

    INCLUDE_ALL() {
        public boolean isLeaf(TinaDocumentTreeNode node) {
            return node.isLeaf();
        }
        
        public TinaDocumentTreeNode getChildAt( TinaDocumentTreeNode iNode, int iIndex ) {
            return (TinaDocumentTreeNode) iNode.getChildAt( iIndex );
        }

        public int getChildCount( TinaDocumentTreeNode iNode ) {
             return (int) iNode.getChildCount();
        }

        // Every node counts as visible under this mask.
        public boolean isNodeVisible( TinaDocumentTreeNode iNode ) { return true; }
    };

    public abstract boolean isLeaf( TinaDocumentTreeNode iNode );

    public abstract TinaDocumentTreeNode getChildAt( TinaDocumentTreeNode iNode, int iIndex );

    public abstract int getChildCount( TinaDocumentTreeNode iNode );

    public abstract boolean isNodeVisible( TinaDocumentTreeNode iNode );

}
