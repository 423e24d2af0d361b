/*
 * Shows a placeholder label in the cell and then opens a dialog holding the inner multi-selection
 * editor's component, after the current event finishes; when the dialog call returns, editing
 * stops and the value is read from the inner editor.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.table.CosiConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CosiConstrainedMultiSelectionDialogEditor<T> extends TinaFieldEditor {
    
    private final JLabel fLabel = new JLabel("Editing...");
    private final CosiConstrainedMultiSelectionEditor<T> fEditor = new CosiConstrainedMultiSelectionEditor<>();

    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue,
            final boolean isSelected, final int iRow, final int iColumn) {
        // Deferred so the label is returned to the table first, and the dialog opens after the
        // editor is installed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Component component = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
                
                TinaOptionPane.showMessageDialog(iTable, component, "Edit", JOptionPane.PLAIN_MESSAGE);
                
                // Ends editing so the table reads getCellEditorValue.
                stopCellEditing();
            }
        });
        return fLabel;
    }

    public Object getCellEditorValue() {
        // Comes from the inner editor the dialog showed, not from the label.
        return fEditor.getCellEditorValue();
    }

    public void update() {
    }

}
