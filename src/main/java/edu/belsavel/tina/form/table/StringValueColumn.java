/*
 * A column whose cell value is the row element itself, drawn as a label with text from a
 * replaceable function. The default function is toString. The editor is supplied by the caller and
 * shared by all rows. When it is a TinaFieldEditor it is told to start field editing each time a
 * row asks for it. Cell colors come from TinaFieldCellRenderer's helper, based on the element's
 * diagnostics and its own editability.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class StringValueColumn extends DocumentElementColumn<TinaDocumentElement> {
	
	/**
	 * Shared by every instance. setElementRenderer installs a new renderer on this column and
	 * leaves the shared one untouched.
	 */
	private static final TableCellRenderer RENDERER = new ValueElementCellRenderer(Object::toString);
	
	public StringValueColumn(TableCellEditor iTableCellEditor) {
		setCellRenderer(RENDERER);
		setCellEditor(iTableCellEditor);
	}
	
	/**
	 * Shows each element as the given function renders it, in place of its toString.
	 */
	public void setElementRenderer(Function<Object, String> renderer) {
		setCellRenderer(new ValueElementCellRenderer(renderer));
	}

	@Override
	public boolean isEditable(TinaDocumentElement canIGetSomeEditOn) {
		return true;
	}
	
	@Override
	public Object get(TinaDocumentElement getFrom) {
		return getFrom;
	}
	
	@Override
	public TableCellRenderer getRenderer(TinaDocumentElement iElem) {
		return getCellRenderer();
	}
	
	@Override
	public TableCellEditor getEditorForRow(TinaDocumentElement iToEdit) {
		// The same editor serves every row. A TinaFieldEditor is prepared with startFieldEditing
		// before it is handed to the table.
		TableCellEditor lEditor = getCellEditor();
		if (lEditor instanceof TinaFieldEditor) {
			((TinaFieldEditor) lEditor).startFieldEditing();			
		}
		return lEditor;
	}
	
	private static class ValueElementCellRenderer extends JLabel implements TableCellRenderer {
		private final Function<Object, String> fRenderer;

		ValueElementCellRenderer(Function<Object, String> renderer) {
			fRenderer = renderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable iTable, Object value, boolean iIsSelected, boolean hasFocus, int row, int iColumn) { 
			// A null value only replaces the text. The colors left from the previously painted
			// cell stay on the reused label.
			if (value == null) {
				setText("Value is NULL in StringValueColumn.ValueElementCellRenderer!");
				return this;				
			}
			if (!(value instanceof TinaDocumentElement)) {
				// The message includes the row and column, so the offending cell can be found.
				throw new IllegalArgumentException(value + "(" + value.getClass() + ") isn't a TinaDocumentElement." + " Row: " + row + " Column: "+ iColumn);
			}
			if (value instanceof TinaDocumentElement) {
				// The supplied function sets the text, so a custom renderer changes only the
				// wording and not the coloring.
				setText(fRenderer.apply(value));
				TinaDocumentElement lField = (TinaDocumentElement)value;
				// Coloring uses the element's own editability, even though the column always
				// reports itself editable.
				TinaFieldCellRenderer.configureTinaTableCellColors(this, lField, iTable, iIsSelected, lField.isEditable(), row);				
				setOpaque(true);
			} else {
				setText("Value was a bad type! " + value.getClass());
			}
			return this;
		}
	}

}
