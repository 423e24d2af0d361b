package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaURL;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class provides an editor for URL fields.
 */

public class TinaURLEditor extends TinaFieldEditor {

	// three components, the displayed text, the browse button, and the box to
	// combine them into a single
	// component.
	protected JTextField fName = new JTextField(20);
	protected JButton fButton = new JButton("Browse...");
	protected Box fBox = Box.createHorizontalBox();

	/**
	 * The dialog editor is used only for its chooser and PDF filter.
	 */
	protected TinaURLDialogEditor fDialog = new TinaURLDialogEditor("pdf",
			"PDF Files");

	protected TinaURL fTinaURL;

	protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected Border SELECTEDBORDER = BorderFactory.createLineBorder(
			Color.black, 2);

	public TinaURLEditor() {
		super();

		fBox.add(fName);
		fBox.add(fButton);
		fName.setBorder(DEFAULTBORDER);

		// pressing enter moves the focus on; the focus listener handles the
		// highlighting and the end of the edit
		fName.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				fName.transferFocus();
			}
		});
		fName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent event) {
				if (!event.isTemporary()) {
					setBorderHighlight(SELECTEDBORDER);
					startFieldEditing();
				}
			}

			public void focusLost(FocusEvent event) {
				if (!event.isTemporary()) {
					setBorderHighlight(DEFAULTBORDER);
					// Storing the text then calling update shows the field's value as stored.
					stopFieldEditing();
					update();
				}
			}
		});

		fButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (fDialog.activateDialog()) {
					// Sets the field straight from the chooser, then stopCellEditing rewrites it
					// from the text field refreshed by update.
					fTinaURL.setValue((File) fDialog.getCellEditorValue());
					update();
					stopCellEditing();
				} else {
					cancelCellEditing();
				}
			}
		});
	}

	protected void setBorderHighlight(Border newBorder) {
		// Highlighting only applies while the text field is editable.
		if (fName.isEditable()) {
			fName.setBorder(newBorder);
		}
	}

	/*
	 * This method is called when a cell value is edited by the user.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int vColIndex) {

		fTinaURL = (TinaURL) value;

		update();

		return fBox;
	}

	/*
	 * Stop editing the cell and set the value as the return of this editor.
	 */
	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	@Override
	protected void commitValue() {
		String fileName = fName.getText();
		// Empty text clears the field instead of storing an empty file name.
		if ((fileName == null) || (fileName.equals(""))) {
			fTinaURL.setValue(null);
		} else {
			fTinaURL.setValue(new File(fileName));
		}
	}

	/*
	 * This method is called to retrieve any value for the edited cell. In this
	 * class, we'll return the cell value only, not the list of possible cell
	 * values.
	 */
	public Object getCellEditorValue() {
		// Returns the chooser's last selection, which may differ from the typed text.
		return fDialog.getCellEditorValue();
	}

	public void update() {
		File name = (File) fTinaURL.getValue();
		fName.setText((name == null) ? "" : name.toString());
	}

}
