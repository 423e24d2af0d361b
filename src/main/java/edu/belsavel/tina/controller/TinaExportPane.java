package edu.belsavel.tina.controller;

import com.google.common.collect.Sets;

import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaDialog;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Displays a pane to user to let them choose which type of document to export
 */

public class TinaExportPane extends TinaDialog {

    /**
     * Kinds of export an action may be tagged with (action value "BELSAVEL_CATEGORY").
     */
    public enum ExportCategories {
        /** Engineering exports, meant for staff rather than proposers. */
        ENG
    }

    /**
     * Colour of the items that only engineering (limited access) users should pick.
     */
    public static final Color ENGINEERING_COLOR = new Color(0xA0, 0x40, 0x00);

    /**
     * Ctrl on most platforms and Cmd on Mac OS; used both to detect multiselect clicks and to name
     * the key in the header.
     */
    private static final int MULTISEL_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Can be null on an unexpected platform, in which case the header reads "null-click to
     * multiselect."
     */
    private static final String MULTISEL_KEY_NAME = getModifierKeyNameFromMask(MULTISEL_KEY_MASK);

    private static String getModifierKeyNameFromMask(int iKeyMask) {
        switch (iKeyMask) {
            case InputEvent.CTRL_MASK:
                return "Ctrl";
            case InputEvent.META_MASK:
                return "Cmd";
            default:
                MessageLogger.getInstance().writeWarning(TinaExportPane.class, "Unexpected menu shortcut key for this platform: (mask=" + iKeyMask + ")");
                return null;
        }
    }

    /**
     * The existing traversal keys are copied into a new set because the set Swing returns cannot
     * be modified in place.
     */
    private static void addFocusTraversalKey(Component iComp, int iFocusTraversalId, AWTKeyStroke iKeyStroke) {
        Set<AWTKeyStroke> lKeys = Sets.newHashSet(iComp.getFocusTraversalKeys(iFocusTraversalId));
        lKeys.add(iKeyStroke);
        iComp.setFocusTraversalKeys(iFocusTraversalId, lKeys);
    }

    /**
     * Up and Down arrows move focus backward and forward in addition to the default Tab keys.
     */
    private static void addUpDownFocusTraversal(Component iComp) {
        KeyStroke lDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        addFocusTraversalKey(iComp, KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, lDown);
        KeyStroke lUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        addFocusTraversalKey(iComp, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, lUp);
    }

    private final List<JCheckBoxAndAction> fCheckBoxes = new ArrayList<>();
    /**
     * Static so that the selection survives across dialog instances; keyed by the action NAME, so
     * two actions with the same name share one entry.
     */
    private static final Map<String, Boolean> sLastExportsMap = new HashMap<>();

    private List<? extends AbstractAction> fExportActions;
    private JButton fOKButton;

    protected List<? extends AbstractAction> getActions(TinaBrowser iTinaBrowser) {
        List<TinaExportAction> lActions = iTinaBrowser.getExportActions();

        return lActions;
    }

    /**
     * Boxes are preselected from the previous dialog's choices; names never seen before start
     * unchecked.
     */
    protected JComponent createCheckBoxes(List<? extends AbstractAction> iExportActions) {
        JComponent lBoxOfCheckboxes = new Box(BoxLayout.PAGE_AXIS);
        lBoxOfCheckboxes.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 5));

        // Add a checkbox for each action
        for (AbstractAction lAction : iExportActions) {
            String lName = (String) lAction.getValue(Action.NAME);

            JCheckBoxAndAction lButton = new JCheckBoxAndAction(lName, lAction, this);
            if (ExportCategories.ENG.equals(lAction.getValue("BELSAVEL_CATEGORY"))) {
                lButton.setForeground(ENGINEERING_COLOR);
            }

            Boolean lTmp = sLastExportsMap.get(lName);
            boolean lWasSelected = (lTmp != null) ? lTmp : false;
            if (lWasSelected) {
                lButton.setSelected(true);
            }

            fCheckBoxes.add(lButton);
            lBoxOfCheckboxes.add(lButton);
        }

        // If there's no checkboxes, (No document open), add some instructions
        if (fCheckBoxes.isEmpty()) {
            JLabel lNoExports = new JLabel("<html><div style='margin:2em; padding:2em'><center><i>No exports available.<br>" +
                                           "You must first select a document.");
            int lSpace = 20;
            lNoExports.setBorder(BorderFactory.createEmptyBorder(lSpace, lSpace, lSpace, lSpace));
            lBoxOfCheckboxes.add(lNoExports);
        }

        return lBoxOfCheckboxes;
    }

    protected JComponent createHeader() {
        return new JLabel("<html><body style='padding-left:5px'><h2 style='padding:0; margin:0'>Export...</h2>" +
                          "<small><font color=0x404040>(" + MULTISEL_KEY_NAME + "-click to multiselect.)");
    }

    /**
     * The dialog is modal and made visible at the end, so the constructor blocks until the dialog
     * is closed.
     */
    public TinaExportPane(TinaBrowser iTinaBrowser) {
        super(iTinaBrowser, "Export...");

        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(iTinaBrowser);

        // Record which items were selected when exiting
        addWindowListener(new WindowAdapter() {

            // Deactivation covers Cancel, closing the window and losing focus, so the selection is
            // remembered even when nothing is exported.
            @Override
            public void windowDeactivated(WindowEvent e) {
                saveLastExports();
            }
        });

        // Add ctrl-A to select all, or cmd-A on Macs
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                "Select All");
        // The menu shortcut mask is used, so this is Ctrl-A or Cmd-A depending on the platform.
        getRootPane().getActionMap().put(
                "Select All",
        new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                checkAllCheckboxes();
            }
        });

        JComponent lBox = new Box(BoxLayout.PAGE_AXIS);

        lBox.add(createHeader());
        fExportActions = getActions(iTinaBrowser);
        lBox.add(createCheckBoxes(fExportActions));
        // The checkboxes must be created before the buttons: updateOkButtonState inside
        // createOkCancelButtons reads fCheckBoxes to decide the initial OK state.
        lBox.add(createOkCancelButtons(getRootPane()));

        // Redundant with the call in createOkCancelButtons; harmless because the method only reads
        // state.
        updateOkButtonState();

        this.add(lBox);
        pack();
        setVisible(true);
    }

    private Component createOkCancelButtons(JRootPane lRootPane) {
        Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.setAlignmentX(0f);
        lButtonBox.add(Box.createHorizontalGlue());

        // Cancel Button: (No action, dialog is just dismissed.)
        JButton lCancelButton = new JButton("Cancel");
        lCancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        addUpDownFocusTraversal(lCancelButton);
        lButtonBox.add(lCancelButton);

        // OK button: (Exports selected document types, if any.)
        fOKButton = new JButton(new AbstractAction("OK") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Saved before running exports, because an export action may open further windows
                // and deactivate this one.
                saveLastExports();
                for (JCheckBoxAndAction lCheckBox : fCheckBoxes) {
                    if (lCheckBox.isSelected()) {
                        lCheckBox.exportAction.actionPerformed(e);
                    }
                }
                // Hidden rather than disposed, unlike Cancel.
                setVisible(false);
            }
        });
        updateOkButtonState();
        addUpDownFocusTraversal(fOKButton);
        lButtonBox.add(fOKButton);

        // Enter triggers OK, but only while OK is enabled, which requires at least one box to be
        // checked.
        lRootPane.setDefaultButton(fOKButton);

        return lButtonBox;
    }

    /**
     * Pairs a checkbox with the export action it runs when OK is pressed.
     */
    private class JCheckBoxAndAction extends JCheckBox {

        public final AbstractAction exportAction;

        /**
         * Constructor builds the checkbox text from iActionText, which is expected in the
         * format "Export ${AUTOMATIC_NAME} [${EXPORT_EXTENSION}]". Clicking without the
         * multiselect key unchecks all other checkboxes.
         *
         * @param iActionText name of the export action
         * @param iAction export action run when this box is checked and OK is pressed
         * @param iExportsPane pane holding the checkboxes
         */

        public JCheckBoxAndAction(String iActionText,
                                  AbstractAction iAction,
                                  TinaExportPane iExportsPane) {
            this.setText(getCheckboxText(iActionText));

            exportAction = iAction;

            addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A plain click leaves only this box checked; holding the menu shortcut key
                    // adds it to the current selection.
                    int lMod = e.getModifiers();
                    boolean lHoldingCmdKey = (lMod & MULTISEL_KEY_MASK) != 0;
                    if (!lHoldingCmdKey) {
                        iExportsPane.uncheckCheckboxes(JCheckBoxAndAction.this);
                    }
                }
            });

            addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Fires for every programmatic setSelected as well, so OK stays in step with
                    // select all and uncheck.
                    updateOkButtonState();
                    TinaExportPane.this.getRootPane().repaint();
                }
            });

            addUpDownFocusTraversal(this);
        }
    }

    /**
     * The excepted box keeps its state, so a plain click never clears the box just clicked.
     */
    protected void uncheckCheckboxes(JCheckBoxAndAction iException) {
        for (JCheckBoxAndAction lCheck : fCheckBoxes) {
            if (lCheck != iException) {
                lCheck.setSelected(false);
            }
        }
    }

    protected void checkAllCheckboxes() {
        for (JCheckBoxAndAction lCheck : fCheckBoxes) {
            lCheck.setSelected(true);
        }
    }

    /**
     * Records which exports are selected so they are preselected next time.
     */
    private void saveLastExports() {
        for (JCheckBoxAndAction lCheckBox : fCheckBoxes) {
            sLastExportsMap.put((String) lCheckBox.exportAction.getValue(Action.NAME), lCheckBox.isSelected());
        }
    }

    /**
     * OK is enabled exactly when at least one box is checked; with no boxes it stays disabled.
     */
    private final void updateOkButtonState() {
        if (fOKButton == null) {
            return; // May be called before fOKButton has been created.
        }
        for (JCheckBoxAndAction lCheck : fCheckBoxes) {
            if (lCheck.isSelected()) {
                fOKButton.setEnabled(true);
                return;
            }
        }
        fOKButton.setEnabled(false);
    }

    /**
     * Takes the button text in the format "Export ${AUTOMATIC_NAME} [${EXPORT_EXTENSION}]", and
     * returns html code that drops the leading "Export " and shows the bracketed extension
     * in a different color and in italics.
     * @param iActionText
     * @return String
     */

    protected String getCheckboxText(String iActionText) {
        // For example "Export Foo [.bar]" becomes "<html>Foo <font
        // color=444477><i>[.bar]</i></font>". The bracket match is greedy, so with two bracketed
        // parts everything from the first "[" to the last "]" is styled.
        String lWithoutExportWord = iActionText.replaceFirst("^Export ", "");
        String lHtml = "<html>" + lWithoutExportWord;
        String lExtensionStart = "<font color=444477><i>";
        String lExtensionEnd = "</i></font>";
        // Colored italics for [EXTENSION]
        String lWithExtensionHighlight = lHtml.replaceFirst("(\\[.*\\])", lExtensionStart + "$1" + lExtensionEnd);
        return lWithExtensionHighlight;
    }

    /**
     * Parse out the extension from a file description,
     * as the file extension is in the brackets at the end
     * of the file names, eg. "Auto-Export ${ITEM_NAME} [${EXTENSION}]"
     * Returns null if there is no extension.
     *
     * @param iActionText
     * @return
     */
    protected String extractExtension(String iActionText) {
        //Assume the string is of the form '"Auto-Export ${ITEM_NAME} [${EXTENSION}]"'
        String lPatternWithExtension = "^.*\\[(.*)\\].*$";
        String lFileExtension;
        if (iActionText.matches(lPatternWithExtension)) {
            lFileExtension = iActionText.replaceFirst(lPatternWithExtension, "$1");
        } else {
            lFileExtension = null;
        }
        return lFileExtension;
    }
}
