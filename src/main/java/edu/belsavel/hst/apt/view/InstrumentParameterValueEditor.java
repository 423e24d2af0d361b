/*
 * Wraps the table cell editor built by the superclass in a panel with a text label to its right
 * when the edited value carries a label, and returns the plain editor otherwise.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.InstrumentParameterValue;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Editor of an instrument parameter value: the choice of values (free entry where the parameter
 * allows it) followed by the parameter's label, such as its legal range, when it has one.
 */
public class InstrumentParameterValueEditor extends TinaConstrainedSelectionEditor {

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        Component editor = super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
        // Any other value type, or a null label, returns the superclass editor unchanged, with no
        // panel around it.
        if (!(iValue instanceof InstrumentParameterValue) || ((InstrumentParameterValue) iValue).getLabel() == null) {
            return editor;
        }
        JPanel panel = new JPanel(new BorderLayout(4, 0));
        // Non-opaque, so the table's cell background shows around the editor.
        panel.setOpaque(false);
        panel.add(editor, BorderLayout.CENTER);
        panel.add(new JLabel(((InstrumentParameterValue) iValue).getLabel()), BorderLayout.EAST);
        return panel;
    }
}
