/*
 * Cell editor that shows an action field as a button whose Action is taken from the field's value.
 * Nothing is edited, so the editor value is always null and fillEditor returns false.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaActionField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;

public class TinaActionEditor extends AbstractCellEditor implements TinaTableCellEditor {

	protected JButton fButton;
	protected TinaActionField fTinaAction;
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof TinaActionField ) {
			fTinaAction = (TinaActionField)value;
			// A new button is made for each editing session. If the value is not an action field,
			// the button from the previous call is returned.
			fButton = new JButton();
			update();
		}
		return fButton;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return null;
	}
	
	public void update() {
		fButton.setAction((Action)fTinaAction.getValue());
	}

	public boolean fillEditor() {
		return false;
	}
}
