/*
 * Implements AladinToolView as a Swing panel: a title, a "Manage Display" toolbar and a tabbed
 * pane whose first tab is a CommitChangesPanel, plus two JMenus built from the same action
 * collections. Setters only store actions, models and the change manager; initialize calls
 * refreshPanel, which clears and rebuilds everything from them, so setters must come first and
 * later changes show only after another rebuild. Draft-aperture and debug tabs are added on
 * demand. Every button and menu item also reports to an AnalyticsAction, and aperture-selection
 * events from the selector frame are re-fired as property changes of this panel.
 */
package edu.belsavel.aladin.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.CommitChangesPanel;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.apertures.ApertureVisibilityFrame;
import edu.belsavel.fov.view.DebugAllFovView;
import edu.belsavel.fov.view.NewAllFovView;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.OptionAction;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DefaultAladinToolView extends JPanel implements AladinToolView {
    
    /**
     * Toolbar icons are scaled to 24 by 24 pixels by configureButton, and their faded pressed and
     * disabled copies use the same size.
     */
    final static int ICON_HEIGHT = 24;
    final static int ICON_WIDTH = 24;
    final static Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 10);

    final JLabel fTitleLabel = new JLabel("APT Aladin Controls");

    JTextArea fOutputArea = new JTextArea(10, 45);

    JPanel fExecArea = new JPanel();

    JPanel fMainPanel = new JPanel();

    /**
     * Empty immutable lists by default, so initialize before any setter builds empty menus and an
     * empty toolbar instead of failing on null.
     */
    Collection<MultiUseAction> fManageDisplayActions = ImmutableList.of();

    Collection<MultiUseAction> fChangeActions = ImmutableList.of();
    
    Collection<MultiUseAction> fSvActions = ImmutableList.of();

    ApertureVisibilityFrame fApertureSelector = null;

    boolean fShowFov = false;

    AllFovModel fAllFovModel = null;
    
    AllFovModel fSVFovModel = null;
    
    AllFovModel fManualFovModel = null;

    /**
     * Displays the AllFovModel. 
     */
    DebugAllFovView fAllFovView = null;
    
    NewAllFovView fSVFovView = null;
    
    NewAllFovView fManualFovView = null;

    JTabbedPane fTabbedPane = null;

    Vector fFovApertures = new Vector();

    JScrollPane fScrolledView = new JScrollPane();

    JSplitPane fSplitPane = null;

    CommitChangesPanel fChangesPanel = null;

    PendingChangeManager fChangeManager = null;

    /**
     * Filled by initializeMenus; both entries stay null until initialize runs, and getMenus hands
     * out this same array.
     */
    JMenu[] fMenus = new JMenu[2];

    /**
     * Static, so the flag is shared by every instance and the last initialize or setStandAlone
     * call wins.
     */
    static boolean sStandAlone = false;
    
    private AladinToolOptions fToolOptions = null;

    // Whether the "Add Draft Apertures" tab has been set up.
    private static boolean fDraftAdded = false;
    
    // Whether the debug tab has been set up.
    private static boolean fDebugAdded = false;
    
    @Override
    public void initialize(boolean theStandAlone) {
        sStandAlone = theStandAlone;
        // Rebuilds the whole panel, so menus, toolbar and changes panel reflect whatever the
        // setters stored before this call.
        refreshPanel(fManageDisplayActions, fChangeActions, fSvActions);
    }
    
    @Override
    public void setToolOptions(final AladinToolOptions theToolOptions) {
        fToolOptions = theToolOptions;
    }
    
    @Override
    public AladinToolOptions getToolOptions() {
        return fToolOptions;
    }

    @Override
    public void setManageDisplayActions(Collection<MultiUseAction> theActions) {
        fManageDisplayActions = theActions;
    }

    @Override
    public void setChangeActions(Collection<MultiUseAction> theActions) {
        fChangeActions = theActions;
    }

    @Override
    public void setSvActions(Collection<MultiUseAction> theActions) {
        fSvActions = theActions;
    }

    public void setStandAlone(boolean theStandAlone) {
        sStandAlone = theStandAlone;
    }

    @Override
    public void setChangeManager(PendingChangeManager theManager) {
        fChangeManager = theManager;
    }
    
    /**
     * Return the SubtreeTreeModel of the changes panel, or null if the
     * panel has not been created yet.
     */
    @Override
    public SubtreeTreeModel getContextTreeModel() {
        SubtreeTreeModel model = null;
        if (fChangesPanel != null) {
            model = fChangesPanel.getChangeTreeModel();
        }
        return model;
    }

    @Override
    public void setAllFovModel(AllFovModel theAllFovModel) {
        fAllFovModel = theAllFovModel;
    }

    @Override
    public AllFovModel getAllFovModel() {
        return fAllFovModel;
    }

    @Override
    public void setSVFovModel(AllFovModel theSVFovModel) {
        fSVFovModel = theSVFovModel;
    }

    @Override
    public void setManualFovModel(AllFovModel theManualFovModel) {
        fManualFovModel = theManualFovModel;
    }
    
    @Override
    public void clearAllChecks() {
        if (fChangesPanel != null) {
            fChangesPanel.clearAllChecks();
        }
    }

    /**
     * Creates new JMenu objects on each call and stores them in the same array getMenus returns.
     */
    protected void initializeMenus() {
        fMenus[0] = new JMenu("Aladin Display");
        addActionsToMenu(fMenus[0], fManageDisplayActions);
        fMenus[1] = new JMenu("Proposal Changes");
        addActionsToMenu(fMenus[1], fChangeActions);
    }

    /**
     * A null entry becomes a separator. An OptionAction becomes a check box item registered with
     * the action through addButton; any other action becomes a plain item. Either way the label is
     * Action.NAME passed through stripHTMLIfMac.
     */
    protected void addActionsToMenu(JMenu theMenu, Collection<MultiUseAction> theActions) {
        for (MultiUseAction action : theActions) {
            if (action == null) {
                theMenu.addSeparator();
            } else {
                JMenuItem mb = null;
                if (action instanceof OptionAction) {
                    mb = new JCheckBoxMenuItem(action);
                    mb.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, action));
                    ((OptionAction) action).addButton((JCheckBoxMenuItem) mb);
                    ((AbstractButton) mb).setText(stripHTMLIfMac((String) action.getValue(Action.NAME)));
                    theMenu.add(mb);
                } else {
                    mb = new JMenuItem(action);
                    mb.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, action));
                    ((AbstractButton) mb).setText(stripHTMLIfMac((String) action.getValue(Action.NAME)));
                    theMenu.add(mb);
                }
            }

        }
    }

    /**
     * Changes text only when os.name is exactly "Mac OS X"; null passes through. Example:
     * "<html>Show<br>All</html>" becomes "<html>Show All</html>", then "<html>" and "</html>" are
     * removed in turn, leaving "Show All".
     */
    private static String stripHTMLIfMac(final String theHTMLString) {
        String result = theHTMLString;
        
        if (result != null && System.getProperty("os.name").equals("Mac OS X")) {
            result = result.replace("<p>", " ").replace("<br>", " ");
            
            boolean done = false;
            while (!done) {
                int tagStart = result.indexOf('<');
                int tagEnd = result.indexOf('>');
                // Stops when there is no '<' or the first '>' does not come after it, so "a > b
                // <c>" keeps its tag. String.replace removes every copy of the found tag, not just
                // the first.
                if ((tagStart >= 0) && (tagEnd > tagStart)) {
                    result = result.replace(result.substring(tagStart, tagEnd + 1), "");
                } else {
                    done = true;
                }
            }
        }
        
        return result;
    }

    /**
     * Creates a new frame on each call. With a root pane it is placed 3 pixels left of that pane's
     * x and 3 pixels below its bottom edge; otherwise it opens at (300, 200). It is always 350 by
     * 500.
     */
    @Override
    public void showApertureSelector(FocalPlane[] theArray) {
        fApertureSelector = new ApertureVisibilityFrame(theArray);
        fApertureSelector.addPropertyChangeListener("AperturesSelected",
                new ApertureSelectionListener());
        int left = 300;
        int top = 200;
        if (getRootPane() != null) {
            Rectangle anchor = getRootPane().getBounds();
            left = anchor.x - 3;
            top = anchor.y + anchor.height + 3;
        }
        fApertureSelector.setBounds(left, top, 350, 500);
        fApertureSelector.setVisible(true);
    }

    @Override
    public String getAladinCommand() {
        return "";
    }

    /**
     * Remove all text from the output area in the Aladin window.
     */
    @Override
    public void clearOutputArea() {
        fOutputArea.setText("");
    }

    /**
     * Append the text to the output area in the Aladin window.
     */
    @Override
    public void appendToOutputArea(String theCommand) {
        fOutputArea.append(theCommand);
        // Moves the caret to the last character so the area scrolls to the newest text; an empty
        // area would give -1, which is clamped to 0.
        int pos = fOutputArea.getText().length() - 1;
        if (pos < 0)
            pos = 0;
        fOutputArea.setCaretPosition(pos);
    }

    /**
     * Removes every child and builds a new tabbed pane and a new CommitChangesPanel from the
     * current change manager, so setChangeManager must run before this. Tabs added earlier by
     * addDraftAperturesTab or addDebugTab belong to the replaced pane.
     */
    protected void refreshPanel(Collection<MultiUseAction> theManageDisplayActions,
            Collection<MultiUseAction> theChangeActions, Collection<MultiUseAction> theSvActions) {
        removeAll();
        setLayout(new BorderLayout());

        initializeMenus();

        // Assemble the title label
        fTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fTitleLabel.setBorder(BorderFactory.createEtchedBorder());
        fTitleLabel.setFont(new Font("Lucida", 0, 16));
        add(fTitleLabel, BorderLayout.NORTH);

        fMainPanel.removeAll();
        fMainPanel.setLayout(new BorderLayout());

        // Build UI for FOV sensitive functions
        JToolBar topToolBar = initializeToolBar("Manage Display", true, false, theManageDisplayActions, 0);
        fMainPanel.add(topToolBar, BorderLayout.PAGE_START);

        // Add the changes panel
        fTabbedPane = new JTabbedPane();
        fTabbedPane.setTabPlacement(JTabbedPane.TOP);
        fChangesPanel = new CommitChangesPanel(fChangeManager, theChangeActions);
        fTabbedPane.addTab("Manage Proposal Changes", fChangesPanel);
        // Added without a constraint, so the tabbed pane takes BorderLayout's center and fills the
        // space under the toolbar.
        fMainPanel.add(fTabbedPane);

        add(fMainPanel);
        // Needed after removeAll and the re-adds so Swing lays out the new children.
        revalidate();
    }

    @Override
    public void addShortcutToPanel(final Action theAction, final String theKey) {
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(theKey);
        // The binding fires whenever focus is anywhere inside this panel, not only on the panel
        // itself.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, theKey);
        getActionMap().put(theKey, theAction);
    }
    
    @Override
    public void addDraftAperturesTab() {
        // The flag is static, so once any instance has added the tab, later calls on every
        // instance do nothing. fTabbedPane is created by refreshPanel, so initialize must run
        // first.
        if (!fDraftAdded) {
            fDraftAdded = true;
            fManualFovView = new NewAllFovView(fManualFovModel, 13, ImmutableList.of(), fToolOptions);
            fTabbedPane.addTab("Add Draft Apertures", fManualFovView);
        }
    }
    
    @Override
    public void addDebugTab() {
        // Same static once-only guard as the draft tab; the debug view shows whatever AllFovModel
        // was set before this call.
        if (!fDebugAdded) {
            fDebugAdded = true;
            fAllFovView = new DebugAllFovView(fAllFovModel, 13, ImmutableList.of(), fToolOptions);
            fTabbedPane.addTab("Debug View", fAllFovView);
        }
    }

    @Override
    public JComponent getJComponent() {
        return this;
    }

    @Override
    public JMenu[] getMenus() {
        return fMenus;
    }

    /**
     * A null action only marks that a separator is due; it is placed before the next visible
     * action. Leading nulls, repeated nulls and trailing nulls therefore produce at most one
     * separator and none at the end. Hidden actions are skipped. OptionActions become toggle
     * buttons registered with the action; others become plain buttons.
     */
    public static JToolBar initializeToolBar(String theName, boolean theFloatable, boolean theShowText,
            Collection<MultiUseAction> theActions, int theOrientation) {

        JToolBar toolbar = new JToolBar(theName);
        toolbar.setFloatable(theFloatable);
        int maxWidth = 0;

        // isHorizontal is true exactly when a vertical toolbar is requested. It then caps button
        // height, with width free, while the other case caps width.
        boolean isHorizontal = theOrientation == SwingConstants.VERTICAL ? true : false;
        if (isHorizontal) {
            toolbar.setOrientation(SwingConstants.VERTICAL);
        }

        // Add each action
        boolean addSeparator = false;
        for (MultiUseAction action : theActions) {

            if (action == null) {
                addSeparator = true;
                continue;
            }
            
            if (action.isHidden()) continue;

            // If we encountered a null action, add a separator
            if (addSeparator) {
                addSeparator = false;
                toolbar.addSeparator();
            }

            if (action instanceof OptionAction) {

                JToggleButton button = new JToggleButton(action);
                button.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, action));

                configureButton(button, true, true, ICON_WIDTH, ICON_HEIGHT, isHorizontal, !isHorizontal);

                ((OptionAction) action).addButton(button);

                maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
                toolbar.add(button);

            } else {

                JButton button = new JButton(action);
                button.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, action));

                configureButton(button, true, true, ICON_WIDTH, ICON_HEIGHT, isHorizontal, !isHorizontal);

                maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
                toolbar.add(button);
            }
        }

        // Fill the remaining toolbar space with glue
        if (isHorizontal) {
            // Glue follows the toolbar's direction and takes up the leftover space, so the buttons
            // stay packed at the start.
            toolbar.add(Box.createVerticalGlue());
        } else {
            toolbar.add(Box.createHorizontalGlue());
        }

        return toolbar;
    }

    /**
     * The button's icon must be null or an ImageIcon, because of the cast. When the icon's size
     * differs from pWidth by pHeight it is smoothly rescaled. A copy painted at 25% alpha into an
     * ARGB buffer then serves as both the pressed and disabled icon.
     */
    protected static void configureButton(AbstractButton theButton, boolean theResizeIcon, boolean theText, int pWidth,
            int pHeight, boolean limitHeight, boolean limitWidth) {
        ImageIcon icon = (ImageIcon) theButton.getIcon();
        if (icon != null) {
            Image bim = icon.getImage();

            if (theResizeIcon) {
                if (icon.getIconHeight() != pHeight || icon.getIconWidth() != pWidth) {
                    bim = bim.getScaledInstance(pWidth, pHeight, Image.SCALE_SMOOTH);
                }
            }

            icon.setImage(bim);

            BufferedImage bufim = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D g2d = bufim.createGraphics();
            int alphaType = AlphaComposite.SRC;
            // With SRC and alpha 0.25 each painted pixel's alpha is multiplied by 0.25, which
            // makes the faded copy.
            g2d.setComposite(AlphaComposite.getInstance(alphaType, 0.25f));
            icon.paintIcon(null, g2d, 0, 0);

            ImageIcon newIcon = new ImageIcon(bufim);
            theButton.setPressedIcon(newIcon);
            theButton.setDisabledIcon(newIcon);
            // With an icon and theText false the label is cleared, giving an icon-only button;
            // without an icon the text always stays.
            if (!theText) {
                theButton.setText("");
            }
        }

        theButton.setHorizontalTextPosition(SwingConstants.CENTER);
        theButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        theButton.setAlignmentX(0.5f);

        theButton.setFont(BUTTONFONT);
        // When both flags are true, the width cap below replaces this height cap, because each
        // call sets the whole maximum size.
        if (limitHeight) {
            Dimension dim = theButton.getPreferredSize();
            theButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, dim.height));
        }
        if (limitWidth) {
            Dimension dim = theButton.getMinimumSize();
            theButton.setMaximumSize(new Dimension(dim.width, Integer.MAX_VALUE));
        }
    }

    /**
     * Registered only for "AperturesSelected". It re-fires the event under the same name with the
     * same old and new values from this panel, so listeners added through
     * addPropertyChangeListener receive it; equal non-null old and new values are not delivered.
     */
    protected class ApertureSelectionListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent theEvent) {
            DefaultAladinToolView.this.firePropertyChange(theEvent.getPropertyName(), theEvent.getOldValue(), theEvent
                    .getNewValue());
        }
    }

}
