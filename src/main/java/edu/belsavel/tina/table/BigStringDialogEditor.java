package edu.belsavel.tina.table;

import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * BigStringDialogEditor.java
 * Used by really long strings.  Basically provides a popup dialog.
 */
public class BigStringDialogEditor extends TinaEditorWithHook {


    /**
     * Only a placeholder in the cell; the actual editing happens in the dialog.
     */
    protected JLabel fLabel = new JLabel("Editing...");
    //Text area for putting the string in.
    protected JTextArea fTextArea = new JTextArea(5, 50);
    protected JScrollPane fScrollPane;
    private BigString fField;


    public BigStringDialogEditor() {
        fTextArea.setLineWrap(true);
        fTextArea.setWrapStyleWord(true);
        fScrollPane = new JScrollPane(fTextArea);
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(final JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {

        // Any value that is not a BigString makes this cast throw ClassCastException.
        fField = (BigString) iValue;

        // Deferred so the table finishes installing the placeholder label before the modal dialog
        // blocks; closing the dialog then commits the text.
        SwingUtilities.invokeLater(new Runnable () {
            public void run() {
                fTextArea.setText(fField.toString());
                TinaOptionPane.showMessageDialog(iTable, fScrollPane, fField.getName(), JOptionPane.PLAIN_MESSAGE);
                stopCellEditing();
            }

        });

        return fLabel;
    }


    /**
     * Stop cell editing.
     */
    @Override
    public boolean stopCellEditing() {
        pushValue();

        return super.stopCellEditing();
    }

    /**
     * Set value in BigString from the cell editor text field
     */
    @Override
    protected void commitValue() {
        // The ternary yields getValue() in both cases, so the old value is passed through
        // unchanged, null included.
        registerUndo(fField, fField.getValue() == null ? null : fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValue(getCellEditorValue());
    }


    @Override
    public void update() {
    }

    @Override
    public boolean fillEditor() {
        return true;
    }

    /**
     * Return the existing text in the text area
     */
    @Override
    public Object getCellEditorValue() {
        return fTextArea.getText();
    }
}
