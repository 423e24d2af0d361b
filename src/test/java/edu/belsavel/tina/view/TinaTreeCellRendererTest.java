package edu.belsavel.tina.view;

import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The hierarchy tree's cell renderer on a node that holds no document element.
 */
class TinaTreeCellRendererTest {

    @Test
    void aNodeWithoutUserObjectIsLoggedAndRenderedPlain() {
        TinaTreeCellRenderer renderer = new TinaTreeCellRenderer(null);
        DefaultMutableTreeNode emptyRoot = new DefaultMutableTreeNode();
        // A node with no user object must not throw, and the renderer still returns itself as the
        // component.
        assertSame(renderer, renderer.getTreeCellRendererComponent(new JTree(emptyRoot), emptyRoot, false, false, true, 0, false));
    }
}
