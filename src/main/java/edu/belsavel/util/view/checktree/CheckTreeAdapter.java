package edu.belsavel.util.view.checktree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Adds check boxes to the nodes of a tree that are of a given class: a box shows the node's
 * boolean property (read and set through its getter and setter, such as getShow and setShow for
 * "Show") and a click on it toggles the property. Optionally a change is passed down to the
 * checkable nodes below, and the checkable nodes above are checked exactly when all their
 * checkable children are.
 */
public class CheckTreeAdapter {

    private final JTree fTree;
    private final Class<?> fNodeClass;
    private final String fProperty;
    private final boolean fPropagateDown;
    private final boolean fPropagateUp;
    private final JCheckBox fCheckBox = new JCheckBox();

    /**
     * @param propagateDown whether checking a node also checks the checkable nodes below it
     * @param propagateUp whether a node's checkable ancestors follow their checkable children
     */
    public CheckTreeAdapter(JTree tree, Class<?> nodeClass, String property, boolean propagateDown, boolean propagateUp) {
        fTree = tree;
        fNodeClass = nodeClass;
        fProperty = property;
        fPropagateDown = propagateDown;
        fPropagateUp = propagateUp;
    }

    /** Installs the check boxes on the tree. */
    public void activate() {
        final TreeCellRenderer delegate = fTree.getCellRenderer();
        fCheckBox.setOpaque(false);
        fTree.setCellRenderer(new TreeCellRenderer() {
            private final JPanel fPanel = new JPanel(new BorderLayout());

            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                Component node = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                if (!isCheckable(value)) {
                    return node;
                }
                fPanel.removeAll();
                fPanel.setOpaque(false);
                fCheckBox.setSelected(isChecked(value));
                fPanel.add(fCheckBox, BorderLayout.WEST);
                fPanel.add(node, BorderLayout.CENTER);
                return fPanel;
            }
        });
        fTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = fTree.getPathForLocation(e.getX(), e.getY());
                if (path == null || !isCheckable(path.getLastPathComponent())) {
                    return;
                }
                Rectangle bounds = fTree.getPathBounds(path);
                if (bounds != null && e.getX() < bounds.x + fCheckBox.getPreferredSize().width) {
                    toggle(path);
                }
            }
        });
    }

    /** Unchecks every checkable node of the tree. */
    public void clearAllChecks() {
        TreeModel model = fTree.getModel();
        if (model.getRoot() != null) {
            setRecursively(model, model.getRoot(), false);
        }
        fTree.repaint();
    }

    private void toggle(TreePath path) {
        Object node = path.getLastPathComponent();
        boolean checked = !isChecked(node);
        if (fPropagateDown) {
            setRecursively(fTree.getModel(), node, checked);
        } else {
            setChecked(node, checked);
        }
        if (fPropagateUp) {
            for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
                Object ancestor = parent.getLastPathComponent();
                if (isCheckable(ancestor)) {
                    setChecked(ancestor, allCheckableChildrenChecked(fTree.getModel(), ancestor));
                }
            }
        }
        fTree.repaint();
    }

    private boolean allCheckableChildrenChecked(TreeModel model, Object node) {
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            if (isCheckable(child) && !isChecked(child)) {
                return false;
            }
        }
        return true;
    }

    private void setRecursively(TreeModel model, Object node, boolean checked) {
        if (isCheckable(node)) {
            setChecked(node, checked);
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            setRecursively(model, model.getChild(node, i), checked);
        }
    }

    private boolean isCheckable(Object node) {
        return fNodeClass.isInstance(node);
    }

    private boolean isChecked(Object node) {
        try {
            Method getter = node.getClass().getMethod("get" + fProperty);
            return Boolean.TRUE.equals(getter.invoke(node));
        } catch (Exception e) {
            return false;
        }
    }

    private void setChecked(Object node, boolean checked) {
        try {
            Method setter = node.getClass().getMethod("set" + fProperty, Boolean.TYPE);
            setter.invoke(node, checked);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to set " + fProperty + " of " + node, e);
        }
    }
}
