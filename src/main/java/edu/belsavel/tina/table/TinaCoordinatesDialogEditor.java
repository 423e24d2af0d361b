/*
 * Returns a placeholder label as the cell component and shows the coordinates panel in a dialog on
 * a later turn of the event loop. The deferred task binds the field, refreshes the panel through
 * update and shows the dialog. When the dialog call returns, it calls stopCellEditing, which
 * parses the panel's coordinate string back into the field.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.view.CoordinatesPanel;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class provides the table cell editor for the table cells which display
 * the coordinate position in the table. Shows an "Editing..." label and pops up
 * a dialog with the CoordinatesPanel where you can change the coordinates.
 */
public class TinaCoordinatesDialogEditor extends TinaFieldEditor {

    protected JLabel fLabel = new JLabel("Editing...");
    protected CoordinatesPanel fCoordPanel = new CoordinatesPanel(this);
    protected JScrollPane fScrollPane = new JScrollPane(fCoordPanel);
    private final CosiObject<CosiCoordinatesField> fTinaCoordinates = new CosiObject<CosiCoordinatesField>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(final JTable iTable, final Object iValue, boolean isSelected, int iRow, int iColumn) {
        // Deferred with invokeLater so the label is returned and installed in the table before the
        // dialog opens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fTinaCoordinates.set((CosiCoordinatesField) iValue);
                fCoordPanel.setCoordinateField(fTinaCoordinates.get());
                update();
                TinaOptionPane.showMessageDialog(iTable, fScrollPane, "Coordinates", JOptionPane.PLAIN_MESSAGE);
                stopCellEditing();
            }
        });
        return fLabel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stopCellEditing() {
        // Depends on the deferred task having bound the field first.
        fTinaCoordinates.get().setValueFromString(getCellEditorValue());
        return super.stopCellEditing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCellEditorValue() {
        return fCoordPanel.getCoordinates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CosiConstraint(priority = 40)
    public void update() {
        // Nothing to refresh until a field has been bound.
        if (fTinaCoordinates.get() == null) {
            return;
        }
        fCoordPanel.updateFromField();
        fCoordPanel.setEnabled(fTinaCoordinates.get().isEditable());
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
