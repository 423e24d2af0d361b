/*
 * Shows the controller's document element hierarchy as one shared Swing tree and drives its
 * selection for the rest of the tool. setTinaController takes the root element's tree node, wraps
 * it in a TinaDocumentTreeModel, links the node back to that model and installs it on the tree, so
 * it must run before model listeners are registered. Each public selection method runs its private
 * underscore twin directly on the event dispatch thread and otherwise queues it with invokeLater,
 * so tree state is changed only on that thread. Every HierarchicalEditorView displays the same
 * tree, and a flag keeps the popup listener from being added more than once.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.DefaultTinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.undo.GroupingAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.TinaTreeCellRenderer;
import edu.belsavel.util.DnDJTree.DnDJTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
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

public class HierarchicalEditor extends AbstractTinaToolController {

    //--------------------------------------------------------------------------------------
    //  TREE SUPPORT

    protected TinaDocumentTreeNode fDocumentTreeRoot = null;
    protected TinaDocumentTreeModel fDocumentTreeModel = null;
    /**
     * Created once per editor and shared by every view; it has no document model until
     * setTinaController installs one.
     */
    protected JTree fDocumentTree = new DnDJTree();
    /** True once the popup mouse listener has been added to the shared tree. */
    private boolean fPopupListenerAdded = false;


    //--------------------------------------------------------------------------------------
    //  CONSTRUCTOR(S)

    public HierarchicalEditor() {
        fToolName = "Hierarchical Editor";
        fToolShortName = "HE";
        fToolTipText = "Displays the document(s) in a tree view";
    }


    public void setTinaController(TinaController iController) {
        super.setTinaController(iController);
        // The cast requires the root element's tree node to be a TinaDocumentTreeNode; any other
        // node type fails here with a ClassCastException.
        fDocumentTreeRoot = (TinaDocumentTreeNode)iController.getRootDocumentElement().getTreeNode();
        fDocumentTreeModel = new TinaDocumentTreeModel(fDocumentTreeRoot);
        // Links the root back to the new model, so the node and the model reference each other.
        fDocumentTreeRoot.setTreeModel(fDocumentTreeModel);
        // Because all views display this one JTree instance, replacing its model updates every
        // view already on screen.
        fDocumentTree.setModel(fDocumentTreeModel);
    }

    //--------------------------------------------------------------------------------------
    //  CREATE THE VIEW COMPONENT

    public JComponent getNewView(int iIndexInController) {
        // Builds a fresh view on each call; the component returned is that view with the shared
        // tree placed in its viewport.
        return getNewToolView(iIndexInController).getJComponent();
    }


    public TinaToolView getNewToolView(int iIndexInController) {
        HierarchicalEditorView tempView = new HierarchicalEditorView();
        return tempView;
    }



    //--------------------------------------------------------------------------------------
    //  SELECTIONS

    public TreeSelectionModel getSelectionModel() {
        return fDocumentTree.getSelectionModel();
    }


    /**
     * Turns elements into paths from the root, skipping null elements and elements without a tree
     * node, so the result can be shorter than the input: three elements with one null give two
     * paths. The paths keep the input order.
     */
    private static TreePath[] getTreePaths(TinaDocumentElement[] iElements) {
        Vector tempV = new Vector();
        for (TinaDocumentElement leElement : iElements)
            if (leElement != null && leElement.getTreeNode() != null)
                tempV.add(new TreePath(((TinaDocumentTreeNode)leElement.getTreeNode()).getPath()));
        TreePath[] tempA = new TreePath[tempV.size()];
        tempV.toArray(tempA);
        return tempA;
    }


    public TreePath getLeadSelectionPath()  {
        return fDocumentTree.getLeadSelectionPath();
    }


    public void setLeadSelection(final TinaDocumentElement iElement)  {
        // Same dispatch pattern as every public selection method below; a deferred call sees the
        // tree as it is when it runs, not as it was when requested.
        if (SwingUtilities.isEventDispatchThread())
            _setLeadSelection(iElement);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _setLeadSelection(iElement);
                }
            });
    }
    /**
     * A null element clears only the lead path and leaves the rest of the selection alone. If the
     * element is already the lead nothing happens; otherwise it becomes lead, is added to the
     * selection without replacing it, and its parent is expanded so the row can be seen.
     */
    private void _setLeadSelection(TinaDocumentElement iElement)  {
        if (iElement != null) {
            TreePath lastSelPath = fDocumentTree.getLeadSelectionPath();
            TreePath selPath = new TreePath(((TinaDocumentTreeNode)iElement.getTreeNode()).getPath());
            if (!selPath.equals(lastSelPath)) {
                fDocumentTree.setLeadSelectionPath(selPath);
                fDocumentTree.addSelectionPath(selPath);
                fDocumentTree.expandPath(selPath.getParentPath());
            }
        } else {
            fDocumentTree.setLeadSelectionPath(null);
        }
    }


    public void setSelections(final TinaDocumentElement iElements[]) {
        if (SwingUtilities.isEventDispatchThread())
            _setSelections(iElements);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _setSelections(iElements);
                }
            });
    }
    /**
     * When no usable paths result, including when every element was null or had no node, the
     * current selection is left untouched rather than cleared. Otherwise the selection is replaced
     * and the last given element becomes lead.
     */
    private void _setSelections(TinaDocumentElement iElements[]) {
        TreePath[] tempA = getTreePaths(iElements);
        if (tempA.length > 0) {
            fDocumentTree.setSelectionPaths(tempA);
            fDocumentTree.setLeadSelectionPath(tempA[tempA.length - 1]);
        }
    }



    public void addSelections(final TinaDocumentElement iElements[])  {
        if (SwingUtilities.isEventDispatchThread())
            _addSelections(iElements);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _addSelections(iElements);
                }
            });
    }
    /**
     * Like _setSelections but keeps the existing selection; the last path added becomes lead.
     */
    private void _addSelections(TinaDocumentElement iElements[])  {
        TreePath[] tempA = getTreePaths(iElements);
        if (tempA.length > 0) {
            fDocumentTree.addSelectionPaths(tempA);
            fDocumentTree.setLeadSelectionPath(tempA[tempA.length - 1]);
        }
    }


    public void toggleSelection(final TinaDocumentElement iElement)  {
        if (SwingUtilities.isEventDispatchThread())
            _toggleSelection(iElement);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _toggleSelection(iElement);
                }
            });
    }
    /**
     * Deselecting leaves the lead path unchanged; only the selecting branch moves the lead.
     */
    private void _toggleSelection(TinaDocumentElement iElement)  {
        TreePath selPath = new TreePath(((TinaDocumentTreeNode)iElement.getTreeNode()).getPath());
        if (fDocumentTree.isPathSelected(selPath)) {
            fDocumentTree.removeSelectionPath(selPath);
        } else {
            fDocumentTree.addSelectionPath(selPath);
            fDocumentTree.setLeadSelectionPath(selPath);
        }
    }


    public void selectFromAnchor(final TinaDocumentElement iElement)  {
        if (SwingUtilities.isEventDispatchThread())
            _selectFromAnchor(iElement);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _selectFromAnchor(iElement);
                }
            });
    }
    /**
     * makeVisible expands the ancestors first so getRowForPath returns a visible row for the
     * element. Rows count in display order, so with the anchor on row 2 and the element on row 5,
     * rows 2 to 5 become the whole selection after it is cleared. Without an anchor the element
     * alone is selected.
     */
    private void _selectFromAnchor(TinaDocumentElement iElement)  {
        TreePath selPath = new TreePath(((TinaDocumentTreeNode)iElement.getTreeNode()).getPath());
        TreePath anchorPath = fDocumentTree.getAnchorSelectionPath();
        fDocumentTree.makeVisible(selPath);
        int selectionRow = fDocumentTree.getRowForPath(selPath);
        if (anchorPath != null) {
            int anchorRow = fDocumentTree.getRowForPath(anchorPath);
            fDocumentTree.clearSelection();
            fDocumentTree.setSelectionInterval(anchorRow, selectionRow);
            fDocumentTree.setLeadSelectionPath(selPath);
        } else {
            fDocumentTree.setSelectionPath(selPath);
            fDocumentTree.setLeadSelectionPath(selPath);
        }
    }


    public void addSelectionsFromAnchor(final TinaDocumentElement iElement)  {
        if (SwingUtilities.isEventDispatchThread())
            _addSelectionsFromAnchor(iElement);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _addSelectionsFromAnchor(iElement);
                }
            });
    }
    /**
     * Same as _selectFromAnchor except that the anchor-to-element row range is added to the
     * current selection instead of replacing it; with no anchor it still falls back to selecting
     * only the element.
     */
    private void _addSelectionsFromAnchor(TinaDocumentElement iElement)  {
        TreePath selPath = new TreePath(((TinaDocumentTreeNode)iElement.getTreeNode()).getPath());
        TreePath anchorPath = fDocumentTree.getAnchorSelectionPath();
        fDocumentTree.makeVisible(selPath);
        int selectionRow = fDocumentTree.getRowForPath(selPath);
        if (anchorPath != null) {
            int anchorRow = fDocumentTree.getRowForPath(anchorPath);
            fDocumentTree.addSelectionInterval(anchorRow, selectionRow);
            fDocumentTree.setLeadSelectionPath(selPath);
        } else {
            fDocumentTree.setSelectionPath(selPath);
            fDocumentTree.setLeadSelectionPath(selPath);
        }
    }


    public void clearSelectionsOfType(final Class iClass) {
        if (SwingUtilities.isEventDispatchThread())
            _clearSelectionsOfType(iClass);
        else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _clearSelectionsOfType(iClass);
                }
            });
    }
    /**
     * Collects each selected path whose node's user object is an instance of the given class,
     * subclasses included, and deselects them in one call. With no selection the list stays empty
     * and the removal call has nothing to remove. Each selected node is cast to
     * TinaDocumentTreeNode.
     */
    private void _clearSelectionsOfType(Class iClass) {
        TreePath[] selectionPaths = fDocumentTree.getSelectionPaths();
        TreePath[] removeTreePathA = new TreePath[0];
        TinaDocumentTreeNode tempノ1 = null;
        Object tempオ = null;
        Vector elementsToRemove = new Vector();
        if (selectionPaths != null) {
            for (int i=0; i<selectionPaths.length; i++) {
                 tempノ1 = (TinaDocumentTreeNode)selectionPaths[i].getLastPathComponent();
                 tempオ = tempノ1.getUserObject();
                 if (iClass.isInstance(tempオ)) {
                     elementsToRemove.add(selectionPaths[i]);
                 }
            }
        }
        // Passing the zero-length array makes toArray allocate a TreePath array of the exact size.
        fDocumentTree.removeSelectionPaths((TreePath[])elementsToRemove.toArray(removeTreePathA));
    }


    //--------------------------------------------------------------------------------------
    //  REGISTRATION OF LISTENERS

    public void addTreeSelectionListener(DefaultTinaContext iListener) {
        // The context listens on the shared tree itself, so it hears selection changes made from
        // any view or by the methods above.
        fDocumentTree.addTreeSelectionListener(iListener);
    }
    public void addTreeModelListener(DefaultTinaContext iListener) {
        // The model field is null until setTinaController has run, so this must be called after
        // it.
        fDocumentTreeModel.addTreeModelListener(iListener);
    }

    public void setShowHiddenElements(boolean iShow) {
        // The selection is cleared before the model fires structure changes for the new visibility
        // setting, so selected paths do not carry over into the rebuilt subtrees.
        fDocumentTree.getSelectionModel().clearSelection();
        fDocumentTreeModel.setShowHiddenElements(iShow);
    }

    //--------------------------------------------------------------------------------------
    //  View Object

    public class HierarchicalEditorView extends JScrollPane implements TinaToolView {

        //  CONSTRUCTOR
        public HierarchicalEditorView() {
            // Each view is its own scroll pane; one click on a scroll arrow moves 15 pixels
            // vertically or 10 horizontally.
            super();
            if (getVerticalScrollBar() != null)
                getVerticalScrollBar().setUnitIncrement(15);

            if (getHorizontalScrollBar() != null)
                getHorizontalScrollBar().setUnitIncrement(10);

            // initialize works on the shared tree, so every new view reapplies the renderer, root
            // settings and action map changes to it.
            initialize();
        }

        public JComponent getJComponent() {
            // A Swing component has only one parent, so putting the shared tree into this viewport
            // takes it out of whichever view held it before.
            setViewportView(fDocumentTree);
            return this;
        }



        protected void initialize() {

            //--------------------------------------------------------------  TREE
            fDocumentTree.setRowHeight(-1);
            JScrollPane treeScroller = new JScrollPane(fDocumentTree);
            JPanel heView = new JPanel(new BorderLayout());
            heView.add(treeScroller, BorderLayout.CENTER);

            // JTree shows no per-cell tooltips from its renderer unless it is registered with the
            // shared ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(fDocumentTree);
            fDocumentTree.setCellRenderer(new TinaTreeCellRenderer(fController));
            // The root node is hidden, but root handles stay on so its children appear as
            // expandable top-level rows.
            fDocumentTree.setRootVisible(false);


            fDocumentTree.setShowsRootHandles(true);
            fDocumentTree.setExpandsSelectedPaths(true);


            // The tree outlives each view, so the listener is attached only on the first
            // initialize; without the flag each new view would add another listener and a single
            // right-click would open several menus.
            if (!fPopupListenerAdded) {
            fPopupListenerAdded = true;
            fDocumentTree.addMouseListener(
                new MouseAdapter() {
                    private void showPopup(MouseEvent e) {
                        // The popup trigger comes on press on some platforms and on release on
                        // others, which is why both mouse handlers forward here.
                        if (e.isPopupTrigger()) {
                            int xPos = e.getX();
                            int yPos = e.getY();
                            DnDJTree tree = (DnDJTree)e.getSource();
                            // The closest path rather than an exact hit, so a click in blank space
                            // beside or below the rows still targets the nearest row.
                            TreePath path = tree.getClosestPathForLocation(xPos, yPos);
                            if (path != null) {

                                // If only one item in the tree is selected, then make it the "lead" document element
                                // (used to determine which element to group etc).
                                TinaDocumentTreeNode selectedNode = (TinaDocumentTreeNode)path.getLastPathComponent();
                                if (selectedNode == null)
                                    return;

                                // Every node reached this way must hold a TinaDocumentElement as
                                // its user object, or the cast fails.
                                TinaDocumentElement docElem = (TinaDocumentElement)selectedNode.getUserObject();

                                // With several items selected the request is skipped, so
                                // right-clicking one row does not replace the current lead.
                                if (tree.getSelectionModel().getSelectionCount() <= 1)
                                    fController.getContext().getCurrentDocument().fireLeadElementRequest(docElem);


                                // The menu is rebuilt on each trigger: the element's own actions,
                                // the Group submenu, the controller's shared edit actions, the
                                // diff action, then expand and collapse for the clicked subtree.
                                JPopupMenu popup = new JPopupMenu();
                                Action actions[] = docElem.getActions();
                                for (Action leAction : actions)
                                    popup.add(leAction);
                                popup.addSeparator();
                                JMenu groupM = new JMenu("Group");
                                resetMenuActions(groupM, docElem.getGroupingActions());
                                popup.add(groupM);
                                popup.add(fController.getEditSupport().UNGROUPACTION);
                                popup.addSeparator();
                                popup.add(fController.getEditSupport().CUTACTION);
                                popup.add(fController.getEditSupport().COPYACTION);
                                popup.add(fController.getEditSupport().PASTEACTION);
                                popup.add(fController.getEditSupport().DUPLICATEACTION);
                                popup.add(fController.getEditSupport().MULTIPLEDUPLICATEACTION);
                                popup.add(fController.getEditSupport().DELETEACTION);
                                popup.addSeparator();
                                // Requires the controller to be an AbstractTinaController.
                                popup.add(((AbstractTinaController)fController).DiffAction);
                                popup.addSeparator();
                                popup.add(new AbstractAction("Expand " + docElem.toString()) {
                                    public void actionPerformed(ActionEvent e) {
                                        // The action keeps the tree and path from this click, so
                                        // it works on the clicked subtree even if the selection
                                        // changes before the item is chosen.
                                        expandAll(tree, path, true);
                                    }
                                });
                                popup.add(new AbstractAction("Collapse " + docElem.toString()) {
                                    public void actionPerformed(ActionEvent e) {
                                        expandAll(tree, path, false);
                                    }
                                });
                                popup.show(e.getComponent(), xPos, yPos);
                            }
                        }
                    }

                    // Recurses depth first, building each child path by extending the parent path,
                    // and expands or collapses the parent only after all its children. For a node
                    // A with child B and grandchild C, the calls finish on C, then B, then A.
                    private void expandAll(DnDJTree tree, TreePath parent, boolean expand) {
                        // Traverse children
                        TreeNode node = (TreeNode)parent.getLastPathComponent();
                        if (node.getChildCount() >= 0) {
                            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                                TreeNode n = (TreeNode)e.nextElement();
                                TreePath path = parent.pathByAddingChild(n);
                                expandAll(tree, path, expand);
                            }
                        }

                        // Expansion or collapse must be done bottom-up
                        if (expand) {
                            tree.expandPath(parent);
                        } else {
                            tree.collapsePath(parent);
                        }
                    }

                    public void mousePressed(MouseEvent e) {
                        showPopup(e);
                    }

                    public void mouseReleased(MouseEvent e) {
                        showPopup(e);
                    }
                }
            );
            }

            //  get rid of cut, copy, and paste handlers
            ActionMap tempActionMap = SwingUtilities.getUIActionMap(fDocumentTree);
            // The entries are keyed by the names of TransferHandler's standard cut, copy and paste
            // actions, the keys the tree UI binds those keystrokes to.
            tempActionMap.remove(TransferHandler.getCutAction().getValue(Action.NAME));
            tempActionMap.remove(TransferHandler.getCopyAction().getValue(Action.NAME));
            tempActionMap.remove(TransferHandler.getPasteAction().getValue(Action.NAME));

            treeScroller.setMinimumSize(new Dimension(50, 0));

        }


        /**
         * Empties the submenu and refills it with the given actions, handing each GroupingAction
         * this editor's context before it can be chosen. An empty action array leaves the submenu
         * disabled.
         */
        protected void resetMenuActions(JMenu groupM, Action[] availableActions) {
            if (groupM != null) {
                groupM.removeAll();
                for (int i=0; i<availableActions.length; i++) {
                    groupM.add(availableActions[i]);
                    if (availableActions[i] instanceof GroupingAction)
                        ((GroupingAction)availableActions[i]).setContext(fContext);
                }
                groupM.setEnabled(groupM.getItemCount() > 0);
            }
        }


    }
}
