/*
 * Builds the Swing panel behind the Aladin controls: setters only store actions, FOV models, tool
 * options and the change manager, and nothing appears until initialize calls refreshPanel, which
 * rebuilds the title, both menus, the display toolbar and a tabbed pane holding a
 * CommitChangesPanel. Every setter whose value refreshPanel reads must therefore run before
 * initialize. The draft-aperture and debug tabs are added later into the tabbed pane that
 * refreshPanel made. The menu and toolbar builders share conventions: a null entry means a
 * separator, OptionActions get check or toggle controls registered with the action, and each
 * control reports clicks through an AnalyticsAction. Aperture selections from the selector frame
 * are re-fired as this panel's own property changes.
 */
package edu.belsavel.aladin.view;

import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.CommitChangesPanel;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.apertures.ApertureVisibilityFrame;
import edu.belsavel.fov.view.DebugAllFovView;
import edu.belsavel.fov.view.NewAllFovView;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.OptionAction;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * AladinToolView corresponds to the APT Aladin Controls window.  It displays information
 * about Aladin communication and status.  When operating in an interactive mode, it also
 * offers interactive controls for manipulating Aladin and the proposal changes it manages.
 *
 *  It is intended for use only with APT.
 */

public class DefaultAladinToolView extends JPanel implements AladinToolView {

	/**
	 * Size that toolbar icons are scaled to; initializeToolBar passes these to configureButton,
	 * which also sizes the faded pressed and disabled copy with them.
	 */
	static final int ICON_HEIGHT = 24;
	static final int ICON_WIDTH = 24;

	/**
	 * Small font that configureButton puts on every button, so the text under each icon stays
	 * compact.
	 */
	static final Font BUTTONFONT = new Font("Lucida", Font.PLAIN, 10);

	/**
	 * Final, so it survives every rebuild: refreshPanel re-adds this same label to the north area,
	 * and updateTitleLabel only changes its text.
	 */
	final JLabel fTitleLabel = new JLabel("APT Aladin Controls");

	/**
	 * Ten rows by 45 columns; appendToOutputArea and clearOutputArea act on this area.
	 */
	JTextArea fOutputArea = new JTextArea(10, 45);

	JPanel fExecArea = new JPanel();

	JPanel fMainPanel = new JPanel();

	/**
	 * Empty defaults let initialize build menus and a toolbar even when no setter ran; a setter's
	 * new collection takes effect only at the next refreshPanel.
	 */
	Collection<MultiUseAction> fManageDisplayActions = Collections.emptyList();
	Collection<MultiUseAction> fChangeActions = Collections.emptyList();
	Collection<MultiUseAction> fSvActions = Collections.emptyList();

	ApertureVisibilityFrame fApertureSelector = null;
	boolean fShowFov = false;
	AllFovModel fAllFovModel = null;
	AllFovModel fSVFovModel = null;
	AllFovModel fManualFovModel = null;
	DebugAllFovView fAllFovView = null;
	NewAllFovView fSVFovView = null;
	NewAllFovView fManualFovView = null;
	JTabbedPane fTabbedPane = null;
	Vector fFovApertures=new Vector();
	JScrollPane fScrolledView = new JScrollPane();

	JSplitPane fSplitPane = null;

	CommitChangesPanel fChangesPanel = null;

	PendingChangeManager fChangeManager = null;
	/**
	 * Two slots, filled by initializeMenus: index 0 for display actions, index 1 for
	 * proposal-change actions; both are null until initialize runs.
	 */
	JMenu fMenus[] = new JMenu[2];
	/**
	 * Static, so the value is shared by every instance; initialize and setStandAlone both
	 * overwrite it.
	 */
	static boolean sStandAlone = false;

	private AladinToolOptions fToolOptions = null;

	/**
	 * Static like fDebugAdded, so once any instance adds its tab, no instance adds that tab again
	 * for the rest of the run.
	 */
	private static boolean fDraftAdded = false;

	private static boolean fDebugAdded = false;
	/**
	 * Initializes the view with default state.
	 */

	@Override
	public void initialize(boolean standAlone) {
		// The panel is rebuilt from the action collections already stored, so
		// setManageDisplayActions, setChangeActions and setChangeManager have to be called before
		// this.
		sStandAlone = standAlone;
		refreshPanel(fManageDisplayActions, fChangeActions, fSvActions);
	}

	@Override
	public void setToolOptions(AladinToolOptions toolOptions) {
		this.fToolOptions = toolOptions;
	}

	@Override
	public AladinToolOptions getToolOptions() {
		return this.fToolOptions;
	}

	@Override
	public void setManageDisplayActions(Collection<MultiUseAction> manageDisplayActions) {
		fManageDisplayActions = manageDisplayActions;
	}
	@Override
	public void setChangeActions(Collection<MultiUseAction> changeActions) {
		fChangeActions = changeActions;
	}

	@Override
	public void setSvActions(Collection<MultiUseAction> svActions) {
		fSvActions = svActions;
	}

	public void setStandAlone(boolean standAlone) {
		sStandAlone = standAlone;
	}

	@Override
	public void setChangeManager(PendingChangeManager pM) {
		fChangeManager = pM;
	}

	@Override
	public SubtreeTreeModel getContextTreeModel() {
		// Stays null until refreshPanel has created the changes panel.
		SubtreeTreeModel tm = null;
		if(fChangesPanel != null) {
			tm = fChangesPanel.getChangeTreeModel();
		}
		return tm;
    }

	@Override
	public void setAllFovModel(AllFovModel fovModel) {
		fAllFovModel = fovModel;
	}

	@Override
	public AllFovModel getAllFovModel() {
		return fAllFovModel;
	}

	@Override
	public void setSVFovModel(AllFovModel fovModel) {
		fSVFovModel = fovModel;
	}

	@Override
	public void setManualFovModel(AllFovModel fovModel) {
		fManualFovModel = fovModel;
	}

	@Override
	public void clearAllChecks() {
		// Does nothing before the first refreshPanel, when no changes panel exists yet.
		if(fChangesPanel != null) fChangesPanel.clearAllChecks();
	}

	/**
	 * Cause the two menus "Aladin Display" and "Proposal Changes" to be created
	 * from the list of actions.
	 */

	protected void initializeMenus () {
		// make the first menu "Aladin Display"
	    fMenus[0] = new JMenu("Aladin Display");
	    addActionsToMenu(fMenus[0], fManageDisplayActions);

	    // make the second menu "Proposal Changes"
	    fMenus[1] = new JMenu("Proposal Changes");
	    addActionsToMenu(fMenus[1], fChangeActions);
	}

	/**
	 * Walks the actions in order, so menu order matches collection order; each item's own clicks
	 * are also reported under the ALADIN_MENU analytics category.
	 */
	protected void addActionsToMenu(JMenu menu, Collection<MultiUseAction> actions) {
		/*
		 * Initialize an iterator used for iterating through the
		 * action collection.
		 */
		Iterator<MultiUseAction> iterator = actions.iterator();
		/*
		 * Loops and creates menu objects for all actions that exist
		 */
		while (iterator.hasNext()) {
			MultiUseAction action = iterator.next();
            // A null option is a separator
            if (action == null) {
                // Several nulls in a row give several separators here, unlike the toolbar builder,
                // which collapses them.
                menu.addSeparator();
	            continue;
            }
            if (action instanceof OptionAction) {
                // OptionActions become check-box items handed to the action through addButton; all
                // other actions become plain items.
                JCheckBoxMenuItem mi=new JCheckBoxMenuItem(action);
                mi.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, action));
                ((OptionAction)action).addButton(mi);
                // The text from the action's name is replaced by its stripped form; the cast
                // expects the name to be a String or null.
                mi.setText(stripHTMLIfMac((String) action.getValue(Action.NAME)));
                menu.add(mi);
            }
            else {
                JMenuItem mi=new JMenuItem(action);
                mi.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_MENU, action));
                mi.setText(stripHTMLIfMac((String) action.getValue(Action.NAME)));
                menu.add(mi);
            }
        }
	}

	/**
	 * Away from Mac OS X, or for null, the input is returned unchanged.
	 */
	private static String stripHTMLIfMac(String s) {
		// The Mac menu (but not the buttons or tooltips) shows the html code, rather than interpreting it
		String ret = s;
		if (ret != null) {
			if (System.getProperty("os.name").equals("Mac OS X")) {
				// Paragraph and line-break tags become spaces so words stay apart, e.g.
				// "<html>Show<br>All</html>" turns into "<html>Show All</html>", and the loop
				// below then removes "<html>" and "</html>" to give "Show All".
				ret = ret.replace("<p>", " ");
				ret = ret.replace("<br>", " ");
				boolean done = false;
				while (!done) {
					int open = ret.indexOf('<');
					int close = ret.indexOf('>');
					// The first '>' must come after the first '<'; for "a>b<c>" close is 1 and
					// open is 3, so the loop stops and the text stays as it is.
					if ((open >= 0) && (close > open)) {
						String html = ret.substring(open, close+1);
						// replace removes every copy of that tag in one pass, not just the first.
						ret = ret.replace(html, "");
					} else {
						done = true;
					}
				}
			}
		}
		return ret;
	}

	@Override
	public void showApertureSelector(FocalPlane[] focalPlanes) {
		// Each call makes a new frame and drops the reference to any earlier one.
		fApertureSelector = new ApertureVisibilityFrame(focalPlanes);
		fApertureSelector.addPropertyChangeListener("AperturesSelected", new ApertureSelectionListener());

		// Without a root pane the frame opens at 300,200; otherwise just below it, e.g. root
		// bounds 100,50,400,600 give x = 97 and y = 653, for a 350 by 500 frame.
		int x = 300;
		int y = 200;
		if (getRootPane() != null) {
			Rectangle r = getRootPane().getBounds();
			x = r.x - 3;
			y = r.y + r.height + 3;
		}
		fApertureSelector.setBounds(x, y, 350, 500);
		fApertureSelector.setVisible(true);
	}

	protected class ApertureSelectionListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			// Listeners added through addPropertyChangeListener receive the selection under the
			// same property name; as with any property change, equal non-null old and new values
			// fire nothing.
			firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
		}
	}

	@Override
	public String getAladinCommand() {
		// Always yields an empty string.
		String s = "";
		return s;
	}

	/**
	 * Clears the output area text.
	 */
	@Override
	public void clearOutputArea() {
		fOutputArea.setText("");
	}

	/**
	 * Appends the specified information to the text area.
	 */
	@Override
	public void appendToOutputArea(String s) {
		fOutputArea.append(s);
		// Putting the caret on the last character scrolls the area to the newest text; "abc" gives
		// 2, and empty text gives -1, clamped to 0 since a negative caret position is rejected.
		int caretPosition = fOutputArea.getText().length() - 1;
		if (caretPosition < 0) {
			caretPosition = 0;
		}
		fOutputArea.setCaretPosition(caretPosition);
	}
	
	@Override
	public void updateTitleLabel(String title) {
		fTitleLabel.setText(title);
	}

	/**
	 * Rebuilds the contents of this panel, including menus, toolbars, and views of the data.
	 * This method should be called whenever a change is important enough that the state of
	 * this object needs to be reflected in the GUI or in the other views of it.
	 */
	protected void refreshPanel(Collection<MultiUseAction> manageDisplayActions, Collection<MultiUseAction> changeActions, Collection<MultiUseAction> svActions) {
		// Each call builds a new tabbed pane and CommitChangesPanel, so tabs added earlier by
		// addDraftAperturesTab or addDebugTab are not carried into the new pane.
		removeAll();
		setLayout(new BorderLayout());

		// Menus are built from the stored fields, while the toolbar and changes panel use the
		// parameters passed in.
		initializeMenus();

		fTitleLabel.setHorizontalAlignment(JLabel.CENTER);
		fTitleLabel.setBorder(BorderFactory.createEtchedBorder());
		fTitleLabel.setFont(new Font("Lucida", Font.PLAIN, 16));
		add(fTitleLabel, BorderLayout.NORTH);

		fMainPanel.removeAll();
		fMainPanel.setLayout(new BorderLayout());
		JToolBar manageDisplayToolBar = DefaultAladinToolView.initializeToolBar("Manage Display", true, false, manageDisplayActions, SwingConstants.HORIZONTAL);
		fMainPanel.add(manageDisplayToolBar, BorderLayout.PAGE_START);
		fTabbedPane = new JTabbedPane();
		fTabbedPane.setTabPlacement(JTabbedPane.TOP);
		// Uses the change manager stored when this runs, so setChangeManager must come first.
		fChangesPanel = new CommitChangesPanel(fChangeManager, changeActions);
		fTabbedPane.addTab("Manage Proposal Changes", fChangesPanel);
		// With no constraint the tabbed pane takes the center of fMainPanel, below the toolbar.
		fMainPanel.add(fTabbedPane);
		add(fMainPanel);
		revalidate();        
	}

	@Override
	public void addShortcutToPanel(Action action, String keyStroke) {
		// The key string, e.g. "control S", is parsed into a KeyStroke and also serves as the
		// action-map key that links the input map to the action; it fires while focus is anywhere
		// inside this panel.
		KeyStroke ks = KeyStroke.getKeyStroke(keyStroke);
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, keyStroke);
		getActionMap().put(keyStroke, action);
	}

	@Override
	public void addDraftAperturesTab() {
		// Needs fTabbedPane from refreshPanel, so initialize must have run before this.
		if(!fDraftAdded) {
			fDraftAdded = true;
			fManualFovView = new NewAllFovView(fManualFovModel, 13, Collections.emptyList(), fToolOptions);
			fTabbedPane.addTab("Add Draft Apertures", fManualFovView);
		}
	}

	@Override
	public void addDebugTab() {
		if(!fDebugAdded) {
			fDebugAdded = true;
			fAllFovView = new DebugAllFovView(fAllFovModel, 13, Collections.emptyList(), fToolOptions);
			fTabbedPane.addTab("Debug View", fAllFovView);
		}
	}

	@Override
    public JComponent getJComponent(){
        return this;
    }

    /**
     *  Returns the menus that should be attached to the GUI
     *
     * @return an array of menus
     */
    @Override
    public JMenu[] getMenus(){
		return fMenus;
	}

	/**
	 * A null marks a pending separator that is added only before the next visible button, so
	 * repeated nulls collapse and trailing ones vanish: [A, null, null, hidden H, B, null] yields
	 * A, separator, B.
	 */
	public static JToolBar initializeToolBar(String name, boolean floatable, boolean buttonIcons, Collection<MultiUseAction> defaultToolOpts, int orientation) {
		JToolBar tb = new JToolBar(name);
		tb.setFloatable(floatable);
		int maxWidth = 0;
		boolean vertical = (orientation == JToolBar.VERTICAL);

		if (vertical) {
			tb.setOrientation(JToolBar.VERTICAL);
		}

		Iterator<MultiUseAction> opts = defaultToolOpts.iterator();

		// A null action requests a separator before the next visible button
		boolean pendingSeparator=false;
		while (opts.hasNext()) {
			MultiUseAction action = opts.next();
			if (action == null) {
				pendingSeparator=true;
				continue;
			}
			// Hidden actions get no button
			if (!action.isHidden()) {
				if (pendingSeparator) {
					pendingSeparator=false;
					tb.addSeparator();
				}
				if (action instanceof OptionAction) {
					JToggleButton button = new JToggleButton(action);
					button.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, action));
					// In a vertical bar buttons may widen to the bar's width; in a horizontal bar
					// they may grow in height instead.
					DefaultAladinToolView.configureButton(button, true, true, ICON_WIDTH, ICON_HEIGHT, vertical, !vertical);
					((OptionAction)action).addButton(button);
					maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
					tb.add(button);
				} else {
					JButton button = new JButton(action);
					button.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.ALADIN_TOOL_BAR, action));
					DefaultAladinToolView.configureButton(button, true, true, ICON_WIDTH, ICON_HEIGHT, vertical, !vertical);
					maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
					tb.add(button);
				}
			}
		}
		// Glue after the last button takes the spare space, keeping buttons packed at the start.
		if (vertical) {
			tb.add(Box.createVerticalGlue());
		} else {
			tb.add(Box.createHorizontalGlue());
		}
		return tb;
	}

	protected static void configureButton(AbstractButton b, boolean adjustIcon, boolean includeText, int w, int h, boolean maxHeightOK, boolean maxWidthOK) {

		// The cast expects the icon to be an ImageIcon or null; a button without an icon only gets
		// the text, font and size settings below.
		ImageIcon imageIcon = (ImageIcon) b.getIcon();
		if (imageIcon != null) {
			Image originalImage = imageIcon.getImage();
			Image modifiedImage;
			// A 32 by 32 icon with w and h of 24 is smoothly scaled to 24 by 24, while a 24 by 24
			// icon is reused as is; either way the icon object itself is updated.
			if (adjustIcon && (imageIcon.getIconHeight() != h || imageIcon.getIconWidth() != w)) {
				modifiedImage = originalImage.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			} else {
				modifiedImage = originalImage;
			}
			imageIcon.setImage(modifiedImage);

			// Faded copy of the icon for the pressed and disabled states
			BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics2D g2 = bufferedImage.createGraphics();
			// SRC with alpha 0.25 draws the icon at a quarter of its opacity, giving the faded
			// look for the pressed and disabled states.
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC, 0.25f);
			g2.setComposite(ac);
			imageIcon.paintIcon(null, g2, 0, 0);
			ImageIcon myIcon = new ImageIcon(bufferedImage);

			b.setPressedIcon(myIcon);
			b.setDisabledIcon(myIcon);

			// Runs on every button model change, coloring the text with the highlight color while
			// the button is selected and black otherwise.
			b.addChangeListener(l -> {
				if (b.isSelected()) {
					b.setForeground(TinaConstants.HIGHLIGHTCOLOR);
				} else {
					b.setForeground(Color.BLACK);
				}
			});
			if (!includeText) b.setText("");
		}

		// Text sits centered under the icon.
		b.setHorizontalTextPosition(SwingConstants.CENTER);
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setAlignmentX(Component.CENTER_ALIGNMENT);

		b.setFont(BUTTONFONT);

		if (maxHeightOK) {
			Dimension dim = b.getPreferredSize();
			b.setMaximumSize(new Dimension(Integer.MAX_VALUE, dim.height));
		}
		// If both flags are true, this width-limited maximum replaces the one set just above.
		if (maxWidthOK) {
			Dimension dim = b.getMinimumSize();
			b.setMaximumSize(new Dimension(dim.width, Integer.MAX_VALUE));
		}
    }

	}
