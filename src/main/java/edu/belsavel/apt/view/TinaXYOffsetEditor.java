/*
 * Binds one XY-offset field to an XYOffsetPanel in both directions. When a table asks for the
 * editor, it moves its field listener to the new field and loads that field's value; panel changes
 * fire pushValue, and commitValue writes the panel's value back with an undo record.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * Form editor of a {@link TinaXYOffsetField}: an {@link XYOffsetPanel} whose committed offset is
 * stored in the field.
 */
public class TinaXYOffsetEditor extends TinaFieldEditor {

    protected final XYOffsetPanel fXYOffsetPanel = new XYOffsetPanel();
    protected TinaXYOffsetField fField;

    /** Keeps the panel in step with the field. */
    private final PropertyChangeListener fFieldListener = e -> update();

    public TinaXYOffsetEditor() {
        fXYOffsetPanel.addPropertyChangeListener(XYOffsetPanel.XYOFFSET_PROPERTY, e -> pushValue());
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // The listener leaves the previous field first, so a reused editor reacts only to the
        // field it currently shows.
        if (fField != null) {
            fField.removePropertyChangeListener("Value", fFieldListener);
        }
        fField = (TinaXYOffsetField) iValue;
        if (fField != null) {
            fField.addPropertyChangeListener("Value", fFieldListener);
        }
        update();
        return fXYOffsetPanel;
    }

    @Override
    public XYOffset getCellEditorValue() {
        return fXYOffsetPanel.getXYOffset();
    }

    @Override
    public void update() {
        if (fField == null) {
            return;
        }
        fXYOffsetPanel.setXYOffset((XYOffset) fField.getValue());
        // Editability is copied too, so a read-only field gives a disabled panel.
        fXYOffsetPanel.setEnabled(fField.isEditable());
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    @Override
    protected void commitValue() {
        // Undo is registered before setValue, while getValue still returns the old value.
        registerUndo(fField, fField.getValue(), getCellEditorValue(), getToolName());
        fField.setValue(getCellEditorValue());
    }
}
