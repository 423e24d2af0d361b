/*
 * Defines the cell editor contract used by the table. Besides Swing's TableCellEditor, each editor
 * can re-read its model through update() and reports through fillEditor() whether it fills the
 * cell. UneditableCell is a read-only editor that shows a field's value in an etched label inside
 * a panel. It listens for "Value" changes on its current field and redraws on each one. When the
 * table hands it a new field, it moves that listener over, so only the latest field drives the
 * label.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public interface TinaTableCellEditor extends TableCellEditor {
	/**
	 * Method update. Updates the editors to reflect changes in the object
	 * model.
	 */
	void update();

	/**
	 * This is false if the editor doesn't fill a whole cell by itself.
	 */
	boolean fillEditor();

	public class UneditableCell implements TinaTableCellEditor {
		private TinaField<?> fField;
		private final JLabel fValueLabel = new JLabel();
		private final JPanel fContainingLabel;
		private final String fDefault;
		private final PropertyChangeListener fUpdateListener;

		/**
		 * With no field, the given value becomes the fallback text that setText shows in place of
		 * null.
		 */
		public UneditableCell(String value) {
			this(null, value);
		}

		public UneditableCell(TinaField<?> field, String defaultValue) {
			fValueLabel.setBorder(new EtchedBorder());
			fContainingLabel = new JPanel();
			fContainingLabel.add(fValueLabel);
			// The listener is kept in a field so that the same instance can later be removed from
			// one field and added to another.
			fUpdateListener = new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					update();

				}
			};

			fField = field;
			fDefault = defaultValue;
			if (fField != null) {
				fField.addPropertyChangeListener("Value", fUpdateListener);
			}
		}

		public void addCellEditorListener(CellEditorListener arg0) {
		};

		public void cancelCellEditing() {
		};

		public Object getCellEditorValue() {
			return fField.getValue();
		}

		/**
		 * Returning false here and from shouldSelectCell and stopCellEditing keeps the table from
		 * starting or completing an edit through this editor.
		 */
		public boolean isCellEditable(EventObject arg0) {
			return false;
		}

		public void removeCellEditorListener(CellEditorListener arg0) {

		}

		public boolean shouldSelectCell(EventObject arg0) {

			return false;
		}

		public boolean stopCellEditing() {
			return false;
		}

		public final void setText(String text) {

			// Pads the text with a space on each side, and a null text shows the default instead:
			// setText(null) with default "n/a" gives " n/a ".
			fValueLabel.setText(" " + ((text == null) ? fDefault : text) + " ");

		}

		public void update() {
			setText((fField.getValue() == null) ? fDefault : fField.getValue()
					.toString());
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// A null value keeps the current field. Otherwise the listener is detached from the
			// old field before it is attached to the new one, so changes to the old field stop
			// redrawing this label.
			if (value != null) {
				if (fField != null) {
					fField.removePropertyChangeListener("Value", fUpdateListener);
				}
				fField = (TinaField<?>) value;
				fField.addPropertyChangeListener("Value", fUpdateListener);
			}
			// Refreshes the label from the current field before the panel is shown.
			update();
			return fContainingLabel;
		}

		public boolean fillEditor() {
			return false;
		}

		public void setVisible(boolean aFlag) {
			fContainingLabel.setVisible(aFlag);
		}

	}

}
