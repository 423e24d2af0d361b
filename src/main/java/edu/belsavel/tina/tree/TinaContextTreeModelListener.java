package edu.belsavel.tina.tree;

import com.google.common.collect.Lists;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the TinaContext's list of elements in sync with the nodes
 * inserted into and removed from the tree.
 */
public class TinaContextTreeModelListener implements TreeModelListener {

    private final TinaContext fContext;

    public TinaContextTreeModelListener(TinaContext context) {
        fContext = context;
    }

    /**
     * Adds only the nodes named in the event. Unlike removal, their descendants are not walked
     * here.
     */
    public void treeNodesInserted(TreeModelEvent ev) {
        List<TinaDocumentElement> treeNodes = Lists.newArrayList();
        Object[] children = ev.getChildren();
        for (Object child : children) {
            treeNodes.add(((TinaDocumentTreeNode) child).getUserObject());
        }
        fContext.addElements(treeNodes);
    }

    public void treeNodesRemoved(TreeModelEvent ev) {
        Object[] children = ev.getChildren();
        // A TreeSet uses natural ordering, so every removed element must be comparable with the
        // others.
        Set<TinaDocumentElement> treeNodes = new TreeSet<TinaDocumentElement>();
        for (int i = 0; i < children.length; i++) {
            TinaDocumentElement node = ((TinaDocumentTreeNode) children[i]).getUserObject();
            // A subtree is expanded only when its root is newly added, so the same root named
            // twice is not walked twice.
            if (treeNodes.add(node)) {
                List<TinaDocumentElement> subNodes = node.getAllChildren(false);
                treeNodes.addAll(subNodes);
            }
        }
        fContext.removeElements(treeNodes);
    }

    public void treeNodesChanged(TreeModelEvent ev) {
        // We don't do anything at present if the model is changed
    }

    public void treeStructureChanged(TreeModelEvent ev) {
        // We don't do anything at present if the model is changed
    }
}
