/*
 * Edits a TinaCoordinatesField cell in a modal dialog instead of in place. The table gets only an
 * Editing... label. A task queued on the event thread then loads the field's coordinates into a
 * shared CoordinatesPanel, shows it in a message dialog, and when the dialog closes writes the
 * panel's coordinates back through stopCellEditing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaCoordinatesField;
import edu.belsavel.tina.view.CoordinatesPanel;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import jsky.science.Coordinates;

public class TinaCoordinatesDialogEditor extends AbstractCellEditor implements TableCellEditor {

	protected JLabel fLabel;
	protected CoordinatesPanel fCoordPanel;
	protected JScrollPane fScrollPane;
	protected TinaCoordinatesField fField;
		
	public TinaCoordinatesDialogEditor() {
		fLabel = new JLabel("Editing..."); //$NON-NLS-1$
		fCoordPanel = new CoordinatesPanel();
		fScrollPane = new JScrollPane(fCoordPanel);
	}
	
	public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, boolean isSelected, int row, int column) {
		// Deferred so the label is installed in the table before the modal dialog blocks; the cast
		// expects a TinaCoordinatesField value.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fField = (TinaCoordinatesField) iValue;

				fCoordPanel.setCoordinates((Coordinates) fField.getValue());
				TinaOptionPane.showMessageDialog(iTable, fScrollPane, "Coordinates", JOptionPane.PLAIN_MESSAGE);
				stopCellEditing();
			}
		});
		
		return fLabel;
	}

	/**
	 * Copies the panel's coordinates into the field before AbstractCellEditor tells listeners that
	 * editing stopped.
	 */
	public boolean stopCellEditing() {
		fField.setValue(getCellEditorValue());
	    return super.stopCellEditing();
	}

	public Object getCellEditorValue() {
		return fCoordPanel.getCoordinates();
	}
}
