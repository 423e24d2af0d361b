/*
 * Shows the visits of a MultiVisitViewModel as a bold, single-selection JTree with a hidden root,
 * so each child of the root is a top-level row. Each row gets a status icon, a colour and an HTML
 * tooltip drawn from the model's up-to-date flag and the visit's orbit and overrun counts.
 * Selection flows both ways: setLeadSelection selects a visit in the tree, and any selection
 * change in the tree is pushed back into the model as the lead visit. A second tree of per-visit
 * 'Details' cells is built over the same model, and setModel keeps it in step. Icons are loaded
 * once into static fields shared by every instance and read by the renderers when cells are
 * painted.
 */
package edu.belsavel.orbitplanner.view;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.Opms;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MultiVisitTreeView extends JPanel {
    /**
     * Each path begins with "/", so getResource resolves it from the classpath root rather than
     * relative to this class's package.
     */
    protected static final String CHECK_ICON_FILE = "/resources/images/check.gif";
    protected static final String QUESTION_MARK_ICON_FILE = "/resources/images/question_mark.gif";
    protected static final String CHECK_WITH_DIAGS_ICON_FILE = "/resources/images/checkWithDiags.gif";
    protected static final String WARNING_ICON_FILE = "/resources/images/WarningIcon.gif";
    
    /**
     * Guards initializeIcons so the four icons are loaded only by the first view constructed;
     * later views reuse the static icons.
     */
    protected static boolean sIconsInitialized = false;

    protected static ImageIcon sCheckIcon = null;
    protected static ImageIcon sQuestionMarkIcon = null;
    protected static ImageIcon sCheckWithDiagsIcon = null;
    protected static ImageIcon sWarningIcon = null;
    
    /**
     * Shared by both trees, so visit rows and detail rows use the same bold 12-point Dialog font.
     */
    private static final Font sTreeFont = new Font("Dialog", Font.BOLD, 12);
    
    /**
     * The same object serves as the TreeModel of both trees and as the source of up-to-date flags
     * and lead selection for the renderers and the selection listener.
     */
    private MultiVisitViewModel fModel;

    private MainJTree fMainTree;
    private ShowDetailsJTree fShowDetailsTree;

    
    /**
     * Both trees take the panel's current background so their cells blend with it. Registering
     * them with the shared ToolTipManager is what lets the per-cell tooltips set by the renderers
     * appear.
     */
    public MultiVisitTreeView(MultiVisitViewModel model) {
        fModel = model;
        fMainTree = new MainJTree(fModel, this.getBackground());
        ToolTipManager.sharedInstance().registerComponent(fMainTree);
        fMainTree.setBackground(getBackground());
        fShowDetailsTree = new ShowDetailsJTree(fModel, this.getBackground());
        ToolTipManager.sharedInstance().registerComponent(fShowDetailsTree);
        fShowDetailsTree.setBackground(this.getBackground());
        // Loading the icons after the trees are built is enough, because the renderers read the
        // static icons only when a cell is painted.
        initializeIcons();
        add(fMainTree);
    }
    
    protected void initializeIcons() {
        if (!sIconsInitialized) {
            // The flag is set before loading, so each icon is created at most once per loaded
            // class.
            sIconsInitialized = true;
            sCheckIcon = new ImageIcon(this.getClass().getResource(CHECK_ICON_FILE));
            sQuestionMarkIcon = new ImageIcon(this.getClass().getResource(QUESTION_MARK_ICON_FILE));
            sCheckWithDiagsIcon = new ImageIcon(this.getClass().getResource(CHECK_WITH_DIAGS_ICON_FILE));
            sWarningIcon = new ImageIcon(this.getClass().getResource(WARNING_ICON_FILE));
        }
    }

    public void setModel(MultiVisitViewModel model) {
        // Passing the model already held does nothing; a different model is handed to both trees
        // so they re-read its structure.
        if (fModel != model) {
            fModel = model;
            fMainTree.setModel(model);
            fShowDetailsTree.setModel(model);
        }
    }
    
    public void setLeadSelection(OpVisitSpecification newSelection) {
        // Any resulting selection change comes back through the main tree's selection listener and
        // is forwarded to the model.
        fMainTree.setLeadSelection(newSelection);
    }
    
 
    private class MainJTree extends JTree {
        private MouseListener fMouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // getRowForLocation returns -1 when the press lands on no row, and such presses
                // are ignored.
                int selectedRow = getRowForLocation(e.getX(), e.getY());
                TreePath selectedPath = getPathForLocation(e.getX(), e.getY());
                if(selectedRow != -1) {
                    // A click count of 3 or more matches neither branch and is ignored.
                    if(e.getClickCount() == 1) {
                        mySingleClick(selectedRow, selectedPath);
                   }else if(e.getClickCount() == 2) {
                        myDoubleClick(selectedRow, selectedPath);
                    }
                }
            }
        };

        /**
         * Only an OpVisitSpecification node counts as a lead. Clearing the selection, or selecting
         * any other kind of node, sends null, so the model never receives a non-visit object.
         */
        private TreeSelectionListener fTreeSelectionListener = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                TreePath leadSelection = treeSelectionEvent.getNewLeadSelectionPath();
                Object visit = null;
                if (leadSelection != null) {
                    visit = leadSelection.getLastPathComponent();
                    if (!(visit instanceof OpVisitSpecification)) {
                        visit = null;
                    }
                }
                fModel.setLeadSelection((OpVisitSpecification) visit);
            }
        };
        
        /**
         * Renderer colours are set so unselected rows show black text on the panel's background.
         * The tree is marked non-editable, so the installed editor is not started by the tree
         * itself.
         */
        public MainJTree(TreeModel model, Color background) {
            super(model);
            setLargeModel(true);
            MultiVisitTreeCellRenderer renderer = new MultiVisitTreeCellRenderer();
            MultiVisitTreeCellEditor editor = new MultiVisitTreeCellEditor(fMainTree, renderer);
           
            renderer.setBackground(background);
            renderer.setTextNonSelectionColor(Color.black);
            renderer.setBackgroundNonSelectionColor(background);
            
            setFont(sTreeFont);
            setCellRenderer(renderer);
            setEditable(false);
            setCellEditor(editor);
            // With the root hidden and root handles shown, each child of the root appears as a
            // top-level row with its own expand handle.
            setRootVisible(false);
            setShowsRootHandles(true);
            // Single selection keeps one selected path, matching the single lead visit stored in
            // the model.
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            addMouseListener(fMouseListener);
            addTreeSelectionListener(fTreeSelectionListener);
        }

 
        /**
         * Builds the path as root then visit, so it only matches a visit that is a direct child of
         * the root. A null visit, or a model with no root, leaves the current selection unchanged.
         */
        public void setLeadSelection(OpVisitSpecification newSelection) {
            if (newSelection != null) {
              Object root = this.getModel().getRoot();
              if (root != null) {
                  TreePath leadSelection = new TreePath(new Object[] {root, newSelection});
                  this.setSelectionPath(leadSelection);
              }
            }
        }
  
         
        /**
         * Mouse support
         */
        
        private void mySingleClick(int selectedRow, TreePath selectedPath) {
            // Only writes a debug message with the row index and path; no selection or model
            // change happens here.
            MessageLogger.getInstance().writeDebug(Opms.getSource(),
                    "Single Click in tree " + selectedRow + ", " + selectedPath);
        }

        
        private void myDoubleClick(int selectedRow, TreePath selectedPath) {
            // Like the single-click handler, this only logs; the double click has no other effect.
            MessageLogger.getInstance().writeDebug(Opms.getSource(),
                    "Double Click in tree " + selectedRow + ", " + selectedPath);
        }

     }


    /**
     * A second tree over the same model that shows, per visit, whether orbit packing details can
     * be displayed. It is set up like the main tree but has no selection listener, so selections
     * in it do not reach the model.
     */
    private class ShowDetailsJTree extends JTree {

        public ShowDetailsJTree(TreeModel model, Color background) {
            super(model);
            ShowDetailsTreeCellRenderer renderer = new ShowDetailsTreeCellRenderer();
            ShowDetailsTreeCellEditor editor = new ShowDetailsTreeCellEditor(fMainTree, renderer);
           
            renderer.setBackground(background);
            renderer.setTextNonSelectionColor(Color.black);
            renderer.setBackgroundNonSelectionColor(background);
            
            setFont(sTreeFont);
            setCellRenderer(renderer);
            setEditable(false);
            setCellEditor(editor);
            setRootVisible(false);
            setShowsRootHandles(true);
            // Same press handling as the main tree: presses on no row are ignored, and only single
            // and double clicks are logged.
            this.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    int selectedRow = getRowForLocation(e.getX(), e.getY());
                    TreePath selectedPath = getPathForLocation(e.getX(), e.getY());
                    if(selectedRow != -1) {
                        if(e.getClickCount() == 1) {
                            mySingleClick(selectedRow, selectedPath);
                       }else if(e.getClickCount() == 2) {
                            myDoubleClick(selectedRow, selectedPath);
                        }
                    }
                }
            });
        }
        
        private void mySingleClick(int selectedRow, TreePath selectedPath) {
            MessageLogger.getInstance().writeDebug(Opms.getSource(),
                    "Single Click in tree " + selectedRow + ", " + selectedPath);
        }

        
        private void myDoubleClick(int selectedRow, TreePath selectedPath) {
            MessageLogger.getInstance().writeDebug(Opms.getSource(),
                    "Double Click in tree " + selectedRow + ", " + selectedPath);
        }

   }

    
    /**
     * DefaultTreeCellRenderer hands back one shared component, so text, icon and tooltip are set
     * again for every visit cell. Nodes that are not visits keep the plain label from the super
     * call.
     */
    private class ShowDetailsTreeCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
            if(value instanceof OpVisitSpecification) {
                OpVisitSpecification visit = (OpVisitSpecification)value;
                // A visit whose display is up to date shows "Details" with the check icon;
                // otherwise it shows blank text with the question-mark icon.
                if (fModel.getDisplayUpToDate(visit)) {
                    this.setText("Details");
                    this.setIcon(sCheckIcon);
                    this.setToolTipText("Click to Display Orbit Packing Details");
                } else {
                    this.setText("");
                    this.setIcon(sQuestionMarkIcon);
                    this.setToolTipText("Orbit Packing Details Not Available");
                }
            }
            return this;
        }
    }

    /**
     * Adds nothing of its own; it returns whatever DefaultTreeCellEditor builds.
     */
    private class ShowDetailsTreeCellEditor extends DefaultTreeCellEditor {

        public ShowDetailsTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
            super(tree, renderer);
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            Component editor = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
            
          return editor;
        
        }

     }

    /**
     * Renderer for the main tree's visit rows: text from the visit's toString, red text for visits
     * whose display is not up to date, and an HTML tooltip listing orbits and overruns.
     */
    private class MultiVisitTreeCellRenderer extends DefaultTreeCellRenderer {
          public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
              super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
              if(value instanceof OpVisitSpecification) {
                   OpVisitSpecification visit = (OpVisitSpecification)value;
                   // Every visit rendered here must return TIC data, since its orbit and overrun
                   // counts are read from it without a null check.
                   OpTicData ticData = visit.getOpTicData();
                   // toString is called through Object, but dispatch still reaches the visit's own
                   // override.
                   String text = ((Object) visit).toString();
                   String toolTip = "<html>" + text;
                   ImageIcon icon = null;
                   int orbits = ticData.getNumOrbits();
                   int overruns = ticData.getNumOverruns();
                   
                   // This replaces the colour chosen by the super call, so the text is black or
                   // red whether or not the row is selected.
                   if (fModel.getDisplayUpToDate(visit)) {
                       this.setForeground(Color.black);
                   } else {
                       this.setForeground(Color.red);
                       icon = null;
                       toolTip += "<font color=Red>, Not Up To Date</font>";
                   }

                   // Singular wording is used only for a count of exactly 1. For an up-to-date
                   // visit "V" with 3 orbits and 1 overrun, the tooltip becomes <html>V<ul><li>3
                   // orbits</li><li><font color=Red>1 overrun</font></li></ul></html>. A count of
                   // 0 or less adds no item.
                   toolTip += "<ul>";
                   if (orbits > 0) {
                       toolTip += "<li>" + orbits + (orbits > 1 ? " orbits" : " orbit") + "</li>";
                   }
                   if (overruns > 0) {
                       // The warning icon is the only icon this renderer sets, and any overrun
                       // shows it whether or not the visit is up to date.
                       icon = sWarningIcon;
                       toolTip += "<li><font color=Red>" + overruns + (overruns > 1 ? " overruns" : " overrun") + "</font></li>";
                   }
                   this.setIcon(icon);
                   // Setting the disabled icon as well keeps the same icon when the tree is
                   // disabled.
                   this.setDisabledIcon(icon);
                   // Without an icon, the text gets one leading space and four trailing spaces;
                   // for example, "V1" becomes " V1    ".
                   if (icon == null) {
                       text = " " + text + "    ";
                   }
                   this.setText(text);
                   this.setToolTipText(toolTip + "</ul></html>");
               }
               return this;
          }
      }

     /**
      * Editor for the main tree; it returns the default editor component unchanged.
      */
     private class MultiVisitTreeCellEditor extends DefaultTreeCellEditor {

        
        public MultiVisitTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
             super(tree, renderer);
         }
 
         public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
           Component editor = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
           if(value instanceof OpVisitSpecification) {
               OpVisitSpecification visit = (OpVisitSpecification)value;
           }
           return editor;
         
         }
         

      }

}
