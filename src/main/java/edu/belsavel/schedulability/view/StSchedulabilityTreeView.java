package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.DynamicJTree;
import edu.belsavel.schedulability.model.StDefaultHierarchyModel;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StHierarchyModel;
import edu.belsavel.schedulability.model.StSchedulabilityTreeNode;
import edu.belsavel.schedulability.model.StToggleChangeEvent;
import edu.belsavel.schedulability.model.StToggleChangeListener;
import edu.belsavel.schedulability.model.StTypedTreeNode;
import edu.belsavel.schedulability.model.StVisibilityModel;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.Utilities;
import gov.nasa.gsfc.volt.vis.VoltView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The view for a user's full model of the observing plan. The view is a tree
 * display of an observation plan.
 */
public class StSchedulabilityTreeView extends VoltView {


    private static final Font sTreeFont = new Font("Dialog", Font.BOLD, 12);

    private ImageIcon sCheckIcon = new ImageIcon(Utilities.findImage(this, "/images/CheckIcon.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH));

    private ImageIcon sXIcon = new ImageIcon(Utilities.findImage(this, "/images/ErrorIcon.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH));

    private ImageIcon sQuestionIcon = new ImageIcon(Utilities.findImage(this, "/images/WarningIcon.png").getScaledInstance(16, 16, Image.SCALE_SMOOTH));

    private StHierarchyModel fModel;

    private MyJTree fTree;

    private int fHeight = 50;

    private final List<StSchedulabilityTreeViewListener> fTreeViewListeners = new ArrayList<StSchedulabilityTreeViewListener>();


    /**
     * Constructor
     */
    public StSchedulabilityTreeView() {

        // MyJTree's no-arg constructor installs a default hierarchy model and a fresh visibility
        // model, so the tree is usable before setHierarchyModel or setVisiblityModel is called.
        fTree = new MyJTree();
        
        // register tree for tool tips
        ToolTipManager.sharedInstance().registerComponent(fTree);
        fTree.setBackground(getBackground());

        DefaultTreeCellRenderer theCellRenderer = new SchedTreeCellRenderer();

        // Every selection colour equals the panel background, so a selected row looks exactly like
        // an unselected one; state is carried by icon and text colour only.
        Color theBackground = getBackground();
        theCellRenderer.setBackground(theBackground);
        theCellRenderer.setTextNonSelectionColor(Color.black);
        theCellRenderer.setTextSelectionColor(Color.black);
        theCellRenderer.setBackgroundNonSelectionColor(theBackground);
        theCellRenderer.setBackgroundSelectionColor(theBackground);
        theCellRenderer.setBorderSelectionColor(theBackground);

        fTree.setFont(sTreeFont);
        fTree.setCellRenderer(theCellRenderer);
        // The root is hidden, so its children appear as the top level; collapseTree works on those
        // children for the same reason.
        fTree.setRootVisible(false);
        fTree.setShowsRootHandles(true);

        setLayout(new BorderLayout());
        add(fTree, BorderLayout.CENTER);

        // The tree view listeners supply the context menu of the node under the mouse, or of the
        // tree when the click is on no node.
        fTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent aEvent) {
                showPopup(aEvent);
            }

            @Override
            public void mouseReleased(MouseEvent aEvent) {
                showPopup(aEvent);
            }
        });
    }

    private void showPopup(MouseEvent aEvent) {
        if (aEvent.isPopupTrigger()) {
            TreePath thePath = fTree.getPathForLocation(aEvent.getX(), aEvent.getY());
            Object theNode = (thePath == null) ? null : thePath.getLastPathComponent();
            for (StSchedulabilityTreeViewListener theListener : fTreeViewListeners) {
                JPopupMenu thePopup = theListener.getPopup(this, theNode);
                if (thePopup != null) {
                    thePopup.show(fTree, aEvent.getX(), aEvent.getY());
                }
            }
        }
    }

    public void addTreeViewListener(StSchedulabilityTreeViewListener aListener) {
        if (!fTreeViewListeners.contains(aListener)) {
            fTreeViewListeners.add(aListener);
        }
    }

    /**
     * @return The hierarchy model the tree shows.
     */
    public StHierarchyModel getHierarchyModel() {
        return (StHierarchyModel) fTree.getModel();
    }


    /**
     * Sets row height of tree.
     * 
     * @param aHeight
     *            row height
     */
    public void setTreeCellHeight(int aHeight) {
        // The value is kept here as well so getTreeCellHeight returns what was set rather than
        // asking the tree.
        fHeight = aHeight;
        fTree.setRowHeight(aHeight);
    }


    /**
     * Gets tree node height.
     * 
     * @return int tree cell height.
     */
    public int getTreeCellHeight() {
        return fHeight;
    }


    /**
     * Set the JTree model
     * 
     * @param aModel
     */
    public void setHierarchyModel(StHierarchyModel aModel) {
        // Skipping an identical model avoids re-registering listeners and clearing the visibility
        // model for no change.
        if (fModel != aModel) {
            fModel = aModel;
            fTree.setModel(aModel);
        }
    }


    /**
     * Sets the visibility model
     * 
     * @param aModel
     *            new visibility model
     */
    public void setVisiblityModel(StVisibilityModel aModel) {
        fTree.setVisibilityModel(aModel);
    }


    /**
     * Gets the visibility model that is set for this view.
     * 
     * @return VisibilityModel
     */
    public StVisibilityModel getVisiblityModel() {
        return fTree.getVisibilityModel();
    }

    
    /**
     * Complete any cleanup here
     */
    public void delete(){
        // unregister tree for tool tips
        ToolTipManager.sharedInstance().unregisterComponent(fTree);
    }
    
    
    /**
     * Expands tree to show all children and their children.
     */
    public void expandTree() {
        // Assumes the model root is an StSchedulabilityTreeNode; any other root type throws
        // ClassCastException here.
        StSchedulabilityTreeNode theRoot = (StSchedulabilityTreeNode) fTree.getModel().getRoot();

        expandTree(theRoot);

    }


    /**
     * Expands the children of the root one level, showing their children.
     */
    public void expand() {
        StSchedulabilityTreeNode theRoot = (StSchedulabilityTreeNode) fTree.getModel().getRoot();
        Enumeration theChildren = theRoot.children();

        while (theChildren.hasMoreElements()) {
            StSchedulabilityTreeNode theChild = (StSchedulabilityTreeNode) theChildren.nextElement();
            fTree.expandPath(new TreePath(theChild.getPath()));
        }
    }


    /**
     * Collapses all children of the root.
     */
    public void collapseTree() {
        StSchedulabilityTreeNode theRoot = (StSchedulabilityTreeNode) fTree.getModel().getRoot();
        Enumeration theChildren = theRoot.children();

        while (theChildren.hasMoreElements()) {
            StSchedulabilityTreeNode theChild = (StSchedulabilityTreeNode) theChildren.nextElement();
            fTree.collapsePath(new TreePath(theChild.getPath()));
        }

    }


    /**
     * Expands the tree from the given node on down.
     * 
     * @param aNode
     *            The node to expand from
     */
    protected void expandTree(StSchedulabilityTreeNode aNode) {

        // The parent path is expanded before its children are visited, so each child's path is
        // already reachable when it is expanded in turn.
        fTree.expandPath(new TreePath(aNode.getPath()));

        if (aNode.getChildCount() > 0) {
            Enumeration theChildren = aNode.children();

            while (theChildren.hasMoreElements()) {
                expandTree((StSchedulabilityTreeNode) theChildren.nextElement());
            }
        }

    }


    // /////////////////////////////////////////////////////////////////////////////////////////////
    public static void main(String[] aArgs) {

    }


    // /////////////////////////////////////////////////////////////////////////////////////////////
    // SchedTreeCellRenderer - private
    // /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Renderer that picks an icon from the schedulability state of a node
     */
    private class SchedTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Standard template for getting a renderer component for a tree cell
         */
        public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSel, boolean aExpanded,
            boolean aLeaf, int aRow, boolean aHasFocus) {

            // The label is used with the base renderer's text and colours, and only the icon and
            // foreground are overridden below.
            JLabel theLabel = (JLabel) super.getTreeCellRendererComponent(aTree, aValue, aSel, aExpanded, aLeaf, aRow,
                aHasFocus);
            theLabel.revalidate();

            // Every value drawn in this tree must be an StTypedTreeNode, or this cast throws.
            StTypedTreeNode theSelectedNode = (StTypedTreeNode) aValue;

            if (theSelectedNode instanceof StSchedulabilityTreeNode) {

                StSchedulabilityTreeNode theNode = (StSchedulabilityTreeNode) theSelectedNode;

                // Nodes that opt out of icons get none at all, not the default folder or leaf
                // icon.
                if (!theSelectedNode.getUseIcons()) {
                    setIcon(null);
                } else {
                    // An out-of-date state wins over schedulability: stale windows show the
                    // warning icon even when schedulable windows exist.
                    if (!theNode.isWindowsUpToDate()) {
                        setIcon(sQuestionIcon);
                    } else if (theNode.isThereSchedulableWindows()) {
                        setIcon(sCheckIcon);
                    } else {
                        setIcon(sXIcon);
                    }
                }

            } 

            // Runs for every typed node, including ones that are not StSchedulabilityTreeNode and
            // so got no state icon.
            if (theSelectedNode.isActive()) {
                theLabel.setForeground(Color.black);
            } else {
                theLabel.setForeground(Color.gray);
            }

            return theLabel;

        }

    }


    // /////////////////////////////////////////////////////////////////////////////////////////////
    // MyJTree - private
    // /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This JTree keeps track of open tree levels and displays only visible nodes.
     */
    private class MyJTree extends DynamicJTree implements MouseListener {

                      
        /**
         * Starts non-null, so the null checks in setVisibilityModel and initVisibilityModel only
         * matter if null is passed in later.
         */
        private StVisibilityModel fVisibilityModel = new StVisibilityModel();

        private StToggleChangeListener fVisibilityListener = null;

        private TreeModelListener fModelListener = null;
        
        private boolean toggleChangeListenerActive = true;

        /**
         * @return the toggleChangeListenerActive
         */
        public boolean isToggleChangeListenerActive() {
            return toggleChangeListenerActive;
        }

        /**
         * @param toggleChangeListenerActive the toggleChangeListenerActive to set
         */
        public void setToggleChangeListenerActive(boolean toggleChangeListenerActive) {
            this.toggleChangeListenerActive = toggleChangeListenerActive;
        }

        /**
         * Constructor
         */
        public MyJTree() {

            // The model listener is created in the other constructor; the mouse listener is added
            // only on this path.
            this(new StDefaultHierarchyModel());
            addMouseListener(this);
            toggleChangeListenerActive = true;

        }


        /**
         * Constructor
         * 
         * @param aModel
         *            hierarchy model
         */
        public MyJTree(final StHierarchyModel aModel) {
            super(aModel);
            toggleChangeListenerActive = true;
            // listen to tree model changes
            fModelListener = new TreeModelListener() {
                public void treeNodesChanged(TreeModelEvent aEvent) {
                    // Any model change rebuilds visibility from scratch, because expanded paths
                    // may no longer match the new structure.
                    synchVisibility();
                    repaint();
                }


                public void treeNodesInserted(TreeModelEvent aEvent) {
                    synchVisibility();
                    repaint();
                }


                public void treeNodesRemoved(TreeModelEvent aEvent) {
                    synchVisibility();
                    repaint();
                }


                public void treeStructureChanged(TreeModelEvent aEvent) {
                    synchVisibility();
                    repaint();
                }


                protected void synchVisibility() {
                    fVisibilityModel.clear();
                    synchVisibility((StSchedulabilityTreeNode) getModel().getRoot());
                }


                protected void synchVisibility(StSchedulabilityTreeNode aNode) {

                    Enumeration theChildren = aNode.children();

                    while (theChildren.hasMoreElements()) {
                        StSchedulabilityTreeNode theChild = (StSchedulabilityTreeNode) theChildren.nextElement();
                        fVisibilityModel.setVisible(theChild, true, false);
                        // Only children of expanded nodes are descended into, so nodes under a
                        // collapsed branch stay absent after the clear.
                        if (isExpanded(new TreePath(theChild.getPath()))) {
                            synchVisibility(theChild);
                        }
                    }

                }

            };

            // listen to tree node expand collapse events
            fVisibilityListener = new StToggleChangeListener() {

                public void toggleModelChanged(StToggleChangeEvent aEvent) {

                    // Turned off by updateVisibility while it edits the visibility model itself,
                    // so those edits do not feed back into expand or collapse calls.
                    if (!isToggleChangeListenerActive()) { 
                        return;
                    }

                    StSchedulabilityTreeNode theNode = (StSchedulabilityTreeNode) aEvent.getRoot();

                    if (theNode == null) {
                        return;
                    }

                    StSchedulabilityTreeNode theParent = (StSchedulabilityTreeNode) theNode.getParent();

                    // True means expand: the node's parent is expanded so the node shows. False
                    // collapses the node and its parent too.
                    if (aEvent.getToggleType()) {
                        if (theParent != null) {
                            expandPath(new TreePath(theParent.getPath()));
                        }

                    } else {
                        collapsePath(new TreePath(theNode.getPath()));

                        if (theParent != null) {
                            collapsePath(new TreePath(theParent.getPath()));
                        }
                    }

                }

            };

        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void setCellRenderer(TreeCellRenderer renderer) {
            // Assigns the field and fires the property change without the base JTree work for a
            // new renderer.
            TreeCellRenderer old = cellRenderer;
            cellRenderer = renderer;
            firePropertyChange(CELL_RENDERER_PROPERTY, old, cellRenderer);
            invalidate();
        }


        /**
         * Sets the visibility model
         * 
         * @param aModel
         *            new visibility model
         * 
         */
        public void setVisibilityModel(StVisibilityModel aModel) {

            // only update if new model is different from current
            if (fVisibilityModel != aModel) {

                // remove listener from old model if there is one
                if (fVisibilityModel != null) {
                    fVisibilityModel.removeVisibilityListener(fVisibilityListener);
                }

                // add listener to new model
                fVisibilityModel = aModel;
                // A null model would throw here: the null check above covers only the old model.
                fVisibilityModel.addVisibilityListener(fVisibilityListener);

                // show the root and all its children
                initVisibilityModel();
                repaint();
            }

        }


        /**
         * Gets the visibility model that is set for this view.
         * 
         * @return VisibilityModel
         */
        public StVisibilityModel getVisibilityModel() {
            return fVisibilityModel;
        }


        /**
         * Sets the hierarchy model and resets the visibility model
         */
        public void setModel(StHierarchyModel aModel) {

            // The model listener moves with the model, so old-model events never resync this tree.
            TreeModel theOldModel = getModel();

            // only update if new model is different from current
            if (theOldModel != aModel) {

                // remove listener from old model if there is one
                if (theOldModel != null) {
                    theOldModel.removeTreeModelListener(fModelListener);
                }

                super.setModel(aModel);
                // Registered after super.setModel so the listener follows the new model;
                // initVisibilityModel then needs its root.
                aModel.addTreeModelListener(fModelListener);
                initVisibilityModel();

            }
        }


    public String getToolTipText(MouseEvent aEvent) {
        String retString = null;

        try {
            Point p = aEvent.getPoint();
            int row = getRowForLocation(p.x, p.y);


            StDisplayVisit selectNode = null;
            // A negative row means the pointer is not over a row, so no tooltip is shown.
            if (row < 0)
                return null;


            StTypedTreeNode theNode = (StTypedTreeNode) getPathForRow(row).getLastPathComponent();

            // node type 2: visit
            if (theNode.getNodeType() == 2) {
                selectNode = theNode.getDisplayVisit();
            }
            if (selectNode != null) {

                if (theNode instanceof StSchedulabilityTreeNode) {

                    StSchedulabilityTreeNode theWrapper = (StSchedulabilityTreeNode) theNode;

                    retString = "<html>";

                    if (!theWrapper.isWindowsUpToDate()) {
                        retString += "Schedulability windows are out of date  for " + selectNode.getName() + "!";
                    } else if (theWrapper.isThereSchedulableWindows()) {
                        retString += selectNode.getName() + " is schedulable.";
                    } else {
                        retString += selectNode.getName()
                            + " is <em><b>not</b></em> schedulable!";
                    }

                    String[] retarr = theWrapper.getComments();

                    if(retarr != null && retarr.length > 0) {
                        retString += "<ul>";
                        for (int i=0; i<retarr.length; i++) {
                            // Each comment is wrapped to lines under 60 characters so the tooltip
                            // stays narrow.
                            retString += "<li>" + breakHtmlString(retarr[i],60);
                        }
                        retString += "</ul>";
                    } 

                    retString += selectNode.getDiagnosticString();
                    retString += "</html>";
                }

            // node type 3: orphan
            } else if (theNode.getNodeType() == 3) {
                retString = null;

                if (theNode instanceof StSchedulabilityTreeNode) {
                    StSchedulabilityTreeNode theWrapper = (StSchedulabilityTreeNode) theNode;

                    retString = "<html>" + theNode.getId() + ":<br>";

                    if(!theWrapper.isWindowsUpToDate()) {
                        retString += "Schedulability windows are out of date!";
                    } else if (theWrapper.isThereSchedulableWindows()) {
                        retString += "There are schedulable windows.";
                    } else {
                        retString += "There are <em><b>no</b></em> schedulable windows!";
                    }

                    String[] retarr = theWrapper.getComments();

                    if(retarr != null && retarr.length > 0) {
                        retString += "<ul>";
                        for (int i=0; i<retarr.length; i++) {
                            retString += "<li>" + breakHtmlString(retarr[i],60);
                        }
                        retString += "</ul>";
                    } 

                    retString += "</html>";
                }

            // node type 4: legend
            } else if (theNode.getNodeType() == 4) {

                String s = "<html><font size='-2'>";

                s += "<table width=\"300\" border=0 cellpadding=0 cellspacing=0 >";

                s += "<tr>";
                s += "<td>" + theNode.getDetailedDescription() + "</td>";
                s += "</tr>";
                s += "</table>";

                retString = s + "</font></html>";
            }

        } catch (Exception e) {
            // Any failure while building the text is logged at debug level, and whatever retString
            // held then is returned, possibly null.
            MessageLogger.getInstance().writeDebug(this, e.getMessage());
        }
        return retString;
    }








    /* rearrange the given string as an html line break delimited string maxing out at maxchar
     * characters per line.  Preserve words (don't chop them up.
     */

    private final String breakHtmlString(String s, int maxchar) {
        String[] sa = breakString(s, maxchar);
        // An empty or whitespace-only input gives no words and so an empty string.
        if (sa.length == 0) {
            return "";
        }
        s = sa[0];
        for (int i=1;i<sa.length;i++) {
            s += "<br>" + sa[i];
        }
        return s;
    }


    /* break up the given string into an array of strings with no more than maxChar characters each.  
     * Preserve words (don't chop them up)
     */

    private final String[] breakString(String s, int maxchar) {
        // Greedy word wrap. With maxchar 10, "aaa bbb cccc" gives "aaa bbb" and "cccc": "aaa
        // bbbcccc" is 11 long, not under 10. A word longer than maxchar is kept whole on its own
        // line.
        List v = new Vector();
        StringTokenizer st = new StringTokenizer (s);
        String out = "";
        for (String word;st.hasMoreTokens();) {
            word = st.nextToken();
            if (out.length() > 0) {
                // The length test leaves out the joining space, so a line can reach maxchar
                // characters.
                String test = out + word;
                if (test.length() < maxchar) {
                    out += " " + word;
                } else {
                    if (out.length() > 0) {
                        v.add(out);
                    }
                    out = word;
                }
            } else {
                out = word;
            }
            out.trim();
        }
        if (out.length() > 0) {
            v.add(out);
        }
        // convert vector to array
        String[] ret = new String[v.size()];
        for (int i=0;i<ret.length;i++) {
            ret[i] = (String)v.get(i);
        }
        return ret;
    }


        /**
         * Resets the visibility model so the root and its children are visible.
         */
        protected void initVisibilityModel() {
            if (fVisibilityModel != null) {
                fVisibilityModel.clear();
                // fake visibility button click for all children
                StTypedTreeNode theRoot = (StTypedTreeNode) getModel().getRoot();
                // The root is marked visible as well, though setRootVisible(false) keeps it from
                // being drawn.
                fVisibilityModel.setVisible(theRoot, true, false);

                Enumeration theChildren = theRoot.children();

                while (theChildren.hasMoreElements()) {
                    StTypedTreeNode theChild = (StTypedTreeNode) theChildren.nextElement();
                    fVisibilityModel.setVisible(theChild, true, false);
                }
            }
        }


        /**
         * {@inheritDoc}
         */
        protected void setExpandedState(TreePath aPath, boolean aState) {

            // The base class changes expansion first, so the isExpanded checks in updateVisibility
            // see the new state.
            super.setExpandedState(aPath, aState);

            StTypedTreeNode selectedNode = (StTypedTreeNode) aPath.getLastPathComponent();

            updateVisibility((StTypedTreeNode) aPath.getLastPathComponent(), aState);
        }


        /**
         * Update the visibility of the givenNode and all its children
         * 
         * @param aNode
         *            node to update.
         * @param aExpanded
         *            true if node should be expanded in the tree, false if not.
         */
        protected void updateVisibility(StTypedTreeNode aNode, boolean aExpanded) {

            // disable the model listener so it doesnt collapse the changes that
            // are given here
            setToggleChangeListenerActive(false);

            // add details if node is expanded
            if (aExpanded) {
                // Expanding shows the node and its direct children, and also descendants under
                // already-expanded children. Collapsing hides only the direct children.
                fVisibilityModel.setVisible(aNode, true, false);
            }
            
            Enumeration theChildren = aNode.children();

            while (theChildren.hasMoreElements()) {
                StSchedulabilityTreeNode theChild = (StSchedulabilityTreeNode) theChildren.nextElement();
                if (aExpanded) {
                    fVisibilityModel.setVisible(theChild, aExpanded, false);
                    // recurse into children that are already expanded
                    if (isExpanded(new TreePath(theChild.getPath()))) {
                        updateVisibility(theChild, aExpanded);
                    }

                } else {
                    fVisibilityModel.setVisible(theChild, aExpanded, true);
                }

            }

            // Re-enabled at the end only; an exception inside would leave the toggle listener off.
            setToggleChangeListenerActive(true);
        }


    }


}
