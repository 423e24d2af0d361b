/*
 * Builds the panel that lists pending changes as a checkbox tree. It places a tool bar of the
 * given actions on the west, a status label on the north, the tree in a scroll pane in the center
 * and a help tip on the east. The tree's model is a SubtreeTreeModel built over the pending change
 * manager's tree with the Commitable type and the "CommitAvailable" property name, and a
 * CheckTreeAdapter ties each row's checkbox to the "Commit" property. A listener on that model
 * re-expands every row on the event thread after each change and updates the label when the
 * structure changes.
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

    static final int ICON_HEIGHT = 24;
    static final int ICON_WIDTH = 24;
    static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 8);
    static final String LABEL_NO_PROPOSED_CHANGES = "No Pending Changes";
    static final String LABEL_HAS_PROPOSED_CHANGES = "Pending Changes";

    protected Collection<MultiUseAction> fActions = null;

    AllFovModel fModel = null;
    DefaultAllFovTreeModel fTreeModel = null;
    SubtreeTreeModel fChangeTreeModel = null;
    JTree fChangeTree = null;

    /**
     * Created once per panel, so each rebuild registers this same listener on the new change tree
     * model.
     */
    TreeModelListener fChangeTreeListener = new ChangeTreeListener();

    Component fView = null;
    JPanel fViewPanel = new JPanel();
    JLabel fLabel = null;
    JPanel fAllFovView = null;

    CheckTreeAdapter fChangeCheckTreeAdapter = null;

    /**
     * Static, so every panel shares one icon and loading is tried only until it succeeds once.
     */
    static Icon fTipIcon = null;

    /**
     * The fields must be set before refreshPanel, because the tool bar reads fActions and
     * buildChangeTreePane reads fTreeModel.
     */
    public CommitChangesPanel(PendingChangeManager inTreeModel, Collection<MultiUseAction> actions) {
	fActions = actions;
	fModel = inTreeModel.getAllFovModel();
	fTreeModel = inTreeModel;
	refreshPanel();
    }

    public SubtreeTreeModel getChangeTreeModel() {
        return fChangeTreeModel;
    }

    /**
     * Does nothing until buildChangeTreePane has created the adapter.
     */
    public void clearAllChecks() {
    	if (fChangeCheckTreeAdapter != null) {
    		fChangeCheckTreeAdapter.clearAllChecks();
    	}
    }

    /**
     * removeAll comes first so that calling this again replaces the components instead of adding a
     * second set; each call also creates a new change tree model and adapter.
     */
    protected void refreshPanel() {
	removeAll();
	setLayout(new BorderLayout());
	add(DefaultAladinToolView.initializeToolBar("Manage Changes", false, true, fActions, SwingConstants.VERTICAL), BorderLayout.WEST);
	fLabel = new JLabel(LABEL_NO_PROPOSED_CHANGES);
	JPanel labelPanel = new JPanel();
	labelPanel.add(fLabel);
	add(labelPanel, BorderLayout.NORTH);
	fChangeTree = buildChangeTreePane();
	// A row height of zero or less makes the JTree ask the cell renderer for each row's height.
	fChangeTree.setRowHeight(0);
	JScrollPane scrollPane = new JScrollPane();
	scrollPane.setViewportView(fChangeTree);
	// With no constraint, BorderLayout puts the scroll pane in the center.
	add(scrollPane);

	// Any exception while loading, such as a missing resource, leaves fTipIcon null, so the help
	// label shows text only and a later panel tries again.
	if (fTipIcon == null) {
	    try {
		fTipIcon = new ImageIcon(getClass().getResource("/resources/images/Information24.gif"));
	    } catch (Exception exc) {

	    }
	}
	String tip = "<html><div style=\"font-size: 12pt;font-weight: normal\" align=\"left\">Graphically repositioning targets and<br>exposures in Aladin creates pending<br>changes which can be committed<br>back to the proposal.<br><br>Note that when the <b>Create POS TARGs</b><br>button is toggled, an exposure will be<br>offset from its target instead of moving<br>the target.<br><br>Note that APT does not have sufficient<br>information to reproduce all aspects of<br>the HST FoV in the Phase I mode.<html>";

	JLabel helpLabel = new JLabel(tip);
	helpLabel.setIcon(fTipIcon);
	helpLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	helpLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

	JPanel tipPanel = new JPanel();
	tipPanel.setBorder(BorderFactory.createEtchedBorder());
	tipPanel.add(helpLabel);
	add(tipPanel, BorderLayout.EAST);
    }

    /**
     * The root is hidden, so the first changed members appear as the top rows.
     */
    protected JTree buildChangeTreePane() {
    	fChangeTreeModel = new SubtreeTreeModel(fTreeModel, Commitable.class, "CommitAvailable");
    	JTree result = new JTree(fChangeTreeModel);
    	result.setRootVisible(false);
    	result.setShowsRootHandles(true);
    	// JTree treats a null selection model as an empty one, so rows can't be selected and only
    	// the checkboxes respond.
    	result.setSelectionModel(null);
    	result.setCellRenderer(new ChangeTreeCellRenderer());
    	result.setExpandsSelectedPaths(true);
    	fChangeTreeModel.addTreeModelListener(fChangeTreeListener);

    	// The adapter writes the check state into each member's "Commit" property, the same name
    	// that AbstractAllFovMember.setCommit fires.
    	fChangeCheckTreeAdapter = new CheckTreeAdapter(result, Commitable.class, "Commit", true, false);
    	fChangeCheckTreeAdapter.activate();
    	return result;
    }

    /**
     * Returns null when the event clears the lead selection.
     */
    TreeNode getNewLeadSelection(TreeSelectionEvent event) {
	TreeNode node = null;
	TreePath path = event.getNewLeadSelectionPath();
	if (path != null) {
	    node = (TreeNode)path.getLastPathComponent();
	}
	return node;
    }

    /**
     * Shows fView when it is set and falls back to fAllFovView otherwise; revalidate and repaint
     * make the swapped child appear.
     */
    protected void refreshViewPanel() {
	fViewPanel.removeAll();
	if (fView != null) {
	    fViewPanel.add(fView);
	} else {
	    fViewPanel.add(fAllFovView);
	}
	revalidate();
	repaint();
    }

    /**
     * Only top-level children under the hidden root are counted, so any pending change gives
     * "Pending Changes".
     */
    protected void resetLabel() {
    	if (fChangeTreeModel.getChildCount(fChangeTreeModel.getRoot()) == 0) {
    		fLabel.setText(LABEL_NO_PROPOSED_CHANGES);
   	} else {
    		fLabel.setText(LABEL_HAS_PROPOSED_CHANGES);
    	}
    }

    /**
     * getRowCount is read again on each pass because expanding row i inserts its children right
     * after it: with 2 rows, expanding row 0 with 3 children makes 5 rows and the loop goes on to
     * reach them.
     */
    protected void expandTree(JTree tree, boolean doExpand) {
	TreeModel model = tree.getModel();
	int count = model.getChildCount(model.getRoot());
	for (int i = 0; i < tree.getRowCount(); i++) {
	    if (doExpand) {
		tree.expandRow(i);
	    } else {
		tree.collapseRow(i);
	    }
	}
    }

    class ExpandChangeTree implements Runnable {

        @Override
        public void run() {
            expandTree(fChangeTree, true);
        }

    }

    /**
     * Expansion is posted with invokeLater so it runs after the JTree has handled the same model
     * event; only structure changes update the label.
     */
    class ChangeTreeListener implements TreeModelListener {

        @Override
        public void treeNodesChanged(TreeModelEvent event) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        @Override
        public void treeNodesInserted(TreeModelEvent event) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent event) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
        }

        @Override
        public void treeStructureChanged(TreeModelEvent event) {
            SwingUtilities.invokeLater(new ExpandChangeTree());
            // The label is updated at once, not on the posted task.
            resetLabel();
        }

    }

}
