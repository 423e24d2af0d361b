/*
 * Edits a tree-shaped constrained selection in a table cell. The cell shows a horizontal box
 * holding a menu button and, when free text is allowed, a text field. update turns the field's
 * legal-values tree into a popup menu, with leaves as items and inner nodes as nested submenus.
 * Picking an item stores its text in fNewValue and calls pushValue. commitValue records a string
 * undo, then either writes the value to the field, the button and the text field or, for
 * "Other...", clears the text field for typing. update rebuilds the box and the popup from the
 * field on each call and sets fUpdating while it runs.
 */
package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;

public class TinaConstrainedTreeSelectionEditor extends TinaFieldEditor {

    /**
     * Loaded once for all instances; if loading fails, the stack trace is printed and sIcon stays
     * null.
     */
    protected static Icon sIcon;

    static {
        try {
            sIcon = new ImageIcon(TinaConstrainedTreeSelectionEditor.class.getResource("/resources/images/MenuIcon.gif"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Created once per editor and emptied and refilled by update, so each call returns the same
     * container.
     */
    protected Box fBox = Box.createHorizontalBox();
    protected JButton fButton;
    protected JTextField fTextField;
    protected JPopupMenu fPopupMenu;
    protected static BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected static Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    
    /**
     * Text of the last clicked menu item, read by commitValue.
     */
    private String fNewValue;

    protected ConstrainedTreeSelection fField;
    protected boolean fUpdating = false;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Any other value type gets no new components, and the box is returned as it is.
        if (iValue instanceof ConstrainedTreeSelection) {
            fField = (ConstrainedTreeSelection) iValue;
            // The button is wrapped for analytics with an event name built from the container
            // path, field name and tool name; its placeholder text is replaced when update runs.
            fButton = AnalyticsAction.addAnalytics(
                    new JButton("None Selected", sIcon),
                    AnalyticsTracker.Category.FE,
                    TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/" + getToolName());
            fButton.setHorizontalTextPosition(SwingConstants.LEFT);
            if (fField.getAllowsOther()) {
                fTextField = new JTextField("", 8);
                fTextField.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent iEvent) {
                        // this will result in the focuslost being called.
                        fTextField.transferFocus();
                    }
                });
                fTextField.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent iEvent) {
                        // A permanent focus loss ends the field edit and then redisplays the
                        // field's current state through update.
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                            update();
                        }
                    }
                }
                );
                fTextField.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            // When the stored value is null or empty, the text update put in the
                            // field is cleared, so the user starts from blank.
                            if (fField.getValue() == null || "".equals(fField.getValue())) {
                                fTextField.setText("");
                            }
                            startFieldEditing();
                        }
                    }
                }
                );
            }

            // The components are filled before the button's listener is added.
            update();
            fButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent iEvent) {
                    if (!fUpdating) {
                        // The popup opens at the button's top-left corner, unless a rebuild is
                        // running.
                        fPopupMenu.show(fButton, 0, 0);
                    }
                    if ((iEvent.getID() & 8L) != 0L) {
                        stopFieldEditing();
                    }
                }
            }
            );
        }
        return fBox;
    }

    /**
     * Uses TinaUndoManager.areValuesTheSame to add nothing when the old and new strings match;
     * otherwise one string-based edit is added to the undo manager.
     */
    private static void createUndoFromStrings(TinaField iField, String iOldValue, String iNewValue) {
		if(TinaUndoManager.areValuesTheSame(iOldValue, iNewValue))
			return;
        TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(iField, iOldValue, iNewValue));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stopCellEditing() {
        // Writes the editor value straight into the field before the base class ends editing.
        fField.setValue(getCellEditorValue());
        return super.stopCellEditing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // When free text is allowed the text field's text is the value, even if it is empty;
        // otherwise the field's stored value is returned.
        if (fField.getAllowsOther() && fTextField != null && fTextField.getText() != null) {
            return fTextField.getText();
        } else {
            return fField.getValue();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        try {
            fUpdating = true;
            // The box and the popup are rebuilt from scratch on every call, so they follow the
            // current legal values; the text field, if present, is added before the button.
            fBox.removeAll();
            fPopupMenu = new JPopupMenu();
            DefaultMutableTreeNode lLegals = fField.getLegalValuesTree();
            if (lLegals != null) {
                // The button can open a menu only when the tree has children and the field is
                // editable.
                fButton.setEnabled(lLegals.getChildCount() > 0 && fField.isEditable());
                buildPopupMenu(lLegals);
                if (fField.getAllowsOther()) {
                    fBox.add(fTextField);
                    // With free text allowed, the selection is shown in the text field and the
                    // button shows only its icon; otherwise the button shows the selection after a
                    // leading space.
                    String lValue = fField.getSelectedValue().toString();
                    fTextField.setText(lValue);
                    fButton.setText("");
                } else {
                    fButton.setText(" " + fField.getSelectedValue().toString());
                }
                fBox.setToolTipText(fField.getHTMLFormattedToolTipText());
                fBox.add(fButton);
            }
        } finally {
            fUpdating = false;
        }
    }

    /**
     * One listener shared by every menu item: the clicked item's own label becomes the new value,
     * so "None Selected" and "Other..." arrive as those literal strings.
     */
    protected ActionListener fListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            fNewValue = ((JMenuItem) e.getSource()).getText();
            pushValue();
        }
    };

    protected void buildPopupMenu(DefaultMutableTreeNode iValues) {
        JMenuItem lItem = null;
        // Menu order: an optional "None Selected", then the tree's children in order, then
        // "Other..." when free text is allowed.
        if (fField.getAllowsNoSelection()) {
            lItem = new JMenuItem("None Selected");
            lItem.addActionListener(fListener);
            fPopupMenu.add(lItem);
        }
        Enumeration lValuesEnum = iValues.children();
        while (lValuesEnum.hasMoreElements()) {
            DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lValuesEnum.nextElement();
            // Leaves become plain items; inner nodes become submenus through buildSubMenu.
            if (lNode.isLeaf()) {
                String lValue = lNode.getUserObject().toString();
                lItem = new JMenuItem(lValue);
                if (lValue == fField.getValue()) {
                    lItem.setSelected(true);
                }
                fPopupMenu.add(lItem);
                lItem.addActionListener(fListener);
            } else {
                fPopupMenu.add(buildSubMenu(lNode));
            }
        }
        if (fField.getAllowsOther()) {
            lItem = new JMenuItem("Other...");
            lItem.addActionListener(fListener);
            fPopupMenu.add(lItem);
        }
    }

    protected JMenu buildSubMenu(DefaultMutableTreeNode iValues) {
        // Recurses through the node's children, so a tree of any depth becomes nested menus. For
        // example, a root with children A (leaves A1, A2) and B gives a submenu "A" holding A1 and
        // A2, followed by an item "B".
        JMenu lMenu = new JMenu(iValues.getUserObject().toString());
        Enumeration lValuesEnum = iValues.children();
        while (lValuesEnum.hasMoreElements()) {
            DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lValuesEnum.nextElement();
            if (lNode.isLeaf()) {
                String lValue = lNode.getUserObject().toString();
                JMenuItem lItem = new JMenuItem(lValue);
                if (lValue == fField.getValue()) {
                    lItem.setSelected(true);
                }
                lMenu.add(lItem);
                lItem.addActionListener(fListener);
            } else {
                lMenu.add(buildSubMenu(lNode));
            }
        }
        return lMenu;
    }

    protected void setBorderHighlight(Border iBorder) {
        // Read-only text fields keep their border unchanged.
        if (fTextField.isEditable()) {
            fTextField.setBorder(iBorder);
        }
    }

    /**
     * For testing purposes only.
     */
    public static void main(String[] args) {
        // Builds a three-leaf tree with "Object 1" as the initial value and shows the editor,
        // without a table, in a modal dialog. Closing the window exits the JVM.
        DefaultMutableTreeNode lData = new DefaultMutableTreeNode();
        lData.add(new DefaultMutableTreeNode("Object 1"));
        lData.add(new DefaultMutableTreeNode("Object 2 with a longer name"));
        lData.add(new DefaultMutableTreeNode("Object 3 with a much longer name"));
        ConstrainedTreeSelection lTree = new ConstrainedTreeSelection(null, "Test Tree", "Object 1", lData);

        TinaConstrainedTreeSelectionEditor lEditor = new TinaConstrainedTreeSelectionEditor();

        Component lComponent = lEditor.getTableCellEditorComponent(null, lTree, true, 0, 0);

        JDialog lDialog = new TinaDialog();
        lDialog.setModal(true);
        lDialog.addWindowListener(new WindowAdapter() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void windowClosing(WindowEvent iEvent) {
                System.exit(0);
            }
        });
        JPanel lPanel = new JPanel();
        lPanel.add(lComponent);
        // A second component gives focus somewhere to go, so focus-loss handling can be exercised.
        lPanel.add(new JButton("Something else to click"));
        lDialog.getContentPane().add(lPanel);
        lDialog.setVisible(true);
    }

	@Override
	public boolean fillEditor() {
		return false;
	}

    @Override
    protected void commitValue() {
        // The undo from the old value to fNewValue is recorded before either branch runs.
        createUndoFromStrings(fField, (String)fField.getValue(), fNewValue);
        // Choosing "Other..." leaves the field unchanged; it clears the text field and focuses it
        // for typing.
        if (fNewValue == "Other...") {
            fTextField.setText("");
            fTextField.requestFocus();
        } else {
            fField.setValue(fNewValue);
            fButton.setText(fNewValue);
            // The text field exists only when free text is allowed, so it is updated only in that
            // case.
            if (fField.getAllowsOther()) {
                fTextField.setText(fNewValue);
            }
        }
    }
}
