/*
 * Combines two editors: the backing field's own cell editor in the centre of a panel and an
 * Override check box at the east. Values typed in the backing editor are committed by stopping
 * that editor. The check box only ends an override. update keeps the box and the backing editor in
 * step with the field.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.form.FormCellEditorSource;
import edu.belsavel.tina.model.fields.CosiOverridableField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Table cell editor for a CosiOverridableField: the editor of the backing field, taken from the
 * form's cell editor source, with an "Override" check box beside it. Editing the value overrides
 * the calculated value; clearing the check box returns the field to the calculated value.
 */
@SuppressWarnings("rawtypes")
public class CosiOverridableFieldEditor extends TinaFieldEditor implements ActionListener {

    private final CosiOverridableField fField;
    private final TinaTableCellEditor fBackingEditor;
    private final JCheckBox fOverrideBox = new JCheckBox("Override");
    private final JPanel fPanel = new JPanel(new BorderLayout());
    private Component fBackingComponent = null;

    public CosiOverridableFieldEditor(CosiOverridableField iField, FormCellEditorSource iSource) {
        fField = iField;
        // The backing editor is fetched once at construction, and the panel reuses it for every
        // cell.
        fBackingEditor = iSource.getCellEditor(iField.getBackingField());
        fOverrideBox.addActionListener(this);
        fPanel.add(fOverrideBox, BorderLayout.EAST);
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // The backing editor edits the backing field, so its component shows the plain value.
        Component lBacking = fBackingEditor.getTableCellEditorComponent(iTable, fField.getBackingField(), isSelected, iRow, iColumn);
        // The panel holds one centre component. It is swapped only when the backing editor returns
        // a different one, so a reused component is never added twice.
        if (lBacking != fBackingComponent) {
            if (fBackingComponent != null) {
                fPanel.remove(fBackingComponent);
            }
            fBackingComponent = lBacking;
            fPanel.add(lBacking, BorderLayout.CENTER);
        }
        update();
        return fPanel;
    }

    @Override
    public void update() {
        fOverrideBox.setSelected(fField.isOverridden());
        // Overriding starts by editing the value, so the box is enabled only to end an override.
        fOverrideBox.setEnabled(fField.isOverridden());
        fBackingEditor.update();
    }

    @Override
    public void actionPerformed(ActionEvent iEvent) {
        // Only a cleared box on an overridden field has an effect; any other click just
        // resynchronises the box.
        if (!fOverrideBox.isSelected() && fField.isOverridden()) {
            fField.stopOverriding();
        }
        update();
    }

    @Override
    public Object getCellEditorValue() {
        // The value is whatever the backing editor holds, not the overridable field itself.
        return fBackingEditor.getCellEditorValue();
    }

    @Override
    protected void commitValue() {
        fBackingEditor.stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // pushValue comes first, so the commit happens before the inherited stopCellEditing ends
        // the edit.
        pushValue();
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        // The backing editor is cancelled first, so its pending input is dropped before this
        // editor ends.
        fBackingEditor.cancelCellEditing();
        super.cancelCellEditing();
    }
}
