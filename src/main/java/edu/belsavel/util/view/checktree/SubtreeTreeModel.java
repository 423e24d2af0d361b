package edu.belsavel.util.view.checktree;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A view of another tree model that shows only the chosen part of it: the nodes of a given class
 * whose boolean property (read through its getter, such as getInContext for "InContext") is true,
 * and the nodes on the way down to them (each node carries its own flag: the pending changes of the
 * Aladin tool, its FOVs in context). It follows every change of
 * the underlying model.
 */
public class SubtreeTreeModel implements TreeModel {

    private final TreeModel fModel;
    private final Class<?> fNodeClass;
    private final String fProperty;
    private final EventListenerList fListeners = new EventListenerList();

    public SubtreeTreeModel(TreeModel model, Class<?> nodeClass, String property) {
        fModel = model;
        fNodeClass = nodeClass;
        fProperty = property;
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                fireStructureChanged();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                fireStructureChanged();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                fireStructureChanged();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                fireStructureChanged();
            }
        });
    }

    /** Whether the node is of the class and its property is true. */
    private boolean isSelected(Object node) {
        if (!fNodeClass.isInstance(node)) {
            return false;
        }
        try {
            Method getter = node.getClass().getMethod("get" + fProperty);
            return Boolean.TRUE.equals(getter.invoke(node));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasSelectedDescendant(Object node) {
        for (int i = 0; i < fModel.getChildCount(node); i++) {
            Object child = fModel.getChild(node, i);
            if (isSelected(child) || hasSelectedDescendant(child)) {
                return true;
            }
        }
        return false;
    }

    private List<Object> visibleChildren(Object parent) {
        List<Object> children = new ArrayList<Object>();
        for (int i = 0; i < fModel.getChildCount(parent); i++) {
            Object child = fModel.getChild(parent, i);
            if (isSelected(child) || hasSelectedDescendant(child)) {
                children.add(child);
            }
        }
        return children;
    }

    /** The shown nodes that are of the given type. */
    public <T> List<T> getNodesOfType(Class<T> type) {
        List<T> nodes = new ArrayList<T>();
        collect(getRoot(), type, nodes);
        return nodes;
    }

    private <T> void collect(Object node, Class<T> type, List<T> nodes) {
        if (type.isInstance(node)) {
            nodes.add(type.cast(node));
        }
        for (Object child : visibleChildren(node)) {
            collect(child, type, nodes);
        }
    }

    @Override
    public Object getRoot() {
        return fModel.getRoot();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return visibleChildren(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return visibleChildren(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return fModel.isLeaf(node) || getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        fModel.valueForPathChanged(path, newValue);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return visibleChildren(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        fListeners.add(TreeModelListener.class, listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        fListeners.remove(TreeModelListener.class, listener);
    }

    private void fireStructureChanged() {
        Object root = getRoot();
        TreeModelEvent event = new TreeModelEvent(this, (root == null) ? null : new Object[] { root });
        for (TreeModelListener listener : fListeners.getListeners(TreeModelListener.class)) {
            listener.treeStructureChanged(event);
        }
    }
}
