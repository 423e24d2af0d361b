/*
 * Edits an XY offset table cell through a modal dialog instead of inline. When editing starts, the
 * cell shows a fixed label. A task queued on the event thread then loads the field's offset into
 * an XYOffsetPanel and shows the panel in a message dialog. After the dialog closes, the task
 * stops editing, which writes the panel's offset back to the field. An offset whose X and Y text
 * are both null counts as no value.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.TinaEditorWithHook;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TinaXYOffsetDialogEditor extends TinaEditorWithHook {

    // UI Fields
    protected JLabel fLabel = new JLabel("Editing Offsets");
    protected XYOffsetPanel fXYOffsetPanel = new XYOffsetPanel();
    protected JScrollPane fScrollPane = new JScrollPane(fXYOffsetPanel);

    // Editor Fields
    protected TinaXYOffsetField fField;

    public TinaXYOffsetDialogEditor() {
        super();
    }

    public Component getTableCellEditorComponent(final JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {

        // The cell value is the field itself, not the offset. It is kept so stopCellEditing and
        // commitValue can write back to it.
        fField = (TinaXYOffsetField) iValue;

        // Deferred with invokeLater so this method returns the label to the table before the modal
        // dialog opens.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                //Fill the panel with the XYOffset data before showing it.
                fXYOffsetPanel.setXYOffset((XYOffset) ((TinaXYOffsetField) iValue).getValue());

                //show the dialog box
                TinaOptionPane.showMessageDialog(iTable, fXYOffsetPanel, "Offsets", JOptionPane.PLAIN_MESSAGE);

                //stop the editor being in an editing state so that we can access it again
                stopCellEditing();
            }

        });

        return fLabel;
    }

    public boolean stopCellEditing() {
        // Writes the panel's offset, or null for an empty one, into the field before the base
        // class ends editing.
        fField.setValue(getCellEditorValue());
        return super.stopCellEditing();
    }

    public XYOffset getCellEditorValue() {
        XYOffset returnValue = fXYOffsetPanel.getXYOffset();
        // A panel offset with both X and Y strings null becomes null, so the field is cleared
        // rather than left holding an empty offset. A null from the panel is also passed through
        // as null.
        if ((returnValue != null) && (returnValue.getXAsString() == null) && (returnValue.getYAsString() == null)) {
            return null;
        }
        return returnValue;
    }

    public void update() {
        //empty as the values are edited in the dialog.
    }

    public boolean fillEditor() {
        return true;
    }

    protected void commitValue() {
        // Undo must be registered before the field is overwritten, because the field's current
        // value is taken as the old value. Swapping the two lines would record the new value as
        // both old and new.
        registerUndo(fField, fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValue(getCellEditorValue());
    }
}
