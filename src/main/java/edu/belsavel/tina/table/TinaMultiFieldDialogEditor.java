/*
 * Opens a TinaMultiFieldEditor in a dialog instead of editing in the cell.
 * getTableCellEditorComponent returns a placeholder "Editing..." label at once. It queues the
 * dialog with invokeLater, so the dialog runs after the table has installed that label. When
 * showMessageDialog returns, stopCellEditing ends this editor and then the inner editor, whose
 * result is returned. The value reported to the table comes from the inner editor, and commitValue
 * throws.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TinaMultiFieldDialogEditor extends TinaEditorWithHook {

    protected boolean fDisplayEditButton = true;
    protected JLabel fLabel = new JLabel("Editing...");
    protected TinaMultiFieldEditor fEditor = null;

    /**
     * Both constructors call this after fDisplayEditButton is settled, so the inner editor gets
     * the chosen flag.
     */
    protected void initialize() {
        fEditor = new TinaMultiFieldEditor(fDisplayEditButton);
    }

    public TinaMultiFieldDialogEditor() {
        super();
        initialize();
    }

    public TinaMultiFieldDialogEditor(boolean iDisplayEditButton) {
        super();

        // This assignment has to come before initialize, or the inner editor would be built with
        // the default of true.
        fDisplayEditButton = iDisplayEditButton;
        initialize();
    }

    @Override
    public Component getTableCellEditorComponent(final JTable iTable,
                                                 final Object iValue,
                                                 final boolean isSelected,
                                                 final int iRow,
                                                 final int iColumn) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Component lEditor = fEditor.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
                TinaOptionPane.showMessageDialog(iTable, lEditor, "Edit", -1);
                // This stop runs only after showMessageDialog returns, so the edit ends once the
                // dialog is closed.
                TinaMultiFieldDialogEditor.this.stopCellEditing();
            }

        });
        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        return fEditor.getCellEditorValue();
    }

    @Override
    public boolean stopCellEditing() {
        // This editor is stopped first, and the inner editor's result is then returned as the
        // outcome.
        super.stopCellEditing();
        return fEditor.stopCellEditing();
    }

    @Override
    public void update() {
    }

    @Override
    public boolean fillEditor() {
        return true;
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
