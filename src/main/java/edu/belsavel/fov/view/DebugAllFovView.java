package edu.belsavel.fov.view;

import edu.belsavel.aladin.view.DefaultAladinToolView;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.MosaicGroup;
import edu.belsavel.fov.model.Showable;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.view.LabeledTextField;
import edu.belsavel.util.view.checktree.CheckTreeAdapter;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DebugAllFovView extends JPanel implements AllFovView
{
	// Action flags
	public static final int NEW_APERTURE_MASK = 1;
	public static final int NEW_GROUP_MASK = 2;
	public static final int NEW_MOSAIC_GROUP_MASK = 4;
	public static final int DELETE_MASK = 8;
	/**
	 * All bits are set, so useAction is true for every flag.
	 */
	public static final int ALL_MASK = -1;

	
	/**
	 * These counters are static, so numbering is shared by every view in the process and keeps
	 * rising. Nothing here resets them.
	 */
	private static int sFovId = 1;
	private static int sFovGroupId = 1;
	private static int sMosaicGroupId = 1;

	JPanel fViewPanel = new JPanel();
	BasicAllFovMemberView fAllFovMemberView = null;
	Component fView = null;
	AllFovModel fModel = null;
	DefaultAllFovTreeModel fTreeModel = null;
	AllFovModel fManualFolder = null;
	JPanel fControlPanel = null;
	JScrollPane fTreePane = null;
	JSplitPane fSplitPane = null;
	JSplitPane fSplitPane2 = null;
	JTree fTree = null;
	CheckTreeAdapter fCheckTreeAdapter = null;
	CheckTreeAdapter fContextCheckTreeAdapter = null;
	
	// Context tree
	JTree fContextTree = null;
	JScrollPane fContextTreePane = null;
	SubtreeTreeModel fContextTreeModel = null;


	LabeledTextField fKeyField = null;
	LabeledTextField fLabelField = null;
	NewFovAction fNewFovAction = new NewFovAction();
	NewGroupAction fNewGroupAction = new NewGroupAction();
	NewMosaicGroupAction fNewMosaicGroupAction = new NewMosaicGroupAction();
	DeleteAction fDeleteAction = new DeleteAction();
	JPanel fBooleanArea = new JPanel();
	JCheckBox fShowBox = new JCheckBox("Show");
	JCheckBox fInContextBox = new JCheckBox("In Context");
	
	ShowListener fShowListener = new ShowListener();
	InContextListener fInContextListener = new InContextListener();
	MainTreeSelectionListener fMainTreeSelectionListener = new MainTreeSelectionListener();
	
	int fActionMask = 0; // By default no actions are included
	
	// Actions not local to FovView (usually managed by the outside class)
	// are set from outside.  They must be put into an array that will be
	// displayed to the user.
	MultiUseAction[] fExternalActions = null;
	MultiUseAction[] fActions = null;
	FocalPlane[] fFocalPlanes = null;

	private AladinToolOptions fToolOptions = null;
    
    /**
     * Implements ItemListener, for listening to the Show boolean.
     */
    protected class ShowListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
        	boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
        	// Setting the model makes it fire "Show" back to propertyChange. setSelected with the
        	// state the box already has fires no item event, so this does not loop.
        	fModel.setShow(isSelected);
        }
    }
    /**
     * Implements ItemListener, for listening to the Context boolean.
     */
    protected class InContextListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
        	boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
        	fModel.setInContext(isSelected);
        }
    }
    /**
     * Listens for selection changes in the main tree and
     * updates the current viewer and actions.
     */
    class MainTreeSelectionListener implements TreeSelectionListener
    {
		public void valueChanged(TreeSelectionEvent e)
		{
			// Don't reset for new paths if the new path is the old path.
			if (e.getOldLeadSelectionPath() != e.getNewLeadSelectionPath())
			{
				// This is null when the selection is cleared. setViewForObject then does nothing,
				// and setActionStateForObject disables all four actions.
				TreeNode selection = getNewLeadSelection(e);
				setViewForObject(selection);
				setActionStateForObject(selection);
			}
		}
    	
    }
    /**
     * Selects the first newly inserted child of a JTree and, if requested,
     * expands the whole tree when its structure changes.
     */
    class ExpandTreeListener implements TreeModelListener
    {
    	private JTree fTreeToExpand = null;
    	private boolean fExpandAll = false;
    	class ExpandToPath implements Runnable
    	{
    		TreePath fPath = null;
    		public ExpandToPath(TreePath path)
    		{
    			fPath = path;
    		}
    		public void run()
    		{
    		    fTreeToExpand.setSelectionPath(fPath);
   			}
    	}
    	class Expander implements Runnable
    	{
    		JTree fTree = null;
    		boolean fExpand = false;
    		public Expander(JTree tree, boolean expand)
    		{
    			fTree = tree;
    			fExpand = expand;
    		}
    		public void run()
    		{
    			DebugAllFovView.expandTree(fTree, fExpand);
    		}
    	}
    	public ExpandTreeListener(JTree treeToExpand, boolean expandAll)
    	{
    		fTreeToExpand = treeToExpand;
    		fExpandAll = expandAll;
    	}
		public void treeNodesChanged(TreeModelEvent arg0)
        {
        }
		public void treeNodesInserted(TreeModelEvent e)
        {
			// Deal with the new model path using invoke later
			// so we don't step on anything.
			TreePath parentPath = e.getTreePath();
			Object selection = parentPath.getLastPathComponent();
			Object[] children = e.getChildren();
			
			// Select the first inserted child.
			if (shouldExpand(selection) && children.length > 0)
			{
				TreePath newSelection = parentPath.pathByAddingChild(children[0]);
	        	// Only the first inserted child is selected. The parent path plus that child forms
	        	// the new path.
	        	SwingUtilities.invokeLater(new ExpandToPath(newSelection));
			}
        }
		public void treeNodesRemoved(TreeModelEvent arg0)
        {
        }
		public void treeStructureChanged(TreeModelEvent e)
        {
	        if (fExpandAll)
	        {
	        	SwingUtilities.invokeLater(new Expander(fTreeToExpand, true));
	        }
        }
    }
    boolean shouldExpand(Object o)
    {
    	return true;
    }
   
	public DebugAllFovView(AllFovModel model, int actionMask,
			Collection<MultiUseAction> externalActions, AladinToolOptions toolOptions)
	{
		// The tool options, mask and external actions must all be assigned before refresh, because
		// initializeActions and the action handlers read them.
		fToolOptions = toolOptions;
		setModel(model);
		fActionMask = actionMask;
		fExternalActions = externalActions.toArray(new MultiUseAction[0]);
		
		// Listen to the model.  This is used to update state like
		// Show and In Context that affects both this view and others.
		fModel.addPropertyChangeListener(this);
		refresh();
	}

	/**
	 * Updates the Show and In Context boxes when the model changes.
	 */
	public void propertyChange(PropertyChangeEvent evt)
    {
		String propertyName = evt.getPropertyName();

		if ("Show".equals(propertyName))
		{
			// The new value is unboxed from a Boolean, so these two properties must be fired with
			// non-null Boolean values.
			fShowBox.setSelected((Boolean)evt.getNewValue());
		}
		else if ("InContext".equals(propertyName))
		{
			fInContextBox.setSelected((Boolean)evt.getNewValue());
		}
    }
	/**
	 * When members are inserted we scroll the tree so the newly
	 * inserted member is visible.
	 */
	public void memberInserted(AllFovModel parent, AllFovMember child,
    				int index)
    {
		// We want to see the actual object added so we use the child.
		TreePath selectionPath = new TreePath(new Object[]{parent, child});
		fTree.scrollPathToVisible(selectionPath);
    }
	public void memberRemoved(AllFovModel parent, AllFovMember child,
        int index)
    {		
    }
	/**
	 * This will return null because this view can handle the entire
	 * model hierarchy.
	 */
	public AllFovModel getModel()
	{
		return null;
	}
	
	public void setModel(AllFovModel model)
	{
		fModel = model;
		
		// The user is allowed to create FOV's only in the manual folder.
		// Here we assume that the manual folder is child index 0.
		if (fModel.getChildCount() > 0)
		{
			TreeNode node = fModel.getChildAt(0);
			if (node instanceof AllFovModel)
			{
				fManualFolder = (AllFovModel)node;
			}
		}
    }


	public void refresh()
	{
		// refresh rebuilds every component, so it can be called again; buildTreePane detaches the
		// shared selection listener from the previous tree.
		removeAll();
		setLayout(new BorderLayout());

		initializeActions();
		add(DefaultAladinToolView.initializeToolBar("Manage Display", false, true, Arrays.asList(fActions), 
				1), "West");
		fAllFovMemberView = new BasicAllFovMemberView(fModel);
	
		// Create the tree area.
		fTreePane = buildTreePane();
		// With a row height of zero or less, JTree asks the cell renderer for each row's height.
		fTree.setRowHeight(0);
		
		// Layout the rest of the tree pane
		fContextTreePane = buildContextTreePane();
		// The context tree pane must be built after the main tree pane, because its
		// SubtreeTreeModel wraps the fTreeModel that buildTreePane creates.
		fSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, fTreePane, fContextTreePane);
		fSplitPane.setOneTouchExpandable(true);
		fSplitPane.setMinimumSize(new Dimension(400, 300));

		// Add the view panel
		JScrollPane detailsPane = new JScrollPane();
		detailsPane.setViewportView(fViewPanel);
		fSplitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, fSplitPane, detailsPane);
		fSplitPane2.setOneTouchExpandable(true);
		add(fSplitPane2);
		
		// Selecting the root first makes the details panel and action states match the initial
		// selection.
		fTree.setSelectionPath(new TreePath(new Object[]{fModel}));
    	setViewForObject(fModel);
    	setActionStateForObject(fModel);
    	setSplitPaneProportions();
	}

	public void setSplitPaneProportions()
	{
		// These are pixel positions. They are set last, after both split panes have been added.
		fSplitPane.setDividerLocation(300);
		fSplitPane2.setDividerLocation(180);
	}
	
	boolean useAction(int actionMask)
	{
		// True when any bit overlaps. For example a mask of 9 (NEW_APERTURE_MASK | DELETE_MASK)
		// enables only New Aperture and Delete.
		return (actionMask & fActionMask) != 0;
	}
	
	protected void initializeActions()
	{		
		// Figure out the internal actions in a vector
		Vector actionVector = new Vector();
		if (useAction(NEW_APERTURE_MASK))
		{
			actionVector.add(fNewFovAction);
		}
		if (useAction(NEW_GROUP_MASK))
		{
			actionVector.add(fNewGroupAction);
		}
		if (useAction(NEW_MOSAIC_GROUP_MASK))
		{
			actionVector.add(fNewMosaicGroupAction);
		}
		if (useAction(DELETE_MASK))
		{
			actionVector.add(fDeleteAction);
		}
		
		// Create the action array and insert the actions.
		// First put in the externals, then put in the insert actions.
		int arrayLength = fExternalActions.length + actionVector.size();
		fActions = new MultiUseAction[arrayLength];
		int index = 0;
		for (int i = 0; i < fExternalActions.length; i++)
		{
		    fActions[index++] = fExternalActions[i];
		}
		for (int i = 0; i < actionVector.size(); i++)
		{
			fActions[index++] = (MultiUseAction)actionVector.get(i);
		}
	}
	
	protected JScrollPane buildTreePane()
	{
		JScrollPane treePane = new JScrollPane();
		
		fTreeModel = new DefaultAllFovTreeModel(fModel);
		if (fTree != null)
		{
			fTree.removeTreeSelectionListener(fMainTreeSelectionListener);
		}
		fTree = new JTree(fTreeModel);
		fTree.addTreeSelectionListener(fMainTreeSelectionListener);
		fTree.setCellRenderer(new AllFovTreeCellRenderer());
		fTree.setExpandsSelectedPaths(true);
    	// Only the context tree's listener is built with expandAll true, so structure changes
    	// expand the context tree but not the main one.
    	fTreeModel.addTreeModelListener(new ExpandTreeListener(fTree, false));
    	
		// Add InContext checkbox support to the main tree.
		// Allow it on contexted objects.
		fCheckTreeAdapter = new CheckTreeAdapter(
				fTree, ContextMember.class, "InContext", true, true);
		fCheckTreeAdapter.activate();
		
		treePane.setViewportView(fTree);
		return treePane;
	}
	
	protected JScrollPane buildContextTreePane()
	{
		JScrollPane treePane = new JScrollPane();
		
		fContextTreeModel = new SubtreeTreeModel(
				fTreeModel, 
				ContextMember.class,
				"InContext");
		fContextTree = new JTree(fContextTreeModel);
		// The root is hidden, so the context tree shows only its top-level members.
		fContextTree.setRootVisible(false);
		fContextTree.addTreeSelectionListener(fMainTreeSelectionListener);
		fContextTree.setCellRenderer(new AllFovTreeCellRenderer());
		fContextTree.setExpandsSelectedPaths(true);
    	fContextTreeModel.addTreeModelListener(new ExpandTreeListener(fContextTree, true));
    	
		// Add checkbox support to the context tree.
		// Allow it on showable objects.
		fContextCheckTreeAdapter = new CheckTreeAdapter(
			fContextTree, 
			Showable.class, 
			"Show", 
			true, 
			true);
		fContextCheckTreeAdapter.activate();

		
		treePane.setViewportView(fContextTree);
		return treePane;
	}
	
	/**
	 * Put new view in the view panel at the top of the window
	 */
	protected void refreshViewPanel()
	{
    	// Put the new view in the view panel
		fViewPanel.removeAll();
    	// fView is null only before the first view is chosen. In that case the shared member view
    	// is shown.
    	if (fView != null)
    	{
    		fViewPanel.add(fView);
    	}
    	else
    	{
    		fViewPanel.add(fAllFovMemberView);
    	}
    	
    	// Force the view to redraw
		revalidate();
		repaint();
	}
	
	public SubtreeTreeModel getContextTreeModel()
	{
		return fContextTreeModel;
	}
	
	protected void setViewForObject(TreeNode node)
	{
		if (node != null)
		{
	    	if (node instanceof FovModel)
	    	{
	    		// A FovModel whose parent is not an AllFovMember keeps the previous fView, but the
	    		// panel is still refreshed.
	    		if (node.getParent() instanceof AllFovMember)
	    		{
	    			AllFovMember memberParent = (AllFovMember)node.getParent();
	    			// The old view is kept so its registration can be dropped once the replacement
	    			// exists. Remove comes before add, so a view is never registered twice.
	    			Component oldView = fView;
	    			
        	    	// The first matching test wins. The folder tests compare label prefixes, so
        	    	// renaming a folder changes which view its FOVs get.
        	    	if (isStarViewFolder(memberParent))
        	    	{
        	    		fView = new CompleteFovView((FovModel)node, 51, 0);
        	    	}
        	    	else if (isTargetFolder(memberParent))
        	    	{
        	    		fView = new CompleteFovView((FovModel)node, 63, 62);        	    		
        	    	}
        	    	else if (isManualFolder(memberParent))
	        		{
	        			fView = new CompleteFovView((FovModel)node, 63, -1);        			
	        		}
        	    	else if (isMosaicFolder(memberParent))
	        		{
	        			fView = new CompleteFovView((FovModel)node, 31, 4);        			
	        		}
        	    	else if (isDescendedFromTheManualFolder(memberParent))
        	    	{
            			fView = new CompleteFovView((FovModel)node, 63, 61);        	    		
        	    	}
	        		else if (allowsManualInsertion(memberParent))
	        		{
	        			fView = new CompleteFovView((FovModel)node, 55, 54);
	        		}
	        		else
	        		{
	        			fView = new CompleteFovView((FovModel)node, 55, 0);
	        		}
	        		if (oldView instanceof CompleteFovView)
	        		{
	        			CompleteFovView.removeInstance((CompleteFovView)oldView);
	        		}
	        		else if (oldView instanceof MosaicGroupView)
	        		{
	        			MosaicGroupView.removeInstance((MosaicGroupView)oldView);
	        		}
	        		
	        		if (fView instanceof CompleteFovView)
	        		{
	        			CompleteFovView.addInstance((CompleteFovView)fView);
	        		}
	        		else if (fView instanceof MosaicGroupView)
	        		{
	        			MosaicGroupView.addInstance((MosaicGroupView)fView);
	        		}
	    		}
	    	}
	    	else if (node instanceof FovGroupModel)
	    	{
	    		if (fView instanceof CompleteFovView)
	    		{
	    			CompleteFovView.removeInstance((CompleteFovView)fView);
	    		}
	    		else if (fView instanceof MosaicGroupView)
	    		{
	    			MosaicGroupView.removeInstance((MosaicGroupView)fView);
	    		}
	    		if (isMosaicFolder(node))
	    		{
	    			fView = new MosaicGroupView((MosaicGroup)node);
	    		}
	    		else
	    		{
	    			fView = new DefaultFovGroupView(
	    				(FovGroupModel)node, 
	    				((FovGroupModel)node).getAllowsManualChildren());
	    		}
	    	}
	    	else if (node instanceof AllFovModel)
	    	{
	    		if (fView instanceof CompleteFovView)
	    		{
	    			CompleteFovView.removeInstance((CompleteFovView)fView);
	    		}
	    		else if (fView instanceof MosaicGroupView)
	    		{
	    			MosaicGroupView.removeInstance((MosaicGroupView)fView);
	    		}
	    		fAllFovMemberView.setMember((AllFovMember)node);
	    		fView = fAllFovMemberView; 
	    	}
	    	
	    	refreshViewPanel();
		}
	}
	
	/**
	 * Set the state of any actions that depend on the selection of
	 * an object.
	 * @param node
	 */
	protected void setActionStateForObject(TreeNode node)
	{		
		// New FOV
		boolean newFovEnable = getFovContainer(node) != null && !isDescendedFromMosaicFolder(node);
		fNewFovAction.setEnabled(newFovEnable);

		// New Group
		boolean newGroupEnable = getGroupContainer(node) != null && !isDescendedFromMosaicFolder(node);
		fNewGroupAction.setEnabled(newGroupEnable);
		
		// New Mosaic
		boolean newMosaicGroupEnable = getGroupContainer(node) != null && !isDescendedFromMosaicFolder(node);
		fNewMosaicGroupAction.setEnabled(newMosaicGroupEnable);
		
		// Delete
		boolean deleteEnable = node != null 
			&& (allowsManualInsertion(node.getParent())
				|| isStarViewFolder(node.getParent())) 
			&& !isDescendedFromMosaicFolder(node);
		fDeleteAction.setEnabled(deleteEnable);
	}
	TreeNode getNewLeadSelection(TreeSelectionEvent e)
	{
		TreeNode node = null;
		TreePath path = e.getNewLeadSelectionPath();
		if (path != null)
		{
			node = (TreeNode)path.getLastPathComponent();
		}
		return node;
	}
	String createFovId()
	{
		// "%3d" pads to at least three characters, so 7 gives "Aperture   7". Values of 1000 and
		// up are not cut, so 1234 gives "Aperture 1234".
		return String.format("Aperture %3d", sFovId++);
	}
	String createFovGroupId()
	{
		return String.format("Same Orient Group %3d", sFovGroupId++);
	}
	String createMosaicGroupId()
	{
		return String.format("Mosaic %3d", sMosaicGroupId++);
	}

	/**
	 * Get the nearest container we can use for adding a group.
	 * CAREFUL: returns null if none is found!
	 * @param selection
	 * @return The group.
	 */
	AllFovModel getGroupContainer(TreeNode selection)
	{
		return (AllFovModel)getManualAncestorOfType(AllFovModel.class, selection); 
	}
	
	/**
	 * Get the child under which the group should be inserted.
	 * This might return one of the FOVs or FOV Groups that are
	 * selected.
	 */
	AllFovMember getGroupInsertionPoint(TreeNode selection, AllFovModel groupContainer)
	{
		return getAncestorChildOf(groupContainer, selection);		
	}
	
	/**
	 * Get the nearest container we can use for adding a FOV
	 * CAREFUL: returns null if none is found!
	 * @param selection
	 * @return The new FOV container
	 */
	AllFovMember getFovContainer(TreeNode selection)
	{
		return getManualAncestorOfType(AllFovMember.class, selection);
	}
		
	/**
	 * Get the child after which the FOV should be inserted.
	 */
	AllFovMember getFovInsertionPoint(TreeNode selection, AllFovMember fovContainer)
	{
		return getAncestorChildOf(fovContainer, selection);
	}

	/**
	 * Get the nearest ancestor of the given type that allows manual
	 * insertion, starting from the current selection.
	 */
	AllFovMember getManualAncestorOfType(Class type, TreeNode selection)
	{
		// The search starts at the selection itself, so a selected container qualifies. Reaching
		// above the root returns null.
		TreeNode node = selection;
		boolean found = false;
		while (node != null && !found)
    	{
    		if (type.isInstance(node) && allowsManualInsertion(node))
    		{
    			found = true;
    		}
    		else
    		{
    			node = node.getParent();
    		}
    	}
    	return (AllFovMember)node;
	}
	/**
	 * Get an ancestor of a selection that is a direct child of an object.
	 */
	AllFovMember getAncestorChildOf(AllFovMember parent, TreeNode selection)
	{
		// This walks up until it finds the node whose parent is the given one. If the selection is
		// the container itself or lies outside it, the result is null. If the parent is null, it
		// stops at the tree root; callers then skip insertion because the container is null.
		TreeNode node = selection;
		boolean found = false;
		while (node != null && !found)
		{
			TreeNode node2 = node.getParent();
			
			if (node2 == parent)
			{
				found = true;
			}
			else
			{
				node = node2;
			}
		}
		return (AllFovMember)node;				
	}

	TreeNode getLeadNode()
	{
		TreeNode node = null;
		TreePath path = fTree.getLeadSelectionPath();
		if (path != null)
		{
			node = (TreeNode)path.getLastPathComponent();
		}
		return node;
	}
	TreeNode getFirstContainerAncestor(TreeNode node)
	{
		TreeNode containerAncestor = node;
		// FovModel nodes are skipped, so a non-FOV node is returned unchanged.
		while (containerAncestor != null && containerAncestor instanceof FovModel)
		{
			containerAncestor = containerAncestor.getParent();
		}
		return containerAncestor;
	}
	
	boolean isStarViewFolder(Object node)
	{
		boolean isFolder = false;
		
		if (node instanceof AllFovMember)
		{
			AllFovMember member = (AllFovMember)node;
			isFolder = member.getLabel().startsWith("StarView Apertures");
		}
		return isFolder;
	}
	boolean isMosaicFolder(Object node)
	{
		return node instanceof MosaicGroup;
	}
	/**
	 * Checks the ancestors of the node, not the node itself.
	 */
	boolean isDescendedFromMosaicFolder(TreeNode node)
	{
		// The loop tests the parent before the node, so a mosaic itself is not counted as
		// descended from one.
		boolean descended = false;
		while (node != null && !descended)
		{
			node = node.getParent();
			descended = isMosaicFolder(node);
		}
		return descended;
	}
	boolean isDescendedFromTheManualFolder(TreeNode node)
	{
		boolean descended = false;
		// The node itself is tested first, so the manual folder counts as descended from itself.
		while (node != null && !descended)
		{
			descended = isManualFolder(node);
			node = node.getParent();
		}
		return descended;
	}

	boolean isManualFolder(Object node)
	{
		boolean isFolder = false;
		
		if (node instanceof AllFovMember)
		{
			AllFovMember member = (AllFovMember)node;
			isFolder = member.getLabel().startsWith("Draft");
		}
		return isFolder;
	}
	boolean isTargetFolder(Object node)
	{
		boolean isFolder = false;
		
		if (node instanceof AllFovMember)
		{
			AllFovMember member = (AllFovMember)node;
			isFolder = member.getLabel().startsWith("Targets");
		}
		return isFolder;
	}
	boolean allowsManualInsertion(Object node)
	{
		boolean allowsManual = false;
		
		if (node instanceof AllFovMember)
		{
			allowsManual = ((AllFovMember)node).getAllowsManualChildren();
		}
		return allowsManual;
	}
	
	boolean parentAllowsManual(TreeNode node)
	{
		boolean result = false;
		if (node != null)
		{
			result = allowsManualInsertion(node.getParent());
		}
		
		return result;
	}

	class NewFovAction extends MultiUseAction
	{
		public NewFovAction()
		{
			super("New Aperture", false);
			// getResource returns null for a missing image, and ImageIcon then throws. The catch
			// leaves the action without an icon rather than failing.
			try
			{
				putValue(SHORT_DESCRIPTION, "Create new aperture for viewing in Aladin.");
				putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/NewAperture.gif")));
			}
			catch (Exception e2)
			{
			}
		}
        public void actionPerformed(ActionEvent event)
        {
        	// Create new child
        	String fovId = createFovId();
        	// The generated id serves as both the key and the label.
        	FovModel newFov = new DefaultFovModel(fovId, fovId, fovId, fModel.getApertureMap());
			try
			{
        	newFov.setIcon(new ImageIcon(getClass().getResource("/resources/images/ManualAperture.gif")));
			}
			catch (Exception e1)
			{
			}
        	newFov.setObservatory("HST");
        	newFov.setInContext(true);
        	newFov.setShowWholeFov(fToolOptions.getShowFov());
        	newFov.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        	newFov.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        	newFov.setShowCircles(fToolOptions.getShowCircles());
        	newFov.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        	
        	TreeNode selection = getLeadNode();
        	AllFovMember fovContainer = getFovContainer(selection);
        	
        	// The insertion point is the container's child that holds the selection, or null when
        	// the container itself is selected.
        	AllFovMember fovInsertionPoint = getFovInsertionPoint(selection, fovContainer);
        	if (fovContainer != null)
        	{
        		// Show the new member and its parents
        		fovContainer.setInContext(true);
        		if (fovContainer instanceof AllFovModel)
        		{
        			((AllFovModel)fovContainer).insertAfter(newFov, fovInsertionPoint);
            		fTree.setSelectionPath(new TreePath(new Object[] {fModel, newFov}));        			
        		}
        		else if (fovContainer instanceof FovGroupModel)
        		{
        			((FovGroupModel)fovContainer).insertAfter(newFov, (FovModel)fovInsertionPoint);
        			// Select path is the container path plus the
        			// new FOV to show.
            		fTree.setSelectionPath(new TreePath(new Object[] {fModel, fovContainer, newFov}));
        		}
        	}
        }
	}
	class NewGroupAction extends MultiUseAction
	{
		public NewGroupAction()
		{
			super("New Same Orient Group", false);
			try
			{
				putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/NewGroup.gif")));
			}
			catch (Exception e2)
			{
			}
		}
        public void actionPerformed(ActionEvent event)
        {
        	// Create new group
        	String fovId = createFovGroupId();
        	FovGroupModel newGroup = new DefaultFovGroupModel(fovId, fovId, fovId, true, true);
			try
			{
        	newGroup.setIcon(new ImageIcon(getClass().getResource("/resources/images/SameOrientFolder.gif")));
			}
			catch (Exception e1)
			{
			}
        	
        	TreeNode selection = getLeadNode();
        	AllFovModel groupContainer = getGroupContainer(selection);
        	AllFovMember groupInsertionPoint = getGroupInsertionPoint(selection, groupContainer);
        	if (groupContainer != null)
        	{
        		groupContainer.insertAfter(newGroup, groupInsertionPoint);
        		fTree.setSelectionPath(new TreePath(new Object[] {fModel, newGroup}));
        	}
        }
	}
	class NewMosaicGroupAction extends MultiUseAction
	{
		public NewMosaicGroupAction()
		{
			super("New Mosaic", false);
			try
			{
				putValue(SHORT_DESCRIPTION, "Create new mosaic for viewing in Aladin.");
				putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/NewMosaicGroup.gif")));
			}
			catch (Exception e2)
			{
			}
		}
        public void actionPerformed(ActionEvent event)
        {
        	// Create new group
        	String fovId = createMosaicGroupId();
        	MosaicGroup newGroup = new MosaicGroup(fovId, fovId, fovId, fModel.getApertureMap(), fToolOptions);

        	newGroup.setObservatory("HST");
        	// With manual children disallowed, getManualAncestorOfType never returns a mosaic, so
        	// new apertures and groups cannot be placed inside one.
        	newGroup.setAllowsManualChildren(false);
			try
			{
        	newGroup.setIcon(new ImageIcon(getClass().getResource("/resources/images/MosaicFolder.gif")));
			}
			catch (Exception e1)
			{
			}
        	
        	TreeNode selection = getLeadNode();
        	AllFovModel groupContainer = getGroupContainer(selection);
        	AllFovMember groupInsertionPoint = getGroupInsertionPoint(selection, groupContainer);
        	if (groupContainer != null)
        	{
        		groupContainer.insertAfter(newGroup, groupInsertionPoint);

        		// Show the new member and its parents
        		newGroup.setInContext(true);
        		newGroup.setNumPoints(2);

        		fTree.setSelectionPath(new TreePath(new Object[] {fModel, newGroup}));
        	}
        }
	}
	class DeleteAction extends MultiUseAction
	{
		public DeleteAction()
		{
			super("Delete", false);
			try
			{
				putValue(SHORT_DESCRIPTION, "Delete selected aperture or mosaic.");
				putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/resources/images/DeleteAperture.gif")));
			}
			catch (Exception e2)
			{
			}
		}
        public void actionPerformed(ActionEvent event)
        {
        	Object selectedObject = null;
        	
        	TreePath path = fTree.getLeadSelectionPath();
        	if (path == null)
        	{
        		return;
        	}
        	TreePath parentPath = path.getParentPath();
        	if (path != null)
        	{
        		selectedObject = path.getLastPathComponent();
        	}
        	
        	// Can delete only manual regions or regions in the StarView folder.
    		TreeNode selectedNode = (TreeNode)selectedObject;
    		TreeNode parent = selectedNode.getParent();
        	if (parentAllowsManual(selectedNode) ||  isStarViewFolder(parent))
        	{
	        	if (parent instanceof AllFovModel)
	        	{
	        		((AllFovModel)parent).remove((AllFovMember)selectedNode);
	        		fTree.setSelectionPath(parentPath);
	        	}
	        	else if (parent instanceof FovGroupModel)
	        	{
	        		((FovGroupModel)parent).remove((FovModel)selectedNode);
	        		fTree.setSelectionPath(parentPath);
	        	}
	        	
	    		// If this container has no children, uncheck it.
	    		if (parent.getChildCount() == 0)
	    		{
	    			((AllFovMember)parent).setInContext(false);
	    		}
        	}
        }
	}
	/**
	 * Expands or collapses every row of a tree.  Rows revealed by
	 * expanding are visited as well, so all levels are expanded.
	 * @param tree
	 * @param expand If false collapse, if true expand.
	 */
	 static protected void expandTree(JTree tree, boolean expand)
	 {
	 	// getRowCount is read again on every pass. When collapsing, collapsing a row hides its
	 	// descendants, so only the visible rows are visited.
	 	for (int row = 0; row < tree.getRowCount(); row++)
	 	{
	 		if (expand)
	 		{
	 			tree.expandRow(row);
	 		}
	 		else
	 		{
	 			tree.collapseRow(row);
	 		}
	 	}
	 }

}
