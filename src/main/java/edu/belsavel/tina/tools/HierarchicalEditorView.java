/*
 * Shows a document's element tree in a scroll pane through a drag-and-drop tree, and turns
 * document elements into tree paths for every selection call. Each element is mapped by
 * elementToPath, which swaps an element under an embedded parent for that parent's own parent. The
 * drop hooks group each drop into one undo update, with a focus edit on the context's lead element
 * on each side. A right-click first moves the context to the clicked element when at most one row
 * is selected, then builds a new menu for it. Actions raised from that menu reach the controller
 * through performAction.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaEditSupport;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaContextTreeSelectionListener;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.GroupingAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaTreeCellRenderer;
import edu.belsavel.util.DnDJTree.DnDJTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HierarchicalEditorView
        extends JScrollPane
        implements TinaActionPerformer {
    private final TinaController fController;

    /**
     * When the element has a first embedded parent, and that parent has a parent of its own, the
     * path points at that outer element instead. For example, element E embedded in P, where P
     * sits under Q, selects Q's row. If the embedded parent has no parent, the element keeps its
     * own path.
     */
    private static TreePath elementToPath(TinaDocumentElement iElement) {
        TinaDocumentElement lEmbeddedParent = iElement.getFirstEmbeddedParent();
        if ((lEmbeddedParent != null) &&
                (lEmbeddedParent.getParent() != null)) {
            iElement = lEmbeddedParent.getParent();
        }
        return new TreePath(TinaDocumentTreeNode.getTreeNode(iElement).getPath());
    }

    /**
     * Null entries are skipped, so the array can be shorter than the input or empty; callers check
     * its length before using the last entry as lead.
     */
    private static TreePath[] getTreePaths(TinaDocumentElement[] iElements) {
        List<TreePath> lTreePath = new Vector<TreePath>();
        for (TinaDocumentElement iElement : iElements) {
            if (iElement != null)
                lTreePath.add(elementToPath(iElement));
        }
        return lTreePath.toArray(new TreePath[lTreePath.size()]);
    }

    /**
     * The two drop hooks work as a pair: beforeDrop opens an undo update named "Drop" and
     * afterDrop closes it. The edits made by the drop land between two focus edits inside that one
     * update.
     */
    private final JTree fDocumentTree = new DnDJTree() {

        @Override
		protected void beforeDrop() {
            TinaUndoManager.getInstance().beginUpdate("Drop");
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fController.getContext().getLeadDocumentElement(),
                                                                       fController.getContext().getLeadDocumentElement(),
                                                                       fController));
        }

        @Override
		protected void afterDrop() {
            // The lead element is read again here rather than reused from beforeDrop, so this edit
            // records the lead as it stands after the drop.
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fController.getContext().getLeadDocumentElement(),
                                                                       fController.getContext().getLeadDocumentElement(),
                                                                       fController));
            // Without this call the update opened in beforeDrop stays open, and later edits would
            // join the drop's group.
            TinaUndoManager.getInstance().endUpdate();
        }
    };
    private final TinaDocumentTreeModel fDocumentTreeModel;
    private final String fName;

    /**
     * The model is set on the tree before any other configuration, so the renderer and listeners
     * added below work against this model.
     */
    public HierarchicalEditorView(TinaController iController, TinaDocumentTreeModel iModel, String iName) {
        super();
        fController = iController;
        fName = iName;
        fDocumentTreeModel = iModel;
        fDocumentTree.setModel(fDocumentTreeModel);
        if (getVerticalScrollBar() != null) getVerticalScrollBar().setUnitIncrement(15);
        if (getHorizontalScrollBar() != null) getHorizontalScrollBar().setUnitIncrement(10);
        // A row height of -1 makes the tree ask the renderer for each row's height, so rows can
        // differ in size.
        fDocumentTree.setRowHeight(-1);
        JScrollPane lDocumentTreePane = new JScrollPane(fDocumentTree);
        JPanel lDocumentPanel = new JPanel(new BorderLayout());
        lDocumentPanel.add(lDocumentTreePane, BorderLayout.CENTER);
        //need this to get tool tip support
        ToolTipManager.sharedInstance().registerComponent(fDocumentTree);
        fDocumentTree.setCellRenderer(new TinaTreeCellRenderer(fController));
        fDocumentTree.setRootVisible(false);
        fDocumentTree.setShowsRootHandles(true);
        fDocumentTree.setExpandsSelectedPaths(true);
        // The controller is cast to AbstractTinaController to reach its DiffAction, so a
        // controller of any other type fails here with a ClassCastException.
        fDocumentTree.addMouseListener(new PopupListener(fController.getContext(),
                fController.getEditSupport(),
                ((AbstractTinaController) fController).DiffAction,
                this));

        // Removing the tree's built-in cut, copy and paste entries from its UI action map means
        // those key strokes no longer move nodes through the tree's default transfer handler.
        ActionMap map = SwingUtilities.getUIActionMap(fDocumentTree);

        map.remove(TransferHandler.getCutAction().getValue(Action.NAME));
        map.remove(TransferHandler.getCopyAction().getValue(Action.NAME));
        map.remove(TransferHandler.getPasteAction().getValue(Action.NAME));

        lDocumentTreePane.setMinimumSize(new Dimension(50, 0));
        // The scroll pane shows the tree directly in its viewport.
        setViewportView(fDocumentTree);

        fDocumentTree.addFocusListener(new FocusListener() {
            @Override
			public void focusLost(FocusEvent e) {
            }


            @Override
			public void focusGained(FocusEvent e) {
                // Gaining focus clears the context's embedded-set-last flag. Both the controller
                // and its context are checked first, since either may be null here.
                if (fController != null && fController.getContext() != null) {
                    fController.getContext().setEmbeddedSetLast(false);
                }
            }
        });
    }

    public TreeSelectionModel getSelectionModel() {
        return fDocumentTree.getSelectionModel();
    }

    public TreePath getLeadSelectionPath() {
        return fDocumentTree.getLeadSelectionPath();
    }

    /**
     * Each call adds another listener, so calling this twice makes every selection change reach
     * the context twice.
     */
    public void synchronizeWithContext(TinaContext iContext) {
        getTree().addTreeSelectionListener(new TinaContextTreeSelectionListener(iContext));
    }

    public JTree getTree() {
        return fDocumentTree;
    }

    /**
     * Does nothing when the element's path is already the lead. Otherwise the path is added to the
     * current selection instead of replacing it, and its parent is expanded so the row can be
     * seen. A null element clears only the lead and leaves the selection as it is.
     */
    public void setLeadSelection(TinaDocumentElement iElement) {
        if (iElement != null) {
            TreePath lLeadPath = fDocumentTree.getLeadSelectionPath();
            TreePath lPath = elementToPath(iElement);
            if (!lPath.equals(lLeadPath)) {
                fDocumentTree.setLeadSelectionPath(lPath);
                fDocumentTree.addSelectionPath(lPath);
                fDocumentTree.expandPath(lPath.getParentPath());
            }
        } else {
            fDocumentTree.setLeadSelectionPath(null);
        }
    }

    /**
     * Replaces the whole selection and makes the last element's path the lead. If every element is
     * null, or the array is empty, the current selection is kept unchanged.
     */
    public void setSelections(TinaDocumentElement[] iElements) {
        TreePath[] lTreePaths = getTreePaths(iElements);
        if (lTreePaths.length > 0) {
            fDocumentTree.setSelectionPaths(lTreePaths);
            fDocumentTree.setLeadSelectionPath(lTreePaths[lTreePaths.length - 1]);
        }
    }

    /**
     * Like setSelections, but keeps what was already selected. The last given element becomes the
     * lead.
     */
    public void addSelections(TinaDocumentElement[] iElements) {
        TreePath[] lTreePaths = getTreePaths(iElements);
        if (lTreePaths.length > 0) {
            fDocumentTree.addSelectionPaths(lTreePaths);
            fDocumentTree.setLeadSelectionPath(lTreePaths[lTreePaths.length - 1]);
        }
    }

    /**
     * Removing a path leaves the lead where it was. Adding a path also makes it the lead.
     */
    public void toggleSelection(TinaDocumentElement iElement) {
        TreePath lTreePath = elementToPath(iElement);
        if (fDocumentTree.isPathSelected(lTreePath)) {
            fDocumentTree.removeSelectionPath(lTreePath);
        } else {
            fDocumentTree.addSelectionPath(lTreePath);
            fDocumentTree.setLeadSelectionPath(lTreePath);
        }
    }

    /**
     * Extends the selection from the anchor row to the element's row, keeping what was already
     * selected. With no anchor, the element becomes the only selection. The element's path is
     * expanded first, so an element under a collapsed node has a row. A hidden element still has
     * none: getRowForPath gives -1, and the interval is built from that value.
     */
    public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
        TreePath lTreePath = elementToPath(iElement);
        TreePath lAnchorSelectionPath = fDocumentTree.getAnchorSelectionPath();
        fDocumentTree.makeVisible(lTreePath);
        int lElementRow = fDocumentTree.getRowForPath(lTreePath);
        if (lAnchorSelectionPath != null) {
            // The anchor is not made visible, so an anchor under a collapsed node also gives -1 as
            // its row.
            int lAnchorRow = fDocumentTree.getRowForPath(lAnchorSelectionPath);
            fDocumentTree.addSelectionInterval(lAnchorRow, lElementRow);
            fDocumentTree.setLeadSelectionPath(lTreePath);
        } else {
            fDocumentTree.setSelectionPath(lTreePath);
            fDocumentTree.setLeadSelectionPath(lTreePath);
        }
    }

    /**
     * Same steps as addSelectionsFromAnchor, but the old selection is cleared, so only the rows
     * from anchor to element stay selected. With the anchor at row 2 and the element at row 5,
     * rows 2 to 5 end up selected and the element is the lead. The order of the two rows does not
     * matter.
     */
    public void selectFromAnchor(TinaDocumentElement iElement) {
        TreePath lTreePath = elementToPath(iElement);
        TreePath lAnchorSelectionPath = fDocumentTree.getAnchorSelectionPath();
        fDocumentTree.makeVisible(lTreePath);
        int lElementRow = fDocumentTree.getRowForPath(lTreePath);
        if (lAnchorSelectionPath != null) {
            int lAnchorRow = fDocumentTree.getRowForPath(lAnchorSelectionPath);
            fDocumentTree.clearSelection();
            fDocumentTree.setSelectionInterval(lAnchorRow, lElementRow);
            fDocumentTree.setLeadSelectionPath(lTreePath);
        } else {
            fDocumentTree.setSelectionPath(lTreePath);
            fDocumentTree.setLeadSelectionPath(lTreePath);
        }
    }

    /**
     * Removes from the selection only the paths whose node holds an instance of the given class,
     * and leaves the rest selected. Every selected node is assumed to be a TinaDocumentTreeNode.
     * With no selection an empty array is removed, which changes nothing.
     */
    public void clearSelectionsOfType(Class iClass) {
        TreePath[] lAllSelections = fDocumentTree.getSelectionPaths();
        TreePath[] lTreePathArray = new TreePath[0];
        TinaDocumentTreeNode lTreeNode = null;
        Object lDocumentElement = null;
        Vector<TreePath> lSelectedOfType = new Vector<TreePath>();

        if (lAllSelections != null) {
            for (int i = 0; i < lAllSelections.length; i++) {
                lTreeNode = (TinaDocumentTreeNode) lAllSelections[i].getLastPathComponent();
                lDocumentElement = lTreeNode.getUserObject();
                if (iClass.isInstance(lDocumentElement))
                    lSelectedOfType.add(lAllSelections[i]);
            }
        }

        fDocumentTree.removeSelectionPaths(lSelectedOfType.toArray(lTreePathArray));
    }

    public void setChildrenMask(ChildrenMask iMask) {
        // The selection is cleared before the mask changes, because the mask decides which
        // children the model reports. Old paths could otherwise point at rows that no longer
        // exist.
        fDocumentTree.getSelectionModel().clearSelection();
        fDocumentTreeModel.setChildrenMask(iMask);
    }

    /**
     * Builds the context menu for the row nearest the click. Both mousePressed and mouseReleased
     * call showPopup, because the popup trigger comes on press on some platforms and on release on
     * others.
     */
    private static final class PopupListener extends MouseAdapter {
        private final TinaContext fContext;
        private final TinaEditSupport fEditSupport;
        private final Action fDiffAction;
        private final TinaActionPerformer fPerformer;

        public PopupListener(TinaContext iContext, TinaEditSupport iEditSupport, Action iDiffAction, TinaActionPerformer iPerformer) {
            fContext = iContext;
            fEditSupport = iEditSupport;
            fDiffAction = iDiffAction;
            fPerformer = iPerformer;
        }

        /**
         * Each item also gets an AnalyticsAction listener, so a click both runs the action and is
         * tracked under the context-menu category.
         */
        private static void addItem(JPopupMenu iMenu, Action iAction) {
            JMenuItem lItem = iMenu.add(iAction);
            //Textual context menu items
            lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.CONTEXT_MENU, iAction));
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                final int x = e.getX();
                final int y = e.getY();
                DnDJTree tree = (DnDJTree) e.getSource();
                // getClosestPathForLocation returns the nearest row even when the click falls
                // below the last row, so a click in empty space still opens a menu for an element.
                final TreePath path = tree.getClosestPathForLocation(x, y);
                if (path != null) {
                    TinaDocumentTreeNode node = (TinaDocumentTreeNode) path.getLastPathComponent();
                    if (node != null) {
                        TinaDocumentElement elt = node.getUserObject();
                        // With more than one row selected, the context is not moved, so the
                        // existing multi-selection is kept.
                        if (tree.getSelectionModel().getSelectionCount() <= 1) {
                            fPerformer.performAction(new ChangeContextAction(elt));
                        }
                        JPopupMenu lMenu = new JPopupMenu();
                        // A new menu is built on each trigger. Its items are removed once it is
                        // hidden.
                        lMenu.addPropertyChangeListener("visible", new PropertyChangeListener() {

                            @Override
							public void propertyChange(PropertyChangeEvent evt) {
                                boolean show = (Boolean) evt.getNewValue();
                                if (!show) ((JPopupMenu) evt.getSource()).removeAll();
                            }
                        });
                        for (Action action : TinaActions.getActions(elt, fPerformer)) {
                            addItem(lMenu, action);
                        }
                        lMenu.addSeparator();
                        JMenu groupMenu = new JMenu("Group");

                        // The Group submenu is filled with the element's grouping actions
                        // converted to undoable form. resetMenuActions disables the submenu when
                        // no items were added.
                        resetMenuActions(groupMenu, GroupingAction.convertGroupingActionsToUndoables(fContext, elt.getGroupingActions(), fPerformer));

                        lMenu.add(groupMenu);

                        addItem(lMenu, fEditSupport.UNGROUPACTION);
                        lMenu.addSeparator();
                        addItem(lMenu, fEditSupport.CUTACTION);
                        addItem(lMenu, fEditSupport.COPYACTION);
                        addItem(lMenu, fEditSupport.PASTEACTION);
                        addItem(lMenu, fEditSupport.DUPLICATEACTION);
                        addItem(lMenu, fEditSupport.MULTIPLEDUPLICATEACTION);
                        addItem(lMenu, fEditSupport.DELETEACTION);
                        lMenu.addSeparator();
                        addItem(lMenu, fDiffAction);
                        lMenu.addSeparator();
                        // Expand and Collapse act on the whole subtree under the clicked path, not
                        // only on the clicked row.
                        lMenu.add(new AbstractAction("Expand " + elt.toString()) {
                            @Override
							public void actionPerformed(final ActionEvent ae) {
                                expandAll(tree, path, true);
                                //Textual context menu items
                                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, "Expand");
                            }
                        });
                        lMenu.add(new AbstractAction("Collapse " + elt.toString()) {
                            @Override
							public void actionPerformed(final ActionEvent ae) {
                                expandAll(tree, path, false);
                                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, "Collapse");
                            }
                        });

                        lMenu.show(e.getComponent(), x, y);
                    }
                }
            }
        }

        /**
         * Tracks a click by the action's NAME value, which is cast to String.
         */
        private static void addItem(JMenu iMenu, final Action iAction) {
            JMenuItem lItem = iMenu.add(iAction);
            //Textual context menu items
            lItem.addActionListener(new AbstractAction() {
                @Override
				public void actionPerformed(ActionEvent e) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CONTEXT_MENU, (String) iAction.getValue(Action.NAME));
                }
            });
        }

        /**
         * Clears the menu before adding the actions, so repeated calls do not pile up items. The
         * menu is enabled only when it ends up with at least one item. A null menu is ignored.
         */
        private void resetMenuActions(JMenu iMenu, List<? extends Action> iActions) {
            if (iMenu != null) {
                iMenu.removeAll();
                for (Action lAction : iActions) {
                    addItem(iMenu, lAction);
                }
                iMenu.setEnabled(iMenu.getItemCount() > 0);
            }
        }

        /**
         * Visits children depth first before handling the parent itself, so collapsing closes the
         * deepest nodes first. It walks the node's own children, not the model's masked view of
         * them.
         */
        private void expandAll(DnDJTree tree, TreePath parent, boolean expand) {
            TreeNode node = (TreeNode) parent.getLastPathComponent();
            if (node.getChildCount() >= 0) {
                for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                    TreeNode n = (TreeNode) e.nextElement();
                    TreePath path = parent.pathByAddingChild(n);
                    expandAll(tree, path, expand);
                }
            }

            if (expand) {
                tree.expandPath(parent);
            } else {
                tree.collapsePath(parent);
            }
        }

        @Override
		public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
		public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    }


    @Override
	public String toString() {
        // Includes the name given to the constructor, so two views of different documents can be
        // told apart.
        return "JTree View for " + fName;
    }


    @Override
	public void performAction(TinaAction iPerformMe) {
        // Every action raised through this view, including those from the popup menu, is handed to
        // the controller unchanged.
        fController.performAction(iPerformMe);
    }

}
