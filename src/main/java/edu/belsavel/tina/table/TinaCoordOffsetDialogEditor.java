/*
 * Edits a TinaCoordOffsetField cell through a modal dialog holding one CoordinatesOffsetPanel
 * reused across edits. The table gets an Editing... label. A queued task then loads the field's
 * offset into the panel, shows the dialog, and calls stopCellEditing once the dialog closes.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaCoordOffsetField;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import jsky.science.CoordinatesOffset;
import jsky.util.gui.CoordinatesOffsetPanel;

public class TinaCoordOffsetDialogEditor extends AbstractCellEditor implements TableCellEditor {

	protected JLabel fLabel;
	protected CoordinatesOffsetPanel fCoordPanel;
	protected JScrollPane fScrollPane;
		
	public TinaCoordOffsetDialogEditor() {
		fLabel = new JLabel("Editing..."); //$NON-NLS-1$
		fCoordPanel = new CoordinatesOffsetPanel();
		fScrollPane = new JScrollPane(fCoordPanel);
	}
	
	public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, boolean isSelected, int row, int column) {
		// Deferred so the label is installed in the table before the modal dialog blocks; the cast
		// expects a TinaCoordOffsetField value.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fCoordPanel.setCoordinatesOffset((CoordinatesOffset) ((TinaCoordOffsetField) iValue).getValue());
				TinaOptionPane.showMessageDialog(iTable, fScrollPane, "Coordinate Offsets", JOptionPane.PLAIN_MESSAGE);
				// The inherited stopCellEditing only notifies editor listeners, which can read the
				// panel's offset through getCellEditorValue.
				stopCellEditing();
			}
		});
		
		return fLabel;
	}

	public Object getCellEditorValue() {
		return fCoordPanel.getCoordinatesOffset();
	}
}
