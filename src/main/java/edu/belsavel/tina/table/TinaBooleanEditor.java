/*
 * Cell editor that shows a boolean field as a left-aligned check box in a horizontal box. Clicking
 * the box ends the edit through stopCellEditing, which pushes the value first. commitValue records
 * an undo step and writes the new state to the field.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaBooleanField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class TinaBooleanEditor extends TinaEditorWithHook {

    protected JCheckBox fCheckBox;
    protected TinaBooleanField fTinaBoolean;

    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // For any value that is not a boolean field, an empty box is returned and fCheckBox keeps
        // the previous check box.
        Box lBox = Box.createHorizontalBox();
        if (iValue instanceof TinaBooleanField) {
            fCheckBox = new JCheckBox();
            fTinaBoolean = (TinaBooleanField)iValue;
            update();
            fCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent iEvent) {
                    stopCellEditing();
                }
            });
            lBox.add(fCheckBox);
            lBox.add(Box.createGlue());
        }
        return lBox;
    }

    // Push the edited value to the field before ending the edit.
    public boolean stopCellEditing() {
        pushValue();
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return new Boolean(fCheckBox.isSelected());
    }

    public void update() {
        fCheckBox.setSelected(fTinaBoolean.getBooleanValue());
        fCheckBox.setEnabled(fTinaBoolean.isEditable());
        fCheckBox.setToolTipText(fTinaBoolean.getHTMLFormattedToolTipText());
    }

    public boolean fillEditor() {
        return false;
    }

    @Override
    protected void commitValue() {
        // The undo step reads the field's value before setValue overwrites it; for example, a
        // field at false with the box ticked records false to true.
        registerUndo(fTinaBoolean, fTinaBoolean.getValue(), (Boolean)getCellEditorValue(), getToolName());
        fTinaBoolean.setValue((Boolean)getCellEditorValue());
        fCheckBox.transferFocus();
    }
}
