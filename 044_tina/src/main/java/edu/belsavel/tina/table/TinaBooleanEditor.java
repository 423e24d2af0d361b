/*
 * Edits a boolean field with a check box inside a horizontal box, followed by glue that keeps it
 * at the left. Clicking the box ends editing at once: stopCellEditing writes the check state into
 * the field, passes focus on and then fires the usual editing-stopped event.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaBooleanField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class TinaBooleanEditor extends AbstractCellEditor implements TinaTableCellEditor {

	protected JCheckBox fCheckBox;
	protected TinaBooleanField fTinaBoolean;
	

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// If the value is not a boolean field, the box comes back empty and the earlier check box
		// and field stay in place.
		Box fCheckBoxPanel = Box.createHorizontalBox();
		if (value instanceof TinaBooleanField ) {
			fCheckBox = new JCheckBox();	
			fTinaBoolean = (TinaBooleanField)value;
			update();
			fCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}
			});
			fCheckBoxPanel.add(fCheckBox);
			fCheckBoxPanel.add(Box.createGlue());
		}
		return fCheckBoxPanel;
	}
	
	@SuppressWarnings("unchecked")
    public boolean stopCellEditing() {
		fTinaBoolean.setValue((Boolean)getCellEditorValue());
		fCheckBox.transferFocus();
		return super.stopCellEditing();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return new Boolean(fCheckBox.isSelected());
	}
	
	/**
	 * Copies the field's value, editability and tooltip to the check box; fCheckBox and
	 * fTinaBoolean must be set first.
	 */
	public void update() {
		fCheckBox.setSelected(fTinaBoolean.getBooleanValue());
		fCheckBox.setEnabled(fTinaBoolean.isEditable());
        fCheckBox.setToolTipText(fTinaBoolean.getHTMLFormattedToolTipText());
	}

	public boolean fillEditor() {
		return false;
	}
}
