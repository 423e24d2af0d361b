/*
 * Builds the main editor window: a frame that assembles its menu bar from a tree of action lists,
 * pairs each registered tool with a toolbar button and a Tools menu item, and lays out a
 * split-pane work area, toolbars and a status bar. Tools are registered with addTool and switched
 * with setActiveTool, which changes the active-tool menu, the top view, the highlighted button and
 * the tool's status-bar items together. Cut, copy, paste and delete go to the focused text
 * component when there is one. Otherwise these and the duplicate and ungroup commands go to the
 * hierarchical editor, with document changes wrapped between beginUpdate and endUpdate of the undo
 * manager. Menus built for special action-list ids are kept in TinaBrowserMenu holders, so their
 * items can be replaced later without rebuilding the menu bar.
 */
package edu.belsavel.tina.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.BackgroundTool;
import edu.belsavel.tina.controller.OSIntegration;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.controller.TinaMode;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.HierarchicalEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.CurrentSelectionEdit;
import edu.belsavel.tina.undo.EmbeddedSelectionEdit;
import edu.belsavel.tina.model.undo.TinaCompoundEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.util.swing.AptSwingUtilities;
import edu.belsavel.util.tasks.TaskStatusButton;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.WindowManager;
import gov.nasa.gsfc.util.gui.StatusBar;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * <p>Title: TinaBrowser</p>
 * <p>Description: This is an interactive run-time browser for Tina-based sets.
 * TinaBrowser is composed of a number of views which can each edit a set of
 * Tina elements.  The most important is the editor view which provides a view stack of
 * Hierarchical Trees each of which can edit one set.</p>
 */
@SuppressWarnings("serial")
public class TinaBrowser extends JFrame implements TinaActionViewer, TinaEditListener, MenuListener {

    /**
     * Set by the constructor, so it holds the most recently constructed browser; each new browser
     * overwrites it.
     */
    static public TinaBrowser DefaultTinaBrowser = null;
    /**
     * Base of the window title; updateTitle appends the current document after " - " when one is
     * set.
     */
    protected String fName = "Tina Document Browser";
    protected TinaDocument fCurrentDocument = null;
    /**
     * setCurrentDocument moves this listener to whichever document is current, so any property
     * change on that document refreshes the title.
     */
    protected PropertyChangeListener fDocumentListener =
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent iEvent) {
                    //Set document name and dirty flag in browser.

                    updateTitle();
                }
            };
    /**
     * Receives quit when the window is closed and supplies the selection context and the clipboard
     * contents used by the edit commands.
     */
    protected TinaController fController;
    //Menus
    protected JMenuBar fMenuBar = new JMenuBar();
    // Menus accessed outside this class.
    private final TinaBrowserMenu fRecentFilesMenu = new TinaBrowserMenu();
    /**
     * These holders get their JMenu from saveSpecialActionList while the menu bar is built from
     * groups with matching ids; until then resetMenuActions on them drops the actions it is given.
     */
    private final TinaBrowserMenu fImportMenu = new TinaBrowserMenu();
    private final TinaBrowserMenu fGroupMenu = new TinaBrowserMenu();
    /**
     * setupToolMenu gives this holder a fresh "Tools" menu on every menu-bar build, and addTool
     * adds items to that menu, so addTool only works after a menu bar has been built.
     */
    private final TinaBrowserMenu fToolMenu = new TinaBrowserMenu();
    /**
     * Only stored here; getExportActions hands out a copy, so callers cannot change this list.
     */
    private List<TinaExportAction> fExportActions = new ArrayList<>();

    /**
     * Groups a tool's toolbar button, menu item and optional action so that setToolEnabled can
     * switch all of them with one call.
     */
    public class ToolButtonContainer {

        public Action fAction = null;
        public AbstractButton fToolButton = null;
        public AbstractButton fMenuItem = null;

        public ToolButtonContainer(AbstractButton iToolButton, AbstractButton iMenuItem, Action iAction) {
            fAction = iAction;
            fToolButton = iToolButton;
            fMenuItem = iMenuItem;
        }

        /**
         * The action may be null and is then skipped, but the button and the menu item must both
         * be set.
         */
        public void setEnabled(boolean iEnabled) {
            if (fAction != null) {
                fAction.setEnabled(iEnabled);
            }
            fToolButton.setEnabled(iEnabled);
            fMenuItem.setEnabled(iEnabled);
        }
    }
    /**
     * Keyed by tool name, so a second tool with the same name replaces the first one's entry, and
     * setToolEnabled then reaches only the later tool's controls.
     */
    protected Hashtable<String, ToolButtonContainer> fToolButtonHashtable = new Hashtable<String, ToolButtonContainer>();
    /**
     * setToolMenus replaces this menu's items and text on every tool switch; setupToolMenu places
     * it right after the Tools menu.
     */
    protected JMenu fActiveToolMenu = new JMenu("Current Tool");
    // Menus NOT accessed outside this class.
    private final TinaBrowserMenu fHelpMenu = new TinaBrowserMenu();
    //Actions
    protected TinaActionList fActionList = null;
    //Toolbar
    protected JToolBar fMainToolBar = new JToolBar();
    /**
     * Sits at the east end of the main toolbar panel and is rebuilt by setProminentControlActions,
     * which always ends it with a task status button.
     */
    protected JToolBar fBatchToolBar = new JToolBar();
    protected JPanel fMainToolBarPanel = new JPanel(new BorderLayout());
    protected JToolBar fActionToolBar = new JToolBar();
    protected JToolBar fHelpToolBar = new JToolBar();
    /**
     * Holds the action toolbar on the west and the help toolbar on the east, above the mode bar
     * and work area.
     */
    protected JPanel fActionToolBarPanel = new JPanel(new BorderLayout());
    protected JButton fStopButton = null;
    /**
     * Replaced by a new TaskStatusButton each time setProminentControlActions runs.
     */
    protected JButton fTaskStatusButton = null;
    //Views
    protected JSplitPane fHorizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    /**
     * Right-hand side of the horizontal split: its top shows the active tool's view and its bottom
     * whatever setBottomToolView supplies.
     */
    protected JSplitPane fVerticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    protected StatusBar fStatusBar = new StatusBar();
    /**
     * Status-bar items per owner key: the browser itself for items shown with every tool, or a
     * tool for items shown only while it is active. Lists are created on first access by
     * getStatusBarComponents.
     */
    protected java.util.HashMap<Object, Vector<JComponent>> fStatusBarComponents = new java.util.HashMap<Object, Vector<JComponent>>();
    //Operating modes and selector buttons for operating modes
    protected BrowserModeBar fModeBar = new BrowserModeBar();
    protected ButtonGroup fEditingModeGroup = new ButtonGroup();
    //Tools
    protected ButtonGroup fToolMenuGroup = new ButtonGroup();
    /**
     * addTool puts only non-background tools into these groups, so selecting one tool's radio menu
     * item or toggle button deselects the others; background tools get plain items outside the
     * groups.
     */
    protected ButtonGroup fToolButtonGroup = new ButtonGroup();
    protected JComponent[] fToolButtons = new JComponent[0];
    //Remembers what each tool should display as its top view.
    protected HashMap<TinaToolController, JComponent> fToolViews = new HashMap<TinaToolController, JComponent>();
    /**
     * Null until the first setCurrentTool call.
     */
    protected TinaToolController fCurrentTool;
    //When a menu is activated it steals the focus from all the elements of the Tina browser.
    //Action depend on re-enterring the focus to one of these items so we save the focus item
    //before a menu action takes it.
    protected Component fFocusedComponentBeforeMenuUse = null;
    /**
     * Offered as the default in the multiple-duplicate dialog; remembered between calls and set
     * back to 5 whenever the entered count is below 1.
     */
    protected int fMultipleDuplicate = 5; // default usually
    /**
     * Holds the answer of the last confirm dialog during ungroup; true ends the ungroup loop
     * early.
     */
    protected boolean fCancelledOperation = false;
    /**
     * Filled by addTool; setCurrentTool uses it to highlight the active tool's button and clear
     * the previous one.
     */
    private Map<TinaToolController, ToolActivator> fToolActivators = new HashMap<>();
    /**
     * Starts with an action that only shows a not-yet-loaded message; setScriptingAction swaps in
     * the real action while the item keeps its place in the File menu.
     */
    private final JMenuItem fScriptingMenuItem = new JMenuItem("Scripting Console...");
    /**
     * Menus for action lists whose ids are not one of the four special ids, keyed by id; a later
     * list with the same id replaces the earlier menu.
     */
    protected final Map<String, JMenu> fSavedMenusMap;

    /**
     * Builds the whole window: tool panes and toolbars first, then the menu bar, then the panels
     * and status bar. Outside batch mode the window is shown at once and closing it is left to the
     * controller. It also registers itself as the default browser and as the default dialog
     * parent.
     */
    public TinaBrowser(TinaController iController, TinaActionList iMenuActionGroups) {
        super();

        // Must be set before setTinaMenuActions runs below, because building the menu bar inserts
        // this item into the File menu.
        fScriptingMenuItem.setAction(new AbstractAction("Scripting Console...") {

            @Override
            public void actionPerformed(ActionEvent e) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_MENU, "Scripting Console");
                TinaOptionPane.showMessageDialog(getContentPane(), "APT hasn't yet loaded the scripting tool. Please try again in a minute.");
            }
        });
        // Created before setTinaMenuActions, since saveSpecialActionList stores menus into this
        // map while the menu bar is built.
        fSavedMenusMap = new HashMap<>();

        //Remember the default Tina Browser.  This will allow functions like
        //adding Batch Tools which might be called in a context that would
        //not really know about the browser.
        TinaOptionPane.sDefaultComponent = this;
        DefaultTinaBrowser = this;

        fController = iController;
        //Initialize windows
        this.setTitle("");

        //Initialize brower Layout
        this.setSize(1150, 700);

        // Places the vertical split inside the horizontal split before the horizontal split is
        // added to the mode panel.
        initializeToolPanes();
        initializeToolBar();
        // Builds the menu bar, which also inserts the scripting item and creates the Tools and
        // active-tool menus.
        this.setTinaMenuActions(iMenuActionGroups);

        fHorizontalSplitPane.setOneTouchExpandable(true);

        fHelpToolBar.setFloatable(false);
        fActionToolBar.setFloatable(false);

        // The help toolbar sits at the east end of the action toolbar panel; both toolbars are
        // fixed in place.
        fActionToolBarPanel.add(fActionToolBar, BorderLayout.WEST);
        fActionToolBarPanel.add(fHelpToolBar, BorderLayout.EAST);
        fActionToolBarPanel.setBorder(new EtchedBorder());

        // Setup the main panel (includes mode buttons)
        JPanel lModePanel = new JPanel(new BorderLayout());
        // The mode bar sits directly above the split-pane work area.
        lModePanel.add(fModeBar, BorderLayout.NORTH);
        lModePanel.add(fHorizontalSplitPane, BorderLayout.CENTER);

        JPanel lMainPanel = new JPanel(new BorderLayout());
        lMainPanel.add(fActionToolBarPanel, BorderLayout.NORTH);
        lMainPanel.add(lModePanel, BorderLayout.CENTER);

        //Setup the status bar to take any size window and center the vertical
        //split pane in the space

        JLabel lStatusBox = new JLabel();
        lStatusBox.setFont(TinaConstants.STATUSFONT);
        // setStatusText later reads this component back with a cast to JLabel, so the center
        // component must stay a JLabel.
        fStatusBar.setCenterComponent(lStatusBox);

        //Assemble the window
        this.getContentPane().add(fMainToolBarPanel, BorderLayout.NORTH);
        this.getContentPane().add(lMainPanel, BorderLayout.CENTER);
        this.getContentPane().add(fStatusBar, BorderLayout.SOUTH);

        this.getContentPane().doLayout();
        lMainPanel.doLayout();

        // In batch mode the window is never shown and keeps the frame's default close behaviour;
        // otherwise the default close does nothing and the windowClosing listener below hands
        // closing to the controller.
        if (!AbstractTinaController.isBatchMode()) {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setVisible(true);
        }

        WindowManager.registerWindow(this);

        // Toggle the tooltip manager off and on when the window loses focus.
        addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowLostFocus(WindowEvent e) {
                // Disabling the shared ToolTipManager hides any tooltip still showing when focus
                // leaves, and re-enabling it at once keeps tooltips working when the window is
                // used again.
                enableTooltips(false);
                enableTooltips(true);
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {

            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // With DO_NOTHING_ON_CLOSE the frame stays open unless controller.quit closes it.
                fController.quit();
            }
        });
    }

    /**
     * MenuListener interface
     */
    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    /**
     * In the shown code only the Tools menu registers this listener; multipleDuplicateSelection
     * also calls it with a null event, which works because the event is not read.
     */
    @Override
    public void menuSelected(MenuEvent e) {
        // record this window's focus owner, but only record it if it's not the window itself
        // (which happens if the user had clicked on a menu bar)
        Component lFocusOwner = getFocusOwner();
        // Clicking the menu bar can leave the root pane as focus owner; recording it would lose
        // the component the user was working in.
        if (lFocusOwner != getRootPane()) {
            fFocusedComponentBeforeMenuUse = getFocusOwner();
        }
    }

    /**
     * Uses the permanent focus owner, which temporary focus changes do not alter, rather than the
     * owner saved by menuSelected.
     */
    protected Component getFocusOwnerForAction() {
        //Determine who to notify of User actions: the permanent focus owner
        //of the current keyboard focus manager.
        Component lFocusOwnerForAction = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

        return lFocusOwnerForAction;
    }

    /**
     * Clears and reinstalls the bar, so every call rebuilds all menus and gives the Tools menu a
     * fresh, empty JMenu. With a null list the bar stays empty and no Tools menu is created.
     */
    protected final void initializeMenuBar(TinaActionList iActionGroups) {
        fMenuBar.removeAll();
        this.setJMenuBar(fMenuBar);

        setupMenuBar(fMenuBar, iActionGroups);
    }

    /**
     * Reserved ids: "_Quit" and "_Preferences" are left out when the operating system handles them
     * and otherwise get a separator before them; "_About" is left out when handled. "_Separator"
     * adds a separator, and addToMenu still runs for it like for every other item that is not left
     * out.
     */
    protected void addActionAndAcceleratorToMenu(JMenu iMenu, TinaMenuItem iTinaAction) {
        boolean lAlreadyAddedToMenu = false;
        String lName = iTinaAction.getId();
        if ("_Separator".equals(lName)) {
            iMenu.addSeparator();
        } else if ("_Quit".equals(lName)) {
            if (OSIntegration.isQuitHandled()) {
                lAlreadyAddedToMenu = true;
            } else {
                iMenu.addSeparator();
            }
        } else if ("_Preferences".equals(lName)) {
            if (OSIntegration.isPreferencesHandled()) {
                lAlreadyAddedToMenu = true;
            } else {
                iMenu.addSeparator();
            }
        } else if ("_About".equals(lName)) {
            if (OSIntegration.isAboutHandled()) {
                lAlreadyAddedToMenu = true;
            }
        }

        if (!lAlreadyAddedToMenu) {
            iTinaAction.addToMenu(iMenu);
        }
    }

    /**
     * Routes a built menu to its holder by action-list id; a menu for any other id goes into
     * fSavedMenusMap.
     */
    private final void saveSpecialActionList(TinaActionList iActionList, JMenu iMenu) {
        String lActionListId = iActionList.getId();
        if ("_Help Actions".equals(lActionListId)) {
            fHelpMenu.setJMenu(iMenu);
        } else if ("_Recent File Actions".equals(lActionListId)) {
            fRecentFilesMenu.setJMenu(iMenu);
        } else if ("_Import Actions".equals(lActionListId)) {
            fImportMenu.setJMenu(iMenu);
        } else if ("_Group Actions".equals(lActionListId)) {
            fGroupMenu.setJMenu(iMenu);
        } else {
            fSavedMenusMap.put(lActionListId, iMenu);
        }
    }

    // One menu for menu bar creation implementation.  All initial creation
    // calls this function.
    private final void setupMenuBar(JMenuBar iMenuBar, TinaActionList iActionGroups) {
        // Only TinaActionList elements at the top level become menus; plain TinaMenuItem elements
        // at this level are ignored.
        if (iActionGroups != null) {
            TinaActionList lGroup = null;
            JMenu lMenu = null;

            for (Object lElement : iActionGroups) {
                if (lElement instanceof TinaActionList) {
                    lGroup = (TinaActionList) lElement;

                    lMenu = new JMenu(lGroup.getName());

                    if (lGroup.getMnemonic() != '\0') {
                        lMenu.setMnemonic(lGroup.getMnemonic());
                    }
                    addMenuContents(lMenu, lGroup);
                    // setJMenu empties only the holder's previous menu, so the contents just added
                    // to lMenu remain until the next resetMenuActions on that holder.
                    saveSpecialActionList(lGroup, lMenu);
                    iMenuBar.add(lMenu);
                }
            }
            // Runs after all menus are added, because insertScriptingAction searches the bar for
            // the File menu.
            insertScriptingAction();
            // create and add tool menu.
            setupToolMenu();
        }
    }

    /**
     * Finds the first menu titled "File" and inserts the scripting item right after "Export...",
     * or at the top if there is no such item. For example, with File items New, Open, Export...,
     * Quit, "Export..." is at index 2, so the item goes in at 3, before Quit. If the item is
     * already in that menu nothing changes; if there is no File menu the item is not added
     * anywhere.
     */
    private final void insertScriptingAction() {
        for (int i = 0; i < fMenuBar.getMenuCount(); i++) {
            JMenu lCurrentMenu = fMenuBar.getMenu(i);
            if ("File".equals(lCurrentMenu.getText())) {
                if (lCurrentMenu.isMenuComponent(fScriptingMenuItem)) {
                    break;//Do nothing
                }

                //If find the Export... element and insert soon after
                int lInsertIndex = 0;
                for (int j = 0; j < lCurrentMenu.getMenuComponentCount(); j++) {
                    Component lMenuItem = lCurrentMenu.getMenuComponent(j);
                    if (lMenuItem instanceof JMenuItem) {
                        String lMenuItemText = ((JMenuItem) lMenuItem).getText();
                        if ("Export...".equals(lMenuItemText)) {
                            lInsertIndex = j + 1;
                            break;
                        }
                    }
                }
                // A Swing component has one parent, so after a rebuild this insert takes the item
                // from any earlier File menu.
                lCurrentMenu.insert(fScriptingMenuItem, lInsertIndex);
                lCurrentMenu.repaint();
                break;
            }
        }
    }

    /**
     * Nested action lists become submenus, built recursively; plain menu items go through
     * addActionAndAcceleratorToMenu so their reserved ids are handled.
     */
    private final void addMenuContents(JMenu iMenu, TinaActionList iGroup) {
        if (iGroup != null) {
            TinaActionList lGroup = null;
            TinaMenuItem lAction = null;

            JMenu lMenu = null;
            for (Object lElement : iGroup) {
                if (lElement instanceof TinaActionList) {
                    lGroup = (TinaActionList) lElement;

                    lMenu = new JMenu(lGroup.getName());

                    if (lGroup.getMnemonic() != '\0') {
                        lMenu.setMnemonic(lGroup.getMnemonic());
                    }

                    addMenuContents(lMenu, lGroup);
                    // An empty submenu is disabled; getItemCount also counts separators, so a
                    // group holding only separators stays enabled.
                    lMenu.setEnabled(lMenu.getItemCount() > 0);

                    saveSpecialActionList(lGroup, lMenu);
                    iMenu.add(lMenu);
                } else if (lElement instanceof TinaMenuItem) {
                    lAction = (TinaMenuItem) lElement;
                    addActionAndAcceleratorToMenu(iMenu, lAction);
                }
            }
        }
    }

    /**
     * Keeps Help last: the help menu is removed, then Tools and the active-tool menu are added,
     * then Help is added back, giving ... Tools, current tool, Help.
     */
    protected final void setupToolMenu() {
        // create and add new tool menu, keeping the help menu last
        fToolMenu.setJMenu(new JMenu("Tools"));
        if (fHelpMenu.fMenuComponent != null) {
            fMenuBar.remove(fHelpMenu.fMenuComponent);
        }
        // Only the Tools menu records the focus owner on selection, so its tool actions can find
        // the component that had focus.
        fToolMenu.fMenuComponent.addMenuListener(this);
        fToolMenu.fMenuComponent.setMnemonic('T');
        fMenuBar.add(fToolMenu.fMenuComponent);
        fMenuBar.add(fActiveToolMenu);
        if (fHelpMenu.fMenuComponent != null) {
            fMenuBar.add(fHelpMenu.fMenuComponent);
        }
    }
    /**
     * Null until setHierarchicalEditor runs; the edit commands that reach fHE need it set first.
     */
    private HierarchicalEditor fHE = null;

    /**
     * The left pane gets the editor's view 0, while setActiveTool asks tools for view 1; the
     * divider starts 260 pixels from the left.
     */
    public void setHierarchicalEditor(HierarchicalEditor iHE) {
        fHE = iHE;
        fHorizontalSplitPane.setLeftComponent(fHE.getNewView(0));
        fHorizontalSplitPane.setDividerLocation(260);
    }

    /**
     * The top pane starts 300 pixels tall; a resize weight of 1.0 gives all extra height to the
     * top, so the bottom pane keeps its size when the window grows.
     */
    protected void initializeToolPanes() {
        fVerticalSplitPane.setDividerLocation(300);

        fVerticalSplitPane.setOneTouchExpandable(true);
        fVerticalSplitPane.setResizeWeight(1.0);

        fHorizontalSplitPane.setRightComponent(fVerticalSplitPane);
    }

    /**
     * Add a new Tool to the tool menu
     * @param iTool a tool
     * @param iListener the action invoked by the tool's menu item and button
     */
    public void addTool(TinaToolController iTool, Action iListener) {

        // Background tools get a plain menu item and button outside the button groups; other tools
        // get a radio item and toggle button, so only one stays selected at a time.
        AbstractButton lToolMenu;
        AbstractButton lToolButton;

        if (iTool instanceof BackgroundTool) {
            lToolMenu = new JMenuItem(iTool.getToolName() + " (" + iTool.getToolShortName() + ")");
            lToolButton = new JButton(iTool.getToolName(), iTool.getToolIcon());
        } else {
            lToolMenu = new JRadioButtonMenuItem(iTool.getToolName() + " (" + iTool.getToolShortName() + ")");
            lToolButton = new JToggleButton(iTool.getToolName(), iTool.getToolIcon());
            fToolMenuGroup.add(lToolMenu);
            fToolButtonGroup.add(lToolButton);
        }
        // Analytics listeners are attached only when there is an action. The container below still
        // stores a null action, which its setEnabled skips.
        if (iListener != null) {
            // The given action is attached as a listener, not set as the button's action, so
            // labels and icons come from the tool itself.
            lToolMenu.addActionListener(iListener);
            lToolButton.addActionListener(iListener);
            lToolMenu.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_MENU_TOOLS, iTool.getToolName());
                }
            });
            lToolButton.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_TOOL_BAR, "Activate " + iTool.getToolName());
                }
            });
        }

        lToolButton.setToolTipText(iTool.getToolTipText());
        // configureButton casts the icon to ImageIcon and reads its image, so the tool's icon must
        // be a non-null ImageIcon.
        configureButton(lToolButton, true);

        // Fails unless the Tools menu exists, that is, unless a menu bar was built from a non-null
        // action list.
        fToolMenu.fMenuComponent.add(lToolMenu);
        fMainToolBar.add(lToolButton);
        fMainToolBar.revalidate();
        ToolButtonContainer TBL = new ToolButtonContainer(lToolButton, lToolMenu, iListener);
        fToolButtonHashtable.put(iTool.getToolName(), TBL);
        // One activator per tool; a second addTool for the same tool replaces its activator.
        fToolActivators.put(iTool, new ToolActivator(lToolButton));
    }

    @Override
    public void setRecentFileActions(List<? extends Action> iActions) {
        // Every recent-file item reports the fixed analytics label "OpenRecentFile" instead of its
        // own action.
        fRecentFilesMenu.resetMenuActions(iActions, "OpenRecentFile");
    }

    /**
     * Changes the window title prefix and does not call the superclass setName.
     */
    @Override
    public void setName(String iName) {
        fName = iName;
        updateTitle();
    }

    /**
     * Final because the constructor calls it; each call rebuilds the whole menu bar.
     */
    @Override
    public final void setTinaMenuActions(TinaActionList aActionList) {
        initializeMenuBar(aActionList);
    }

    @Override
    public TinaActionList getTinaActions() {
        return fActionList;
    }

    /**
     * Moves the title listener from the old document to the new one; null clears the document and
     * leaves the bare name as title.
     */
    public void setCurrentDocument(TinaDocument aDocument) {
        if (fCurrentDocument != null) {
            fCurrentDocument.removePropertyChangeListener(fDocumentListener);
        }

        fCurrentDocument = aDocument;

        if (fCurrentDocument != null) {
            fCurrentDocument.addPropertyChangeListener(fDocumentListener);
        }

        updateTitle();
    }

    /**
     * The document part of the title is the document's toString.
     */
    protected void updateTitle() {
        if (fCurrentDocument == null) {
            this.setTitle(fName);
        } else {
            this.setTitle(fName + " - " + fCurrentDocument);
        }
    }

    /**
     * Sets the status text and then asks AptSwingUtilities to paint the label's area at once
     * rather than waiting for a later repaint.
     */
    public void setStatusText(final String aStatus) {
        JLabel lLabel = (JLabel) fStatusBar.getCenterComponent();
        lLabel.setText(aStatus);

        //Force the status bar to paint immediately
        AptSwingUtilities.paintImmediatelyAndWait(fStatusBar, lLabel.getBounds());
    }

    /**
     * The task status button is null until setProminentControlActions has run, so calling this
     * earlier throws.
     */
    public void setTaskManagementVisible(boolean iVisible) {
        if (fStopButton != null) {
            fStopButton.setVisible(iVisible);
        }
        fTaskStatusButton.setVisible(iVisible);
    }

    /**
     * Item shown with every tool. It is sized to its preferred width plus 5 and the status font
     * height plus 2; for a 40-pixel-wide item and a 14-pixel font height that is 45 by 16. The bar
     * is refreshed at once.
     */
    public void addStatusBarComponent(JComponent aItem) {

        FontMetrics lMetrics = getFontMetrics(TinaConstants.STATUSFONT);
        aItem.setFont(TinaConstants.STATUSFONT);
        int width = new Double(aItem.getPreferredSize().getWidth()).intValue() + 5;
        int height = lMetrics.getHeight() + 2;

        aItem.setForeground(Color.black);
        aItem.setPreferredSize(new Dimension(width, height));

        Vector<JComponent> lComponents = getStatusBarComponents(this);
        lComponents.add(aItem);
        setToolStatusItems();
    }

    /**
     * Sized like the global items; the bar is refreshed only when the tool is current, otherwise
     * the item appears when the tool is next activated.
     */
    public void addStatusBarComponent(TinaToolController aTool, JComponent aItem) {

        FontMetrics lMetrics = getFontMetrics(TinaConstants.STATUSFONT);
        aItem.setFont(TinaConstants.STATUSFONT);
        int width = new Double(aItem.getPreferredSize().getWidth()).intValue() + 5;
        int height = lMetrics.getHeight() + 2;

        aItem.setForeground(Color.black);
        aItem.setPreferredSize(new Dimension(width, height));

        Vector<JComponent> lComponents = getStatusBarComponents(aTool);
        lComponents.add(aItem);

        if (aTool == getCurrentTool()) {
            setToolStatusItems();
        }
    }

    /**
     * Removing an item that is not in the list changes nothing; the bar is refreshed only when the
     * tool is current.
     */
    public void removeStatusBarComponent(TinaToolController aTool, JComponent aItem) {
        Vector<JComponent> lComponents = getStatusBarComponents(aTool);

        lComponents.remove(aItem);
        if (aTool == getCurrentTool()) {
            setToolStatusItems();
        }
    }

    /**
    * @return   The statusBarComponents value
    */
    protected Vector<JComponent> getStatusBarComponents(Object aTool) {
        // Creates an empty list on first use of a key; a null key, used when no tool is current,
        // is accepted by HashMap and gets a list of its own.
        Vector<JComponent> lComponents = fStatusBarComponents.get(aTool);

        if (lComponents == null) {
            lComponents = new Vector<JComponent>();
            fStatusBarComponents.put(aTool, lComponents);
        }

        return lComponents;
    }

    /** Last tool was put off and now aTool is on. */
    protected void setCurrentTool(TinaToolController aTool) {
        // On the first call fCurrentTool is null and there is no activator for it, so nothing is
        // cleared; tools never passed to addTool are switched without any button highlighting.
        ToolActivator lActivator = fToolActivators.get(fCurrentTool);
        if (lActivator != null) {
            lActivator.deactivate();
        }
        fCurrentTool = aTool;
        lActivator = fToolActivators.get(aTool);
        if (lActivator != null) {
            lActivator.activate();
        }
    }

    /** Get currently active tool. */
    protected TinaToolController getCurrentTool() {
        return fCurrentTool;
    }

    /**
     * Activate a tool by making its menu button and main toolbar button active and showing
     * its view in the top scroll pane.
     */
    public void setActiveTool(TinaToolController aTool) {
        // Each tool's view is created once, with view index 1, and cached for later activations.
        Preconditions.checkNotNull(aTool, "Tool should exist");

        JComponent lToolView = fToolViews.get(aTool);
        if (lToolView == null) {
            lToolView = aTool.getNewView(1);
            fToolViews.put(aTool, lToolView);
        }

        // Menus are switched before the current tool changes. Status items are switched after it,
        // so setToolStatusItems reads the new tool's items.
        setToolMenus(aTool);
        // setTopToolView keeps the divider where it is while the tool view changes.
        setTopToolView(lToolView);
        setCurrentTool(aTool);
        setToolStatusItems();
    }

    public void setToolEnabled(TinaToolController aTool, boolean enabled) {
        // A tool with no registered controls is left unchanged, including its own enabled state.
        ToolButtonContainer tbloader = (ToolButtonContainer) fToolButtonHashtable.get(aTool.getToolName());

        if (tbloader != null) {
            tbloader.setEnabled(enabled);
            aTool.setEnabled(enabled);
        }
    }

    /**
     * Clear the tool menu and add any menus the tool has as submenus.
     * @param aTool = next active tool
     */
    protected void setToolMenus(TinaToolController aTool) {
        // Empties the active-tool menu and adds the tool's own menu components; the menu is then
        // titled with the tool's name.
        JComponent[] lMenus = aTool.getToolMenus();

        fActiveToolMenu.removeAll();

        for (int i = 0; i < lMenus.length; i++) {
            fActiveToolMenu.add(lMenus[i]);
        }
        fActiveToolMenu.setText(aTool.getToolName());
    }

    /**
     * show the status for the tool
     */
    public void setToolStatusItems() {
        // clear the bar
        fStatusBar.removeRightComponents();

        // Global items come first and the current tool's items after them on the right side of the
        // bar.
        Iterator<JComponent> iter = getStatusBarComponents(this).iterator();
        while (iter.hasNext()) {
            fStatusBar.addRightComponent(iter.next());
        }

        iter = getStatusBarComponents(getCurrentTool()).iterator();
        while (iter.hasNext()) {
            fStatusBar.addRightComponent(iter.next());
        }

        fStatusBar.revalidate();
    }

    /*
     * Show a component in the top scroll pane for a tool, keeping the
     * divider location.
     */
    public void setTopToolView(JComponent iToolView) {
        // Saves the divider's pixel position and sets it again, so swapping the top component does
        // not move the divider.
        int lDividerLocation = fVerticalSplitPane.getDividerLocation();
        fVerticalSplitPane.setTopComponent(iToolView);
        fVerticalSplitPane.setDividerLocation(lDividerLocation);
    }

    /** Show whatever is in the bottom component of a tool. */
    public void setBottomToolView(JComponent aComponent) {
        fVerticalSplitPane.setBottomComponent(aComponent);
    }

    /** Set the initial divider location of the split pane.  Occurs the first time a tool is activated. */
    public void setInitialDividerLocation(final double iProportion) {
        // A proportional divider location only takes effect once the pane has a size, so the call
        // is queued on the event thread to run after pending layout.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fVerticalSplitPane.setDividerLocation(iProportion);
            }
        });

    }

    /**
     * A focused text component cuts its own selected text; otherwise the editor cuts the tree
     * selection inside an undo update named "Cut".
     */
    @Override
    public void cutSelection() {
        Component lFocusComponent = getFocusOwnerForAction();
        if (lFocusComponent instanceof JTextComponent) {
            ((JTextComponent) lFocusComponent).cut();
        } else {
            try {
                TinaUndoManager.getInstance().beginUpdate("Cut");
                // The finally block calls endUpdate even if the cut throws, so every beginUpdate
                // is matched.
                fHE.cutSelection();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }

        }
    }

    @Override
    public void copySelection() {
        Component lFocusComponent = getFocusOwnerForAction();
        if (lFocusComponent instanceof JTextComponent) {
            ((JTextComponent) lFocusComponent).copy();
        } else {
            // Copying from the editor runs without an undo update.
            fHE.copySelection();
        }
    }

    @Override
    public void pasteAtSelection() {
        pasteAtSelection(1);
    }

    /**
     * Pastes the controller's clipboard contents the given number of times; the false flag sets it
     * apart from the duplicate commands, which pass true.
     */
    protected void pasteAtSelection(int iNumberOfTimes) {
        Component lFocusComponent = getFocusOwnerForAction();
        if (lFocusComponent instanceof JTextComponent) {
            ((JTextComponent) lFocusComponent).paste();
        } else {
            try {
                TinaUndoManager.getInstance().beginUpdate("Paste");
                fHE.pasteAtSelection(iNumberOfTimes, fController.getEditSupport().getObjectClipboardContents(), false);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    @Override
    public void duplicateSelection() {
        // Ends any field edit in progress in the table editor before the selection is copied.
        TinaFieldEditor.stopCurrentEditing();

        try {
            TinaUndoManager.getInstance().beginUpdate("Duplicate");
            TinaContext lContext = fController.getContext();
            // Uses the embedded selection when the context reports that the embedded set was
            // selected last, otherwise the current selection.
            List<TinaDocumentElement> lSelection = lContext.isEmbeddedSetLast() ? lContext.getEmbeddedDocumentElements() : lContext.getCurrentDocumentElements();

            fHE.pasteAtSelection(1, lSelection, true);
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    @Override
    public void multipleDuplicateSelection() {
        // Records the current focus owner, the same way opening the Tools menu does.
        menuSelected(null);
        TinaFieldEditor.stopCurrentEditing();

        // Cancelling returns null, which becomes 0 and falls into the reset branch below, so
        // nothing is duplicated. Text that is not an integer shows an error and asks again through
        // a nested call.
        String sHowMany = TinaOptionPane.showInputDialog(this, "Enter number of copies:", Integer.toString(fMultipleDuplicate));
        try {
            fMultipleDuplicate = (sHowMany == null) ? 0 : Integer.parseInt(sHowMany);
        } catch (NumberFormatException ex) {
            TinaOptionPane.showMessageDialog(this, "Please enter a valid integer number.",
                    "Invalid number format", JOptionPane.ERROR_MESSAGE);
            multipleDuplicateSelection();
            return;
        }
        // Zero or negative counts reset the default to 5 and do nothing; for example "3" makes
        // three copies, while "-2" makes none.
        if (fMultipleDuplicate < 1) {
            fMultipleDuplicate = 5;
        } else {
            // Cleared before the paste so a cancel answer left from an earlier ungroup does not
            // carry over.
            fCancelledOperation = false;

            try {
                TinaUndoManager.getInstance().beginUpdate("Multiple Duplicate");
                TinaContext lContext = fController.getContext();
                List<TinaDocumentElement> lSelection = lContext.isEmbeddedSetLast() ? lContext.getEmbeddedDocumentElements() : lContext.getCurrentDocumentElements();

                fHE.pasteAtSelection(fMultipleDuplicate, lSelection, true);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    @Override
    public void deleteSelection() {
        // A focused text component has its selected text removed through cut, which also puts it
        // on the clipboard; otherwise the editor deletes the tree selection inside an undo update
        // named "Delete".
        Component lFocusComponent = getFocusOwnerForAction();
        if (lFocusComponent instanceof JTextComponent) {
            ((JTextComponent) lFocusComponent).cut();
        } else {
            try {
                TinaUndoManager.getInstance().beginUpdate("Delete");
                fHE.deleteSelection();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    @Override
    public void groupSelection() {
    }

    /**
     * Moves each ungroupable group's children into its parent right after the group's position,
     * then removes the group. For example, parent [A, G, B] with G holding [x, y]: G is at 1, x
     * goes in at 2 giving [A, G, x, B], y at 3 giving [A, G, x, y, B], then G is removed, leaving
     * [A, x, y, B].
     */
    @Override
    public void ungroupSelection() {
        TinaContext lContext = fController.getContext();
        boolean lUseEmbedded = lContext.isEmbeddedSetLast();
        List<TinaDocumentElement> lSelection = lUseEmbedded ? lContext.getEmbeddedDocumentElements() : lContext.getCurrentDocumentElements();
        // An empty selection returns before any undo update begins.
        if (lSelection.isEmpty()) {
            return;
        }

        try {
            TinaUndoManager.getInstance().beginUpdate("Ungroup");
            // The selection edit is built before anything changes, so it captures the selection as
            // it was; it is recorded only if the ungroup changed something.
            UndoableEdit lSelectionEdit = lUseEmbedded ? new EmbeddedSelectionEdit(fController.getContext(), lSelection, fCurrentDocument)
                    : new CurrentSelectionEdit(fController.getContext(), lSelection, lSelection, fCurrentDocument);
            CompoundEdit lEdits = new TinaCompoundEdit("Ungroup");
            for (TinaDocumentElement lGroupElement : lSelection) {
                // Groups whose tree rules refuse ungrouping get a confirm dialog; OK skips the
                // group and goes on, Cancel stops the loop.
                if (lGroupElement.getTreeRules().isUngroupAcceptable()) {
                    TinaDocumentElement lParent = lGroupElement.getParent();

                    Iterator<TinaDocumentElement> lIter = lGroupElement.getChildren().iterator();

                    int lGroupPos = lParent.indexOf(lGroupElement);
                    int lPos = lGroupPos;

                    while (lIter.hasNext()) {
                        TinaDocumentElement lChild = lIter.next();

                        // Zero-based indices: each child is removed from index 0.
                        lEdits.addEdit(new TinaDocumentElementRemoveEdit(lGroupElement, lChild, 0));
                        lGroupElement.remove(lChild);
                        lPos++;

                        lParent.insert(lChild, lPos, true);

                        lEdits.addEdit(new TinaDocumentElementAddEdit(lChild));
                    }

                    lEdits.addEdit(new TinaDocumentElementRemoveEdit(lParent, lGroupElement, lGroupPos));
                    lParent.remove(lGroupElement);
                } else {
                    // Groups already ungrouped before a Cancel stay ungrouped, and their edits are
                    // still recorded below.
                    fCancelledOperation = showConfirmDialog("Ungroup", lGroupElement, false);
                    if (fCancelledOperation) {
                        break;
                    }
                }
            }

            // CompoundEdit.isSignificant is false when no edit was added, so when nothing was
            // ungrouped nothing reaches the undo history.
            lEdits.end();
            if (lEdits.isSignificant()) {
                TinaUndoManager.getInstance().addEdit(lSelectionEdit);
                TinaUndoManager.getInstance().addEdit(lEdits);
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    /**
     * Returns true only when the dialog returns CANCEL_OPTION; any other result counts as OK. A
     * custom message comes from the element's tree rules when requested and non-null, otherwise
     * "Cannot <operation> <name>" is built.
     */
    boolean showConfirmDialog(String iOperationString, TinaDocumentElement iTinaDocumentElement, boolean iUseCustomMsg) {
        boolean bCancelled = false; // default to Ok/Yes
        int nOption = JOptionPane.OK_OPTION; // default to Ok
        String lErrorString = null;
        if (iUseCustomMsg) {
            lErrorString = iTinaDocumentElement.getTreeRules().getCutCopyPasteMsg();
        }
        if (lErrorString == null) {
            lErrorString = "Cannot " + iOperationString + " " + getElementName(iTinaDocumentElement);
        }

        nOption = TinaOptionPane.showConfirmDialog(this, lErrorString, "Illegal Edit Operation", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
        if (nOption == JOptionPane.CANCEL_OPTION) {
            bCancelled = true; // cancelled by clicking on Cancel button
        }
        return bCancelled;
    }

    /**
     * Elements with a type name read as "<type> Element"; others use their toString with "
     * Folder".
     */
    protected String getElementName(TinaDocumentElement aElement) {
        if (aElement.getTypeName() != null) {
            return aElement.getTypeName() + " Element";
        } else {
            return aElement.toString() + " Folder";
        }
    }

    @Override
    public void editOwnershipLost() {

    }

    public void setProminentActions(TinaActionList iActionList) {
        setProminentActions(iActionList, false);
    }

    /**
     * Rebuilds the action toolbar: components that are not JComponents, or whose persistence
     * property is Boolean.FALSE, are removed. Persistent buttons and JComponents without the
     * property stay, and the new buttons are appended after them.
     */
    public void setProminentActions(TinaActionList iActionList, boolean iIsPersistent) {

        Iterator lIter = iActionList.iterator();
        TinaMenuItem lTinaAction = null;
        Object lElement = null;

        // getComponents returns a copy of the array, so removing components inside this loop does
        // not disturb the iteration.
        for (Component c : fActionToolBar.getComponents()) {
            if (!(c instanceof JComponent) || ((Boolean) ((JComponent) c).getClientProperty(IS_BUTTON_PERSISTENT)) == Boolean.FALSE) {
                fActionToolBar.remove(c);
            }
        }

        // Plain menu items become single buttons; nested action lists go to
        // addActionListToTreeToolBar under the list's name.
        while (lIter.hasNext()) {
            lElement = lIter.next();
            if (lElement instanceof TinaMenuItem) {
                lTinaAction = (TinaMenuItem) lElement;
                addActionToTreeToolBar(lTinaAction.getAction(), iIsPersistent);
            } else if (lElement instanceof TinaActionList) {
                TinaActionList actionList = (TinaActionList) lElement;
                addActionListToTreeToolBar(actionList, iIsPersistent, actionList.getName());
            }
        }
        fActionToolBar.revalidate();
        fActionToolBar.repaint();
    }

    /**
     * Empties the batch toolbar, adds one button per menu item in the list (other elements are
     * ignored), and ends it with a fresh task status button.
     */
    public void setProminentControlActions(TinaActionList iActionList) {

        Iterator lIter = iActionList.iterator();
        TinaMenuItem lTinaAction = null;
        Object lElement = null;

        fBatchToolBar.removeAll();

        while (lIter.hasNext()) {
            if ((lElement = lIter.next()) instanceof TinaMenuItem) {
                lTinaAction = (TinaMenuItem) lElement;

                // The action supplies the button's text and icon; configureButton requires that
                // icon to be a non-null ImageIcon.
                JButton lButton = new JButton(lTinaAction.getAction());
                fBatchToolBar.add(configureButton(lButton, true));
                final String lActionName = (String) lTinaAction.getAction().getValue(Action.NAME);
                // The analytics listener reports the action's name, read once when the button is
                // built.
                lButton.addActionListener(new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.APT_TOOL_BAR, lActionName);
                    }
                });
            }
        }

        // Animated and static images are loaded from the resource paths given here.
        fTaskStatusButton = new TaskStatusButton("/resources/images/ShaverAnimated.gif",
                "/resources/images/ShaverStatic.gif");
        fTaskStatusButton.setBorderPainted(false);
        fTaskStatusButton.setText(" ");

        fBatchToolBar.add(configureButton(fTaskStatusButton, true));
        fBatchToolBar.revalidate();
    }

    /* The help menu is initialized when setupMenuBar is called.
     * The toolbar is setup here for help actions.
     * */
    public void setProminentHelpActions(TinaActionList iActionList) {

        // Empties the help toolbar and rebuilds it; a menu item whose action is null becomes a
        // separator.
        Iterator lIter = iActionList.iterator();
        TinaMenuItem lTinaAction = null;
        Object lElement = null;

        fHelpToolBar.removeAll();

        while (lIter.hasNext()) {
            if ((lElement = lIter.next()) instanceof TinaMenuItem) {
                lTinaAction = (TinaMenuItem) lElement;
                if (lTinaAction.getAction() == null) {
                    fHelpToolBar.addSeparator();
                } else {
                    fHelpToolBar.add(configureHelpButton(new JButton(lTinaAction.getAction()), true));
                }
            }
        }

        fHelpToolBar.revalidate();
        // Called only for whatever getInstance does; the returned object is not used here.
        HelpManager.getInstance();
    }

    @Override
    public void setGroupMenuActions(Iterable<? extends Action> iActions) {
        fGroupMenu.resetMenuActions(iActions);
    }

    @Override
    public void setExportActions(Iterable<TinaExportAction> iActions) {
        // Copies the given actions into a new list, so later changes to the source are not seen.
        fExportActions = Lists.newArrayList(iActions);
    }

    public List<TinaExportAction> getExportActions() {
        return new ArrayList<>(fExportActions);
    }

    @Override
    public void setImportActions(Iterable<? extends Action> iActions) {
        fImportMenu.resetMenuActions(iActions);
    }

    /**
     * Client-property key on action toolbar components; its value is a Boolean telling
     * setProminentActions whether to keep the component.
     */
    private static final String IS_BUTTON_PERSISTENT = "IsButtonPersistent";

    /**
     * The autoboxed flag is Boolean.FALSE or Boolean.TRUE, which is what the identity check in
     * setProminentActions relies on.
     */
    protected void addActionToTreeToolBar(Action iAction, boolean iIsPersistent) {
        JButton lButton = new JButton(iAction);
        lButton.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_ACTION_BAR, iAction));
        lButton.putClientProperty(IS_BUTTON_PERSISTENT, iIsPersistent);
        fActionToolBar.add(lButton);
    }

    protected void addActionListToTreeToolBar(TinaActionList iList, boolean iIsPersistent, String iName) {

        // A list holding exactly one menu item gets a plain button; any other list becomes a
        // dropdown with one entry per menu item, and nested lists inside it are ignored. The
        // persistence flag also picks the dropdown's icon.
        if (iList.size() == 1 && iList.get(0) instanceof TinaMenuItem) {
            addActionToTreeToolBar(((TinaMenuItem) iList.get(0)).getAction(), iIsPersistent);
        } else {
            DropdownButton lButton = new DropdownButton(iName, iIsPersistent, fActionToolBar);
            for (Object lObj : iList) {
                if (lObj instanceof TinaMenuItem) {
                    Action lAction = ((TinaMenuItem) lObj).getAction();
                    lButton.addAction(lAction);
                }
            }
            lButton.putClientProperty(IS_BUTTON_PERSISTENT, iIsPersistent);
            fActionToolBar.add(lButton);
        }
    }

    /**
     * Main tools go west and batch controls east in the panel at the top of the window.
     */
    protected void initializeToolBar() {
        fMainToolBar.setFloatable(false);
        fBatchToolBar.setFloatable(false);
        fMainToolBarPanel.add(fMainToolBar, BorderLayout.WEST);
        fMainToolBarPanel.add(fBatchToolBar, BorderLayout.EAST);
    }

    /**
     * Scales the icon to 32 by 32 when it has another size, then builds a ghost copy for the
     * pressed and disabled states. The icon must be an ImageIcon.
     */
    protected AbstractButton configureButton(AbstractButton iButton, boolean iResize) {

        ImageIcon lIcon = (ImageIcon) iButton.getIcon();
        Image lIconImage = lIcon.getImage();

        if (iResize) {
            if (lIcon.getIconHeight() != 32 || lIcon.getIconWidth() != 32) {
                lIconImage = lIconImage.getScaledInstance(32, 32, Image.SCALE_SMOOTH);
            }
        }
        // Writes the scaled image back into the same ImageIcon object the button holds.
        lIcon.setImage(lIconImage);

        iButton.setHorizontalTextPosition(SwingConstants.CENTER);
        iButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        iButton.setBorder(TinaConstants.BUTTONBORDER);
        iButton.setFont(TinaConstants.BUTTONFONT);

        // The ghost is always 32 by 32, so when iResize is false a larger icon is cropped in it.
        BufferedImage lIconGhost = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D lGraphics = lIconGhost.createGraphics();

        // SRC with alpha 0.25 keeps a quarter of each source pixel's opacity, so a fully opaque
        // pixel becomes about 25 percent opaque.
        lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f));
        lIcon.paintIcon(null, lGraphics, 0, 0);

        Icon lGhostIcon = new ImageIcon(lIconGhost);
        iButton.setPressedIcon(lGhostIcon);
        iButton.setDisabledIcon(lGhostIcon);

        return iButton;
    }

    /**
     * Help buttons keep their icon size, drop the border and get an analytics listener.
     */
    protected AbstractButton configureHelpButton(AbstractButton iButton, boolean iResize) {
        iButton.setBorderPainted(false);
        AnalyticsAction.addListner(iButton, AnalyticsTracker.Category.APT_ACTION_BAR);
        return iButton;
    }

    public TinaMode getBrowserMode() {
        return fModeBar.getMode();
    }

    public void setBrowserMode(TinaMode iMode) {
        fModeBar.setMode(iMode);
    }

    /**
     * Replaces the placeholder action; the menu item keeps its place in the File menu.
     */
    public void setScriptingAction(Action iScriptingAction) {
        fScriptingMenuItem.setAction(iScriptingAction);
    }

    /**
     * Holds one menu and the items it created from actions, so the items can be replaced as a set;
     * the browser reads fMenuComponent directly.
     */
    public static class TinaBrowserMenu {

        private JMenu fMenuComponent = null;
        private final List<JMenuItem> fCurrentItems = Lists.newArrayList();

        /**
         * The previous menu, if any, is emptied first; the new menu is adopted with whatever items
         * it already has.
         */
        public void setJMenu(JMenu iMenuComponent) {
            resetMenuActions(Collections.<Action>emptyList());
            fMenuComponent = iMenuComponent;
        }

        public final void resetMenuActions(Iterable<? extends Action> iActions) {
            resetMenuActions(iActions, null);
        }

        /**
         * Detaches the actions from the previous items and removes them, then adds one item per
         * action. With no menu yet the actions are dropped. A null type reports each action itself
         * to analytics; a non-null type reports that label for every item.
         */
        public final void resetMenuActions(Iterable<? extends Action> iActions, final String iType) {
            // Remove stale references to the menu items
            for (JMenuItem lItem : fCurrentItems) {
                lItem.setAction(null);
            }
            fCurrentItems.clear();

            // If this hasn't been created yet we just drop the action on the ground.
            if (fMenuComponent == null) {
                return;
            }

            fMenuComponent.removeAll();
            for (Action lAction : iActions) {
                JMenuItem lItem = fMenuComponent.add(lAction);
                if (iType == null) {
                    lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_MENU, lAction));
                } else {
                    lItem.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.APT_MENU, iType));
                }
                fCurrentItems.add(lItem);
            }

            // An empty action set leaves the menu disabled.
            fMenuComponent.setEnabled(fMenuComponent.getItemCount() > 0);
        }
    }

    /**
     * The ToolTipManager is shared, so this switches tooltips for the whole application, not just
     * this window.
     */
    public static void enableTooltips(boolean iEnabled) {
        ToolTipManager.sharedInstance().setEnabled(iEnabled);
    }

    /**
     * Marks a tool's button active with the highlight colour and selection, or inactive with black
     * text and no selection.
     */
    private static class ToolActivator {

        final AbstractButton fButton;

        public ToolActivator(AbstractButton iButton) {
            fButton = iButton;
        }

        public void activate() {
            fButton.setForeground(TinaConstants.HIGHLIGHTCOLOR);
            fButton.setSelected(true);
        }

        public void deactivate() {
            fButton.setForeground(Color.black);
            fButton.setSelected(false);
        }
    }

    /**
     * A button with a list of actions: a click near its right edge opens a popup listing them, and
     * a click elsewhere runs the current action. It starts with an action that only opens the
     * popup, and an action chosen from the popup runs and becomes current, its name becoming the
     * button text.
     */
    public static class DropdownButton extends JButton {

        /**
         * Loaded once per class; if loading throws, the trace is printed and the icon stays null.
         */
        private static Icon sIconSeparated;
        private static Icon sIcon;

        static {
            try {
                sIconSeparated = new ImageIcon(TinaBrowser.class.getResource("/resources/images/MenuIconSeparated.gif"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                sIcon = new ImageIcon(TinaBrowser.class.getResource("/resources/images/MenuIcon.gif"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Popup items also carry their action, so choosing one both runs it and, through this
         * listener, makes it current before focus returns to the toolbar.
         */
        private ActionListener fPopupListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setCurrentAction(((JMenuItem) e.getSource()).getAction());
                fActionToolBar.requestFocus();
            }
        };
        private final JToolBar fActionToolBar;
        private Vector<Action> fActions = new Vector<Action>();
        private JPopupMenu fPopupMenu = new JPopupMenu();
        private Action fCurrentAction = null;
        /**
         * Kept so that clearActions can restore the button's starting state.
         */
        private Action initialAction = null;

        public DropdownButton(String iInitialLabel, boolean iSplitButton, JToolBar iActionToolBar) {

            fActionToolBar = iActionToolBar;
            // The flag only chooses which icon is shown; both icons open the same popup.
            if (iSplitButton) {
                setIcon(sIconSeparated);
            } else {
                setIcon(sIcon);
            }
            setHorizontalTextPosition(SwingConstants.LEFT);
            addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The popup zone is the rightmost icon width plus 10 pixels, measured with the
                    // unseparated icon. For example, a 120-pixel-wide button with an 8-pixel icon
                    // opens the popup for clicks with x above 102.
                    if (e.getX() > ((DropdownButton) e.getSource()).getSize().getSize().getWidth() - (sIcon.getIconWidth() + 10)) {
                        showPopup();
                    } else {
                        invokeCurrentAction();
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });
            initialAction = new AbstractAction(iInitialLabel) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    showPopup();
                }
            };
            // The list is empty here, so the initial action becomes current and its label becomes
            // the button text.
            addAction(initialAction);
        }

        /**
         * Duplicates, by equals, are ignored. Only the first action added becomes current
         * automatically; since the constructor adds the initial action, later actions become
         * current only when chosen from the popup.
         */
        public void addAction(Action iAction) {
            if (!fActions.contains(iAction)) {
                fActions.add(iAction);
                if (fActions.size() == 1) {
                    setCurrentAction(iAction);
                }
            }

        }

        /**
         * Leaves only the initial action, which addAction then makes current again.
         */
        public void clearActions() {
            fActions.clear();
            addAction(initialAction);
        }

        /**
         * The popup is rebuilt on every show, so it always lists the current actions, and it opens
         * at the button's top-left corner.
         */
        private void showPopup() {
            fPopupMenu.removeAll();
            for (Action a : fActions) {
                // Access the label/text for the action, unmodified
                JMenuItem lItem = new JMenuItem((String) a.getValue(Action.NAME));
                lItem.addActionListener(fPopupListener);
                lItem.setAction(a);
                fPopupMenu.add(lItem);
            }
            fPopupMenu.show(this, 0, 0);
        }

        /**
         * The button text is the action's NAME value, cast to String.
         */
        private void setCurrentAction(Action a) {
            fCurrentAction = a;
            setText((String) a.getValue(Action.NAME));
        }

        private void invokeCurrentAction() {
            // Runs the current action with this button as the source, id 0 and no command string.
            fCurrentAction.actionPerformed(new ActionEvent(this, 0, null));
        }
    }
}
