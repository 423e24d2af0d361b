/*
 * Edits one ConstrainedInt through a single IntegerField, either as a table cell editor or, when
 * called with a null table, as a standalone editor. Each call to getTableCellEditorComponent first
 * ends the pending edit, then binds the given ConstrainedInt and refreshes the field from it
 * through update. Focus drives editing: gaining focus starts it and highlights the border, and
 * losing focus restores the border and calls stopFieldEditing. On commit, the model's current
 * value is recorded for undo before the field's value replaces it.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Objects;

import edu.belsavel.tina.model.ConstrainedInt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ConstrainedIntegerEditor extends TinaFieldEditor {

    protected IntegerField fIntegerField = new IntegerField();
    protected ConstrainedInt fConstrainedInt;
    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    /** True once the table-less listeners have been added to the integer field. */
    private boolean fListenersAdded;

    public ConstrainedIntegerEditor() {
        fIntegerField.setBorder(DEFAULTBORDER);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // This runs before rebinding, so a pending edit reaches the previously bound
        // ConstrainedInt rather than the new one; on the first call nothing is bound yet, so
        // nothing is pushed.
        stopCellEditing();
        if (value instanceof ConstrainedInt) {
            fConstrainedInt = (ConstrainedInt)value;
            update();
            // Without a table, the listeners below are added once, on the first such call.
            if (table == null && !fListenersAdded) {
                // The flag is set so that repeated table-less calls do not stack duplicate
                // listeners on the same field.
                fListenersAdded = true;
                fIntegerField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Enter pushes nothing directly; moving focus away fires the focusLost
                        // handler below, which ends the edit.
                        fIntegerField.transferFocus();
                    }
                });

                //Losing focus should push the current value.
                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent event) {
                        // Temporary focus loss, such as switching windows, is ignored so the edit
                        // stays open.
                        if (!event.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                        }
                    }
                });

                //Gaining focus should start editing. Don't push value until actionEvent or focusLost.
                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent event) {
                        if (!event.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            startFieldEditing();
                        }
                    }
                });
            }
        }
        return fIntegerField;
    }

    @Override
    public boolean stopCellEditing() {
        //Push the value only if it has changed.
        if ((fConstrainedInt != null) && !(Objects.equal(fConstrainedInt.getValue(), getCellEditorValue()))) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        // The old value is read here, before setValue below replaces it, so the undo entry keeps
        // it.
        registerUndo(fConstrainedInt, fConstrainedInt.getValue(), this.getCellEditorValue(), this.getToolName());
        fConstrainedInt.setValue((Integer)this.getCellEditorValue());
    }

    public Integer getCellEditorValue() {
        return fIntegerField.getValue();
    }

    protected void setBorderHighlight(Border border) {
        // A read-only field keeps its current border.
        if (fIntegerField.isEditable()) {
            fIntegerField.setBorder(border);
        }
    }

    public void update() {
        Integer integerValue = fConstrainedInt.getValue();

        fIntegerField.setEditable(fConstrainedInt.isEditable());
        fIntegerField.setValue(integerValue);
        fIntegerField.setToolTipText(fConstrainedInt.getHTMLFormattedToolTipText());
    }

}
