/*
 * Shows each element's 1-based position among its siblings of exactly the same type, as read-only
 * text in a narrow "#" column. The colors come from the shared table helper with no field, so only
 * selection and row parity affect them.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RowNumberColumn extends DocumentElementColumn<TinaDocumentElement> {
	private final TableCellRenderer fRenderer = new DefaultTableCellRenderer() {
		@Override 
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { 
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Passing null as the field means no diagnostics apply, and passing true for editable
			// avoids the disabled color, so this cell is striped like an ordinary row.
			TinaFieldCellRenderer.configureTinaTableCellColors(this, null, table, isSelected, true, row);
			return this; 
		}
	};
	
	/**
	 * Example: if the element is third in its sibling list, indexOf gives 2 and the method returns
	 * 3. An element missing from the list returns null, not 0.
	 */
	public static Integer getOrderNumber(TinaDocumentElement iGetMyOrderNum) {
		List<? extends TinaDocumentElement> lList = DocumentElementRowModel.getSiblingsOfExactType(iGetMyOrderNum);
		Integer lIndex = lList.indexOf(iGetMyOrderNum);
		if (lIndex == -1) {
			return null;
		} else {
			return lIndex + 1;			
		}
	}
	
	public RowNumberColumn() {
		super("#");
		setMaxWidth(30);
	}

	@Override
	public Integer getColumnCellValue(TinaDocumentElement getFrom) {
		return getOrderNumber(getFrom);
	}

	@Override
	public TableCellEditor getEditorForRow(TinaDocumentElement toEdit) {
		// isEditable always returns false, so this is reached only if a caller ignores that.
		throw new UnsupportedOperationException("Bahh! You can't edit the number!");
	}

	@Override
	public TableCellRenderer getRenderer(TinaDocumentElement iElem) {
		return fRenderer;
	}

	@Override
	public boolean isEditable(TinaDocumentElement canIGetSomeEditOn) {
		return false;
	}

}
