/*
 * Shows a label field's text and icon in a JLabel that acts as a read-only editor. The label is
 * built once in the constructor with text and icon. update refreshes only the text, so the icon
 * stays as it was at construction. getCellEditorValue returns the current text, and commitValue
 * throws.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaLabelField;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

public class TinaLabelFieldEditor extends TinaFieldEditor {

    private TinaLabelField fField = null;
    private JLabel fLabel = null;

    public TinaLabelFieldEditor(TinaLabelField iField) {
        fField = iField;
        fLabel = new JLabel(getFieldText(), getFieldIcon(), JLabel.LEFT);
    }

    @Override
    public void update() {
        fLabel.setText(getFieldText());
    }

    private String getFieldText() {
        // A null field gives empty text and, in getFieldIcon, no icon.
        return (fField == null ? "" : fField.getValue());
    }

    private Icon getFieldIcon() {
        return (fField == null ? null : fField.getIcon());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The text is refreshed on every call, so each new edit shows the field's current value.
        update();
        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        return getFieldText();
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
