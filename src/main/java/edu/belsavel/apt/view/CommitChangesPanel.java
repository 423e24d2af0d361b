/*
 * Builds a Swing panel for reviewing pending changes: a vertical toolbar of the given actions on
 * the left, a status label at the top, a check-box tree of changes in the centre and an
 * explanatory tip on the right. The tree shows a SubtreeTreeModel built over the
 * PendingChangeManager with Commitable's COMMIT_AVAILABLE property, and a CheckTreeAdapter is
 * attached to it with Commitable's COMMIT property. A TreeModelListener on that model schedules
 * full expansion after every model event. On structure changes it also sets the label to one of
 * two status texts, depending on whether the root has any children.
 */
package edu.belsavel.apt.view;

import edu.belsavel.aladin.view.DefaultAladinToolView;
import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.view.checktree.CheckTreeAdapter;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CommitChangesPanel extends JPanel {

    static final int ICON_HEIGHT=24; // how big the icon button
    static final int ICON_WIDTH=24;
    
    static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 8);
    static final String LABEL_NO_PROPOSED_CHANGES
    = "No Pending Changes";
    static final String LABEL_HAS_PROPOSED_CHANGES
    = "Pending Changes";

    protected Collection<MultiUseAction>     fActions = null;
    AllFovModel fModel = null;
    DefaultAllFovTreeModel fTreeModel = null;
    SubtreeTreeModel fChangeTreeModel = null;
    JTree fChangeTree = null;
    TreeModelListener fChangeTreeListener = new ChangeTreeListener();
    Component fView = null;
    JPanel fViewPanel = new JPanel();
    JLabel fLabel = null;
    JPanel fAllFovView = null;
    CheckTreeAdapter fChangeCheckTreeAdapter=null;
    static Icon fTipIcon = null;

    /**
     * The manager is both the source of the AllFovModel and the tree model behind the change tree,
     * and the panel is built at once by refreshPanel.
     */
    public CommitChangesPanel(PendingChangeManager treeModel, Collection<MultiUseAction> actions) {
        fActions = actions;
        fModel = treeModel.getAllFovModel();
        fTreeModel = treeModel;
        refreshPanel();
    }

    public SubtreeTreeModel getChangeTreeModel() { return fChangeTreeModel; }

    public void clearAllChecks() {
        if (fChangeCheckTreeAdapter != null) {
            fChangeCheckTreeAdapter.clearAllChecks();
        }
    }
    
    /**
     * Removes every child and rebuilds the whole layout, so each call replaces the label, the
     * tree, its model and its check adapter with new instances.
     */
    protected void refreshPanel() {
        removeAll();
        setLayout(new BorderLayout());

        // Add a toolbar

        JComponent buttonBar
        = DefaultAladinToolView.initializeToolBar(
                "Manage Changes",
                false,
                true,
                fActions,
                SwingConstants.VERTICAL);
        add(buttonBar, BorderLayout.WEST);

        fLabel = new JLabel(LABEL_NO_PROPOSED_CHANGES);
        JPanel labelPanel = new JPanel();
        labelPanel.add(fLabel);
        add(labelPanel, BorderLayout.NORTH);

        fChangeTree = buildChangeTreePane();
        // A row height of zero makes JTree ask the cell renderer for each row's height.
        fChangeTree.setRowHeight(0);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(fChangeTree);
        // Added without a constraint, so BorderLayout places the scroll pane in the centre.
        add(scrollPane);

        // The icon is static and loaded once for all panels. If loading throws, the icon stays
        // null, the tip is shown without an icon and the next refresh tries again.
        if (fTipIcon == null) {
            try {
                fTipIcon = new ImageIcon(getClass().getResource("/resources/images/Information24.gif") );
            } catch (Exception e) {}
        }

        JLabel tipLabel = new JLabel("<html><div style=\"font-size: 12pt;font-weight: normal\" align=\"left\">Graphically repositioning targets and<br>exposures in Aladin creates pending<br>changes which can be committed<br>back to the proposal.<br><br>Note that when the <b>Create POS TARGs</b><br>button is toggled, an exposure will be<br>offset from its target instead of moving<br>the target.<html>");
        tipLabel.setIcon(fTipIcon);
        tipLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        tipLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        JPanel tipPanel = new JPanel();
        tipPanel.setBorder(BorderFactory.createEtchedBorder());
        tipPanel.add(tipLabel);
        add(tipPanel, BorderLayout.EAST);

    }

    /**
     * Stores the new model and check adapter in fields, so clearAllChecks, resetLabel and
     * getChangeTreeModel act on the tree built most recently.
     */
    protected JTree buildChangeTreePane() {
        fChangeTreeModel = new SubtreeTreeModel(fTreeModel, Commitable.class, Commitable.COMMIT_AVAILABLE);

        JTree tree
        = new JTree(fChangeTreeModel);

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setSelectionModel(null); // will not allow selection
        tree.setCellRenderer(new ChangeTreeCellRenderer());
        tree.setExpandsSelectedPaths(true);
        fChangeTreeModel.addTreeModelListener(fChangeTreeListener);
        fChangeCheckTreeAdapter = new CheckTreeAdapter(tree, Commitable.class, Commitable.COMMIT, true, false);
        fChangeCheckTreeAdapter.activate();

        return tree;
    }

    /**
     * Returns the last node on the new lead path, or null when the event has no lead path.
     */
    TreeNode getNewLeadSelection(TreeSelectionEvent e) {
        TreeNode node = null;
        TreePath path = e.getNewLeadSelectionPath();

        if (path != null) {
            node = (TreeNode) path.getLastPathComponent();
        }

        return node;
    }

    //-----------------------------------------------------------------------
    // Refresh 
    //-----------------------------------------------------------------------
    protected void refreshViewPanel() {
        // Shows fView when it is set and fAllFovView otherwise, then revalidates and repaints this
        // panel.
        fViewPanel.removeAll();
        if (fView != null) {
            fViewPanel.add(fView);
        } else {
            fViewPanel.add(fAllFovView);
        }
        revalidate();
        repaint();
    }

    protected void resetLabel() {
        // Check if there are any unreconciled changes
        // and put a string on the panel accordingly
        if (fChangeTreeModel.getChildCount(fChangeTreeModel.getRoot()) == 0) {
            fLabel.setText(LABEL_NO_PROPOSED_CHANGES);
        } else {
            fLabel.setText(LABEL_HAS_PROPOSED_CHANGES);
        }
    }

    /**
     * getRowCount is read again on each pass, so rows revealed by expanding row i are visited
     * later in the same loop and the whole tree opens in one call. When collapsing, closing row i
     * hides its children, and the loop moves on to the next visible row.
     */
    protected void expandTree(JTree tree, boolean expand) {
        TreeModel treeModel = tree.getModel();
        treeModel.getChildCount(treeModel.getRoot());
        for (int i = 0; i < tree.getRowCount(); ++i) {
            if (expand) {
                tree.expandRow(i);
            } else {
                tree.collapseRow(i);
            }
        }
    }

    // Expands every row of the change tree; run on the Swing event thread
    class ExpandChangeTree implements Runnable {
        public void run() {
            expandTree(fChangeTree, true);
        }
    }

    //-----------------------------------------------------------------------
    // Listeners 
    //-----------------------------------------------------------------------
    class ChangeTreeListener implements TreeModelListener {

        public void treeNodesChanged(TreeModelEvent e) {
            // Expansion is deferred with invokeLater so that it runs after the JTree has handled
            // this model event and updated its rows.
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        public void treeNodesInserted(TreeModelEvent e) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        public void treeStructureChanged(TreeModelEvent e) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
            // Only structure changes update the label, and this runs at once, before the deferred
            // expansion.
            resetLabel();
        }

    }


}
