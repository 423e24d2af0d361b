/*
 * Edits a multi-field cell in a message dialog. The table gets a placeholder "Editing..." label at
 * once, while a later event-queue task shows the dialog around a TinaMultiFieldEditor's component.
 * After the dialog call returns, that task stops editing so the table takes the inner editor's
 * value.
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

public class TinaMultiFieldDialogEditor extends AbstractCellEditor implements
		TableCellEditor {

	protected boolean fDisplayEditButton = true;
	protected JLabel fLabel = new JLabel("Editing...");
	protected TinaMultiFieldEditor fEditor = null;
	
	protected void initialize() {
		fEditor = new TinaMultiFieldEditor(fDisplayEditButton);
	}
	
	public TinaMultiFieldDialogEditor() {
		this.initialize();
	}

	/**
	 * @param v whether the editor shows an Edit button
	 */
	public TinaMultiFieldDialogEditor(boolean v) {
		fDisplayEditButton = v;
		this.initialize();
	}

	public Component getTableCellEditorComponent(final JTable iTable, final Object iValue,
			final boolean isSelected, final int iRow, final int iColumn) {
		// Deferred with invokeLater so the table can install the placeholder label before the
		// dialog is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component c = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected,
						iRow, iColumn);
				TinaOptionPane.showMessageDialog(iTable, c, "Edit",
						JOptionPane.DEFAULT_OPTION);
				TinaMultiFieldDialogEditor.this.stopCellEditing();
			}

		});
		return fLabel;
	}

	public Object getCellEditorValue() {
		return fEditor.getCellEditorValue();
	}
	
    public boolean stopCellEditing() {
		// Both editors are stopped, and the result reported is the inner editor's.
		super.stopCellEditing();
    	return fEditor.stopCellEditing();
    }
}
