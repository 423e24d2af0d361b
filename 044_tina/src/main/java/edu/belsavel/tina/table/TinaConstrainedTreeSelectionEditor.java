/*
 * Edits a ConstrainedTreeSelection cell with a button that pops up a menu built from the field's
 * legal-values tree, plus a text field for free values when the field allows them.
 * getTableCellEditorComponent creates the button and the optional text field for each edit. update
 * then rebuilds the horizontal box and the popup menu from the field. Leaf nodes become menu items
 * and inner nodes become nested submenus, all sharing fListener, which writes the chosen text into
 * the field and onto the button. The fUpdating flag, set during update, stops the button's
 * listener from opening the popup while the editor is rebuilt.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedTreeSelection;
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
	 * Shared by every instance; it stays null if creating the icon throws, and buttons are then
	 * built without an icon.
	 */
	protected static Icon sIcon;
	protected Box fBox;
	protected JButton fButton;
	protected JTextField fTextField;
	protected JPopupMenu fPopupMenu;

	protected static BevelBorder DEFAULTBORDER;
	protected static Border SELECTEDBORDER;

    /**
     * One listener shared by every menu item, including None Selected and Other...; it tells items
     * apart only by their text.
     */
    protected ActionListener fListener;

	static {
		try {
			sIcon = new ImageIcon(TinaConstrainedTreeSelectionEditor.class.getResource("/resources/images/MenuIcon.gif")); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}

		DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
		SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
	}

	protected ConstrainedTreeSelection fField;
	protected boolean fUpdating;

	public TinaConstrainedTreeSelectionEditor() {
		fBox = Box.createHorizontalBox();

		fUpdating = false;

		fListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JMenuItem item = (JMenuItem) e.getSource();

				String text = item.getText();

				// Other... clears the text field and focuses it so a value can be typed; the field
				// itself is not changed here.
				if (text == "Other...") { //$NON-NLS-1$
					fTextField.setText(""); //$NON-NLS-1$
					fTextField.requestFocus();
				} else {
					// Any other item, including None Selected, becomes the field's value and the
					// button caption; the text field mirrors it only for free-text fields.
					fField.setValue(text);
					fButton.setText(text);
					if (fField.getAllowsOther()) {
						fTextField.setText(text);
					}
				}
			}
		};
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		if (value instanceof ConstrainedTreeSelection) {
			fField = (ConstrainedTreeSelection) value;

			// update replaces this caption with one taken from the field's selected value.
			fButton = new JButton("None Selected", sIcon); //$NON-NLS-1$
			fButton.setHorizontalTextPosition(SwingConstants.LEFT);

			if (fField.getAllowsOther()) {
				fTextField = new JTextField("", 8); //$NON-NLS-1$

				// Enter moves focus away, which runs the focusLost handler below.
				fTextField.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						fTextField.transferFocus();
					}
				});

				fTextField.addFocusListener(new FocusAdapter() {

					// A permanent focus loss ends the field edit, then rebuilds from the field so
					// the box shows the stored value.
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary()) {
							setBorderHighlight(DEFAULTBORDER);
							stopFieldEditing();
							update();
						}
					}
				});

				fTextField.addFocusListener(new FocusAdapter() {

					public void focusGained(FocusEvent e) {
						if (!e.isTemporary()) {
							setBorderHighlight(SELECTEDBORDER);

							Object obj = fField.getValue();

							// A field with no value shows an empty box instead of the text update
							// put there.
							if (obj == null || "".equals(fField.getValue())) { //$NON-NLS-1$
								fTextField.setText(""); //$NON-NLS-1$
							}

							startFieldEditing();
						}
					}
				});
			}

			update();

			fButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The popup is suppressed while update runs; for an ACTION_PERFORMED event the
					// field edit is also stopped.
					if (!fUpdating) {
						fPopupMenu.show(fButton, 0, 0);
					}

					// See if this is an ACTION_PERFORMED event
					if ((e.getID() & 8L) != 0L) {
						stopFieldEditing();
					}
				}
			});
		}

		return fBox;
	}

	public boolean stopCellEditing() {
		fField.setValue(getCellEditorValue());

		return super.stopCellEditing();
	}

	public Object getCellEditorValue() {
		// Typed text takes priority over the stored value whenever free text is allowed.
		if (fField.getAllowsOther() && fTextField != null && fTextField.getText() != null) {
			return fTextField.getText();
		}
		return fField.getValue();
	}

	/**
	 * Clears and refills the box, so fButton, and fTextField when others are allowed, must already
	 * exist for the current field. The button is enabled only for an editable field whose tree has
	 * children; a null tree leaves the box empty.
	 */
	public void update() {
		try {
			fUpdating = true;

			fBox.removeAll();
			fPopupMenu = new JPopupMenu();

			DefaultMutableTreeNode legalValuesTree = fField.getLegalValuesTree();

			if (legalValuesTree != null) {
				fButton.setEnabled((legalValuesTree.getChildCount() > 0) && (fField.isEditable()));
				buildPopupMenu(legalValuesTree);

				if (fField.getAllowsOther()) {
					fBox.add(fTextField);
					// Free-text fields show the selection in the text field and leave the button
					// with an empty caption as the menu trigger.
					String s = fField.getSelectedValue().toString();
					fTextField.setText(s);
					fButton.setText(""); //$NON-NLS-1$
				} else {
					fButton.setText(" " + fField.getSelectedValue().toString()); //$NON-NLS-1$
				}

				fBox.setToolTipText(fField.getHTMLFormattedToolTipText());
				fBox.add(fButton);
			}
		} finally {
			fUpdating = false;
		}
	}

	/**
	 * Fills fPopupMenu from the tree's first level: None Selected first when allowed, then one
	 * entry per child, then Other... last when free text is allowed. Example: the three-leaf tree
	 * in main, with neither option, gives three plain items.
	 */
	protected void buildPopupMenu(DefaultMutableTreeNode aNode) {
		JMenuItem item = null;

		if (fField.getAllowsNoSelection()) {
			item = new JMenuItem("None Selected"); //$NON-NLS-1$
			item.addActionListener(fListener);
			fPopupMenu.add(item);
		}

		DefaultMutableTreeNode node;
		Enumeration enumeration = aNode.children();

		while (enumeration.hasMoreElements()) {
			node = (DefaultMutableTreeNode) enumeration.nextElement();

			if (node.isLeaf()) {
				String text = node.getUserObject().toString();

				item = new JMenuItem(text);

				if (text == fField.getValue()) {
					item.setSelected(true);
				}

				fPopupMenu.add(item);
				item.addActionListener(fListener);
			} else {
				fPopupMenu.add(buildSubMenu(node));
			}
		}

		if (fField.getAllowsOther()) {
			item = new JMenuItem("Other..."); //$NON-NLS-1$
			item.addActionListener(fListener);
			fPopupMenu.add(item);
		}
	}

	/**
	 * Recursively turns an inner node into a JMenu titled by its user object; leaves become items
	 * wired to fListener, and deeper inner nodes become nested menus. No None Selected or Other...
	 * entries are added at this level.
	 */
	protected JMenu buildSubMenu(DefaultMutableTreeNode aNode) {
		DefaultMutableTreeNode node;

		JMenu menu = new JMenu(aNode.getUserObject().toString());

		Enumeration enumeration = aNode.children();

		JMenuItem item = null;

		while (enumeration.hasMoreElements()) {
			node = (DefaultMutableTreeNode) enumeration.nextElement();

			if (node.isLeaf()) {
				String text = node.getUserObject().toString();

				item = new JMenuItem(text);

				if (text == fField.getValue()) {
					item.setSelected(true);
				}

				menu.add(item);
				item.addActionListener(fListener);
			} else {
				menu.add(buildSubMenu(node));
			}
		}

		return menu;
	}

	/**
	 * Border changes apply only while the text field is editable.
	 */
	protected void setBorderHighlight(Border aBorder) {
		if (fTextField.isEditable()) {
			fTextField.setBorder(aBorder);
		}
	}

	/**
	 * Standalone demo: the editor is built with a null table and shown in a modal dialog, and
	 * closing the dialog exits the JVM.
	 */
	public static void main(String[] args) {
		DefaultMutableTreeNode legalValuesTree = new DefaultMutableTreeNode();

		legalValuesTree.add(new DefaultMutableTreeNode("Object 1")); //$NON-NLS-1$
		legalValuesTree.add(new DefaultMutableTreeNode("Object 2 with a longer name")); //$NON-NLS-1$
		legalValuesTree.add(new DefaultMutableTreeNode("Object 3 with a much longer name")); //$NON-NLS-1$

		ConstrainedTreeSelection field = new ConstrainedTreeSelection(null, "Test Tree", "Object 1", legalValuesTree); //$NON-NLS-1$ //$NON-NLS-2$

		TinaConstrainedTreeSelectionEditor select = new TinaConstrainedTreeSelectionEditor();

		Component c = select.getTableCellEditorComponent(null, field, true, 0, 0);

		JDialog d = new TinaDialog();
		d.setModal(true);
		d.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		JPanel foo = new JPanel();

		foo.add(c);
		foo.add(new JButton("Something else to click")); //$NON-NLS-1$

		d.getContentPane().add(foo);
		d.setVisible(true);
	}

    @Override
    public boolean fillEditor() {
        return false;
    }
}
