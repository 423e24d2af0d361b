package edu.belsavel.hst.apt.view;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * OpportunitySelectionDialogEditor is a TableCellEditor that brings up a table with selectable opportunities
 */

public class OpportunitySelectionDialogEditor
        extends AbstractCellEditor
        implements TableCellEditor {

    //=========================================================================

    /**
     * Constructs a new OpportunitySelectionDialogEditor
     */
    public OpportunitySelectionDialogEditor() {
        fLabel = new JLabel("Editing...");
        fEditor = new OpportunitySelectionEditor();
    }


    //=========================================================================
    /**
     * Non-public constants, data, and methods
     */

    protected JLabel fLabel = null;
    protected OpportunitySelectionEditor fEditor = null;

    //=========================================================================
    /**
     * TableCellEditor Implementation
     */

    /**
     * Shows the opportunity selection editor in a dialog and returns a placeholder label for the cell
     */
    public java.awt.Component getTableCellEditorComponent(final JTable iTable, final Object iValue,
                                                          final boolean isSelected, final int iRow, final int iColumn) {
        // The dialog is deferred so the placeholder label is returned and installed first.
        // showMessageDialog blocks until it is dismissed, and then the edit is ended.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Component result = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
                TinaOptionPane.showMessageDialog(iTable, result, "Edit", JOptionPane.PLAIN_MESSAGE);
                stopCellEditing();
            }
        });

        // The same label instance is reused for every edit.
        return fLabel;
    }

    /**
     * Returns the current value of the OpportunitySelectionEditor
     */
    public Object getCellEditorValue() {
        // Delegates to the inner editor; this fails if no OpportunitySelectionField has been
        // passed in yet.
        return fEditor.getCellEditorValue();
    }
}
