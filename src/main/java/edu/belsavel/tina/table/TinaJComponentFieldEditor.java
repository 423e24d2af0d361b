/*
 * Shows a component taken from the field as the editor itself, holding no value of its own. update
 * does nothing, getCellEditorValue returns null, and commitValue throws. A commit through
 * pushValue therefore fails inside commitValue, before afterValueCommitted runs.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaJComponentField;

import java.awt.Component;

import javax.swing.JTable;

public class TinaJComponentFieldEditor extends TinaFieldEditor {

    private TinaJComponentField fField = null;

    public TinaJComponentFieldEditor(TinaJComponentField iField) {
        fField = iField;
    }

    @Override
    public void update() {
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The field's value is the component that is displayed.
        return fField.getValue(); 
    }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    protected void commitValue() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

}
