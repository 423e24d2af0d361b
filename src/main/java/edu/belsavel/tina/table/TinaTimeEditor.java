package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaTimeField;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;

import jsky.science.Quantity;
import jsky.science.Time;
import jsky.util.gui.QuantityPanel;

/**
 * This class provides a table editor for time fields.
 */
public class TinaTimeEditor extends TinaEditorWithHook {
	/**
	 * Holds a time field and the quantity panel that edits it; the editor fills its whole cell.
	 */
	protected QuantityPanel fPanel = null;
	protected TinaTimeField fTinaTime = null;

	/**
	 * A cell editor of this type covers its full space.
	 */
	public boolean fillEditor() {
		return true;
	}

	/**
	 * Method update. Updates the editors to reflect changes in the object
	 * model.
	 */
	public void update() {
		fPanel.setQuantity((Quantity) fTinaTime.getValue());
	}

	/*
	 * This method is called every time an editor is initialized to allow the
	 * initializing object to return a component which will be used by the Row to
	 * paint the corresponding cell.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		if (value instanceof TinaTimeField) {
			// A new panel is built per edit, so listeners added below belong only to this edit.
			fPanel = new QuantityPanel(Time.class);
			fPanel.setDecs(3);
			// Called after the new panel is assigned, so it takes that panel out of the
			// default-units listeners for Time.
			cleanUp();
			fTinaTime = (TinaTimeField) value;
			fPanel.setQuantity((Quantity) fTinaTime.getValue());
			for (int i = 0; i < fPanel.getComponents().length; i++) {
				Component c = fPanel.getComponent(i);
				if (c instanceof JTextField) {
					JTextField field = ((JTextField) c);
					field.addKeyListener(new KeyListener() {
						public void keyPressed(KeyEvent e) {
						}

						public void keyTyped(KeyEvent e) {
						}

						public void keyReleased(KeyEvent e) {
							// Enter writes the value to the field and tells the table the edit has
							// ended.
							if (e.getKeyChar() == '\n') {
								TinaTimeEditor.this
										.stopCellEditing(e.getComponent());
								TinaTimeEditor.this.fireEditingStopped();
							}
						}

					});

					field.addFocusListener(new FocusAdapter() {

						public void focusLost(FocusEvent e) {
							// Temporary focus loss, such as to a popup, does not end the edit.
							if (!e.isTemporary()) {
								TinaTimeEditor.this
										.stopCellEditing(e.getComponent());
								TinaTimeEditor.this.fireEditingStopped();
							}
						}

					});
				}
			}
			// Passes focus given to the panel on to its text fields.
			fPanel.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
					for (int i = 0; i < fPanel.getComponents().length; i++) {
						Component c = fPanel.getComponent(i);
						if (c instanceof JTextField) {
							((JTextField) c).requestFocus();
						}
					}
				}

			});
		}

		// A value that is not a time field returns the previous panel, or null if none was built.
		return fPanel;
	}

	protected void cleanUp() {
		Quantity.removeDefaultUnitsChangeListener(Time.class, fPanel);
	}

	/*
	 * This method is called when a cell value is edited by the user.
	 */
	public Object getCellEditorValue() {
		// Reading the editor value also writes it into the field.
		pushValue();
		return fPanel.getQuantity();
	}

	/*
	 * This method is called when editing-mode needs to be stopped for a cell.
	 */
	public boolean stopCellEditing(Component c) {
		pushValue();
		return true;
	}

	@Override
	protected void commitValue() {
		fTinaTime.setValue(fPanel.getQuantity());
	}

	/**
	 * This method is called to determine if a cell is editable. We always
	 * answer in the affirmative.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	/*
	 * This method is called to determine if the Cell should be selected.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/*
	 * Called when the edit is cancelled.
	 */
	public void cancelCellEditing() {
	}
}
