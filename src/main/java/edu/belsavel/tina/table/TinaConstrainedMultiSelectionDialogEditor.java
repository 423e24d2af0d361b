/*
 * Cell editor that edits a constrained multi-selection in a dialog. The table gets only an
 * "Editing..." label. The real editor panel is shown in a message dialog posted later on the event
 * thread, and editing is stopped once that dialog call returns.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class TinaConstrainedMultiSelectionDialogEditor extends AbstractCellEditor implements TableCellEditor {
	
	protected JLabel fLabel = new JLabel("Editing...");
	protected TinaConstrainedMultiSelectionEditor fEditor = new TinaConstrainedMultiSelectionEditor();
	
	public TinaConstrainedMultiSelectionDialogEditor() {
	}

	@SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, final boolean isSelected, final int iRow, final int iColumn) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component fPanel = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
				TinaOptionPane.showMessageDialog(iTable, fPanel, "Edit", JOptionPane.PLAIN_MESSAGE);
				TinaConstrainedMultiSelectionDialogEditor.this.stopCellEditing();
			}
		});
		return fLabel;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// The value comes from the inner editor, which holds the field last passed to it.
		return fEditor.getCellEditorValue();
	}

	
}
