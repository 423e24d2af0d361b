/*
 * A table cell editor that leaves an "Editing..." label in the cell and then shows the wrapped
 * multi-selection editor in a dialog on a later turn of the Swing event queue. After the dialog
 * call returns, it stops cell editing. The value reported back to the table is read from the
 * wrapped editor.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.table.CosiConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CosiConstrainedMultiSelectionDialogEditor<T> extends TinaFieldEditor {

    private final JLabel fLabel = new JLabel("Editing...");

    private final CosiConstrainedMultiSelectionEditor<T> fEditor = new CosiConstrainedMultiSelectionEditor<>();

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void update() {

    }

    @Override
    public Object getCellEditorValue() {
        // Reads the value from the wrapped editor, which is the one the dialog showed.
        return fEditor.getCellEditorValue();
    }

    @Override
    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, final boolean isSelected, final int iRow, final int iColumn) {
        // Deferred so that the table installs the returned label first. The dialog opens only
        // after this method returns.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Component lEditor = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
                TinaOptionPane.showMessageDialog(iTable, lEditor, "Edit", -1);

                // Ends editing once the dialog call returns, so the table then takes the value
                // from getCellEditorValue.
                stopCellEditing();
            }
        });

        return fLabel;
    }

}
