/*
 * Wraps the static JOptionPane dialogs so the program can run without windows: when sIsBatch is
 * set, every method prints the message to standard output and returns a fixed answer instead of
 * opening a dialog. Dialogs given a null parent fall back to sDefaultComponent. Some message and
 * confirm dialogs add a "Don't show again" box; ticking it records a key in the shared in-memory
 * list and, once a Preferences node has been chosen, in that node too, so later calls with the
 * same key are skipped. Choosing a node early loads the stored keys before the first check.
 */
package edu.belsavel.tina.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class TinaOptionPane extends JOptionPane {
    /**
     * Shared by every method: when true each dialog prints "Message: " plus its batch text and
     * returns null, the initial selection's text or YES_OPTION, showing nothing.
     */
    public static boolean sIsBatch = false;
    /**
     * Keys of suppressed dialogs, kept as interned strings in a Vector, whose single calls are
     * synchronized. addDontShowKey does not check for an existing entry, so a key can be listed
     * twice, which contains still handles.
     */
    protected static Vector<String> sDontShowKeys = new Vector<String>();
    /**
     * Owner of dialogs opened with a null parent; the browser window sets itself here.
     */
    public static Component sDefaultComponent = null;
    /**
     * Preferences node that keeps the "don't show again" keys across runs; null keeps them in
     * memory only.
     */
    private static Preferences sPreferences = null;

    /**
     * The text a batch run prints for a message: a scroll pane holding a text component or a label
     * (a long message) gives that text; any other message prints as itself.
     */
    private static Object batchText(Object message) {
        // Anything that is not a scroll pane, or a scroll pane with no view, leaves view null, so
        // both tests below fail and the message itself is printed through its toString.
        Component view = message instanceof JScrollPane ? ((JScrollPane) message).getViewport().getView() : null;
        if (view instanceof JTextComponent) {
            return ((JTextComponent) view).getText();
        }
        return view instanceof JLabel ? ((JLabel) view).getText() : message;
    }

    public static Component getParentComponent() {
        return getParentComponent(null);
    }

    protected static Component getParentComponent(Component parentComponent) {
        // With both null, JOptionPane falls back to its own default frame.
        return parentComponent != null ? parentComponent : sDefaultComponent;
    }

    /**
     * Keys are kept under the user's normal APT preferences.
     */
    public static void useNormalPreferences() {
        usePreferences(Preferences.userRoot().node("edu/belsavel/apt/DontShowKeys"));
    }

    /**
     * Keys are kept under the separate default/override preferences, apart from the normal ones.
     */
    public static void useDefaultPreferences() {
        usePreferences(Preferences.userRoot().node("edu/belsavel/apt/default/DontShowKeys"));
    }

    private static void usePreferences(Preferences iPreferences) {
        // The node is kept even if reading its keys fails below, so later ticks are still written
        // to it.
        sPreferences = iPreferences;
        try {
            // Stored keys are merged in without dropping any already held, so switching from one
            // node to the other keeps keys from both.
            for (String key : iPreferences.keys()) {
                if (!sDontShowKeys.contains(key.intern())) {
                    sDontShowKeys.add(key.intern());
                }
            }
        } catch (BackingStoreException e) {
            // A read failure is only reported; the in-memory list keeps what it had.
            System.err.println("Could not read the don't show keys: " + e);
        }
    }

    public static void clearDontShowKeys() {
        // Memory is cleared even when no node is set or clearing the node fails, so suppressed
        // dialogs show again at least for this run.
        sDontShowKeys.clear();
        if (sPreferences != null) {
            try {
                sPreferences.clear();
            } catch (BackingStoreException e) {
                System.err.println("Could not clear the don't show keys: " + e);
            }
        }
    }

    public static String showInputDialog(Component parent, Object message) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            // A batch input dialog answers null, as a cancelled dialog would.
            return null;
        } else {
            return JOptionPane.showInputDialog(getParentComponent(parent), message);
        }
    }

    public static String showInputDialog(Component parent, Object message, Object initialSelectionValue) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
            // Answers as if the user accepted the default: the initial value's text, or null when
            // there is none.
            return (initialSelectionValue == null) ? null :
                    initialSelectionValue.toString();
        } else {
            return JOptionPane.showInputDialog(getParentComponent(parent),
                    message, initialSelectionValue);
        }
    }

    public static String showInputDialog(Component parent, Object message, String title, int messageType) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            return null;
        } else {
            return JOptionPane.showInputDialog(getParentComponent(parent),
                    message, title, messageType);
        }
    }

    public static Object showInputDialog(Component parent,
                                         Object message,
                                         String title, int messageType, Icon icon,
                                         Object[] selectionValues, Object initialSelectionValue) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            return null;
        } else {
            return JOptionPane.showInputDialog(getParentComponent(parent),
                    message, title, messageType, icon,
                    selectionValues, initialSelectionValue);
        }
    }

    public static void showMessageDialog(Component parent,
                                         Object message) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            JOptionPane.showMessageDialog(getParentComponent(parent), message);
        }
    }


    public static void showMessageDialog(Component parent,
                                         Object message,
                                         String moreInfo) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            // Goes through the overload taking a title, type and moreInfo, which adds a null icon
            // and then an empty action list before reaching the seven-argument version; each step
            // checks sIsBatch again.
            showMessageDialog(getParentComponent(parent), message, "Information",
                    JOptionPane.INFORMATION_MESSAGE, moreInfo);
        }
    }

    public static void showMessageDialog(Component parent, Object message,
                                         String moreInfo, Icon icon) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            // Reaches the six-argument overload with the icon, which then adds an empty action
            // list.
            showMessageDialog(getParentComponent(parent), message, "Information",
                    JOptionPane.INFORMATION_MESSAGE, icon, moreInfo);
        }
    }

    public static void showMessageDialog(Component parent,
                                         Object message, String title, int messageType) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            JOptionPane.showMessageDialog(getParentComponent(parent),
                    message, title, messageType);
        }
    }

    public static void showMessageDialog(Component parent,
                                         Object message, String title, int messageType, Icon icon) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            JOptionPane.showMessageDialog(getParentComponent(parent),
                    message, title, messageType, icon);
        }
    }

    public static void showMessageDialog(Component parent,
                                         Object message, String title, int messageType, String moreInfo) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            showMessageDialog(getParentComponent(parent),
                    message, title, messageType, null, moreInfo);
        }
    }

    public static void showMessageDialog(Component parent,
                                         Object message,
                                         String title,
                                         int messageType,
                                         Icon icon,
                                         String moreInfo) {
        // An empty array gives the plain layout in dontShowPanel, with the box alone along the
        // bottom.
        showMessageDialog(parent, message, title, messageType, icon, moreInfo, new Action[0]);
    }

    public static void showMessageDialog(Component parent,
                                         Object message,
                                         String title,
                                         int messageType,
                                         String moreInfo,
                                         Action[] actions) {
        showMessageDialog(parent, message, title, messageType, null, moreInfo, actions);
    }

    /**
     * Message with a "Don't show again" box keyed by moreInfo; each action becomes a button
     * beside the box.
     */
    public static void showMessageDialog(Component parent,
                                         Object message,
                                         String title,
                                         int messageType,
                                         Icon icon,
                                         String moreInfo,
                                         Action[] actions) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));
        } else {
            // moreInfo must not be null, since isSupressed calls intern on it; a suppressed key
            // skips the dialog with no output at all.
            if (!isSupressed(moreInfo)) {
                JCheckBox readMoreCB = new JCheckBox("Don't show again");
                JPanel panel = dontShowPanel(message, readMoreCB, actions);

                if (icon != null) {
                    JOptionPane.showMessageDialog(getParentComponent(parent), panel,
                            title, messageType, icon);
                } else {
                    JOptionPane.showMessageDialog(getParentComponent(parent), panel,
                            title, messageType);
                }

                // The box is read only after the modal dialog returns, so the key is recorded
                // whichever button closed it.
                if (readMoreCB.isSelected()) {
                    addDontShowKey(moreInfo);
                }
            }
        }
    }

    /**
     * The message above a "Don't show again" box, with a button for each action.
     */
    private static JPanel dontShowPanel(Object message, JCheckBox readMoreCB, Action[] actions) {
        JPanel panel = new JPanel(new BorderLayout());
        Component messageComp;

        if (message instanceof Component) {
            messageComp = (Component) message;
        } else {
            // A non-component message becomes a label of its toString, so a null message fails
            // here.
            messageComp = new JLabel(message.toString());
        }

        // The text sits left of the box and the box hugs the right edge, lining up with the
        // right-aligned buttons.
        readMoreCB.setHorizontalTextPosition(SwingConstants.LEFT);
        readMoreCB.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(messageComp, "Center");
        // Null or empty actions put the box alone along the bottom; otherwise a right-aligned row
        // holds the action buttons followed by the box.
        if (actions == null || actions.length == 0) {
            panel.add(readMoreCB, "South");
        } else {
            JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            for (Action action : actions) {
                south.add(new JButton(action));
            }
            south.add(readMoreCB);
            panel.add(south, "South");
        }
        return panel;
    }

    public static int showOptionDialog(Component parent,
                                       Object message,
                                       String title, int optionType, int messageType,
                                       Icon icon,
                                       Object[] options, Object initialValue) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            // YES_OPTION is 0, which for a custom options array is the index of the first option,
            // so a batch run acts as if the first choice were picked.
            return JOptionPane.YES_OPTION;
        } else {
            return JOptionPane.showOptionDialog(getParentComponent(parent),
                    message, title, optionType, messageType, icon, options,
                    initialValue);
        }
    }

    public static int showConfirmDialog(Component parent, Object message) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            // Batch confirmations always count as yes, so code guarded by a confirmation carries
            // on unattended.
            return JOptionPane.YES_OPTION;
        } else {
            return JOptionPane.showConfirmDialog(getParentComponent(parent), message);
        }
    }

    public static int showConfirmDialog(Component parent,
                                        Object message,
                                        String title, int optionType) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            return JOptionPane.YES_OPTION;
        } else {
            return JOptionPane.showConfirmDialog(getParentComponent(parent),
                    message, title, optionType);
        }
    }

    public static int showConfirmDialog(Component parent,
                                        Object message,
                                        String title,
                                        int optionType,
                                        int messageType) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            return JOptionPane.YES_OPTION;
        } else {
            return JOptionPane.showConfirmDialog(getParentComponent(parent),
                    message, title, optionType, messageType);
        }
    }

    /**
     * Confirmation with a "Don't show again" box keyed by dontShowKey; once suppressed, the
     * question is taken as answered yes.
     */
    public static int showConfirmDialog(Component parent,
                                        Object message,
                                        String title,
                                        int optionType,
                                        int messageType,
                                        String dontShowKey) {
        if (sIsBatch) {
            System.out.println("Message: " + batchText(message));

            return JOptionPane.YES_OPTION;
        } else if (isSupressed(dontShowKey)) {
            return JOptionPane.YES_OPTION;
        } else {
            JCheckBox readMoreCB = new JCheckBox("Don't show again");
            // The question goes in the panel with the box; confirm dialogs get no extra action
            // buttons.
            int answer = JOptionPane.showConfirmDialog(getParentComponent(parent),
                    dontShowPanel(message, readMoreCB, null), title, optionType, messageType);
            // Only an affirmative answer is remembered, so a later call cannot skip a refusal.
            if (readMoreCB.isSelected() && answer == JOptionPane.YES_OPTION) {
                addDontShowKey(dontShowKey);
            }
            return answer;
        }
    }

    public static List<String> getDontShowKeys() {
        // The live list is returned, so a caller's changes alter what is suppressed but are not
        // written to the preferences node.
        return sDontShowKeys;
    }

    protected static boolean isSupressed(String key) {
        // A null key throws here because intern is called on it; the lookup itself compares with
        // equals.
        return sDontShowKeys.contains(key.intern());
    }

    public static void addDontShowKey(String key) {
        // The key is added to memory first, so it is suppressed for this run even when no node is
        // set.
        sDontShowKeys.add(key.intern());
        if (sPreferences != null) {
            // Only the key's name matters on reload, since usePreferences reads names and ignores
            // the stored true.
            sPreferences.putBoolean(key, true);
        }
    }
}
