/*
 * Edits a duration as an amount in the inherited text field next to a units combo box, laid out
 * together in a horizontal box. update splits the field's string form into amount and unit, limits
 * the combo to the field's allowed units, and sets editability, background and tooltips. fUpdating
 * stays true throughout update, so any call to stopCellEditing made during those changes returns
 * true without ending the edit. getCellEditorValue joins the trimmed amount and the selected unit
 * with a space, giving the string form that update splits apart.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class TinaCosiDurationEditor extends DefaultTinaCosiFieldEditor<Duration> {
    /**
     * The list starts with every unit, and update replaces it for fields that allow only some
     * units.
     */
    protected JComboBox<String> fUnits = new JComboBox<>(Duration.getUnitsStringsVector());

    /**
     * True only inside update, where it is reset in a finally block, even on the early return.
     */
    private boolean fUpdating;

    /** True once the table-less listeners have been added to the widgets. */
    private boolean fListenersAdded;

    public TinaCosiDurationEditor() {
        super();
        fUnits.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent iEvent) {
                // Picking a unit ends field editing, so the new unit is committed without further
                // input.
                stopFieldEditing();
            }
        });
        fUpdating = false;
        Cosi.completeInitialization(this, TinaCosiDurationEditor.class);
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable,
                                                 Object iValue,
                                                 boolean isSelected,
                                                 int iRow,
                                                 int iColumn) {
        Box lBox = Box.createHorizontalBox();
        Component lEntryComponent = super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
        // A fixed preferred width of 60 keeps the amount box narrow beside the combo.
        lEntryComponent.setPreferredSize(new Dimension(60, 10));
        lBox.add(lEntryComponent);
        lBox.add(fUnits);

        // Without a table, the editor sits in a form: a unit choice ends cell editing, Enter moves
        // focus on, and focus gain or loss starts or stops field editing. They are added once, on
        // the first such call.
        if (iTable == null && !fListenersAdded) {
            // The flag is set before the listeners are added, so a later call with no table does
            // not attach them a second time.
            fListenersAdded = true;
            fUnits.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent iEvent) {
                    stopCellEditing();
                }
            });
            fTextField.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent iEvent) {
                    fTextField.transferFocus();
                }
            });
            fTextField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent iEvent) {
                    // Temporary focus changes are ignored so that editing is not ended by a
                    // passing focus loss.
                    if (!iEvent.isTemporary()) {
                        setBorderHighlight(DefaultTinaCosiFieldEditor.SELECTEDBORDER);
                        startFieldEditing();
                    }
                }

                @Override
                public void focusLost(FocusEvent iEvent) {
                    if (!iEvent.isTemporary()) {
                        setBorderHighlight(DefaultTinaCosiFieldEditor.DEFAULTBORDER);
                        stopFieldEditing();
                        // update runs after the stop so the widgets show the value the field now
                        // holds.
                        update();
                    }
                }
            });
        }
        return lBox;
    }

    @Override
    public void update() {
        try {
            fUpdating = true;
            if (fField.get() == null) {
                return;
            }
            // A field limited to some units offers only those.
            if (fField.get() instanceof TinaCosiDuration lDuration && lDuration.getAllowedUnits().length > 0
                    && fUnits.getItemCount() != lDuration.getAllowedUnits().length) {
                fUnits.removeAllItems();
                for (Duration.Units lUnits : lDuration.getAllowedUnits()) {
                    fUnits.addItem(lUnits.toString());
                }
            }
            String lStringValue = ((CosiTinaField) fField.get()).getValueAsString();
            // "3 U" splits into amount "3" and unit "U". "5" or an empty string fills only the
            // amount and leaves the selected unit unchanged. With three or more parts, everything
            // before the last space becomes the amount.
            String[] lSplitStringValue = lStringValue.split(" ");
            if (lSplitStringValue.length == 2) {
                fTextField.setText(lSplitStringValue[0]);
                fUnits.setSelectedItem(lSplitStringValue[1]);
            } else {
                if (lSplitStringValue.length == 1) {
                    fTextField.setText(lSplitStringValue[0]);
                } else {
                    fTextField.setText(lStringValue.substring(0, lStringValue.lastIndexOf(" ")));
                    fUnits.setSelectedItem(lSplitStringValue[lSplitStringValue.length - 1]);
                }
            }
            fTextField.setEditable(((CosiTinaField) fField.get()).isEditable());
            fTextField.setBackground(((CosiTinaField) fField.get()).isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND);
            fTextField.setToolTipText(((CosiTinaField) fField.get()).getHTMLFormattedToolTipText());
            fUnits.setToolTipText(((CosiTinaField) fField.get()).getHTMLFormattedToolTipText());
        } finally {
            fUpdating = false;
        }
    }

    @Override
    public boolean stopCellEditing() {
        // Returning true during update means no commit happens and no editing-stopped work is
        // done.
        if (fUpdating) {
            return true;
        }
        return super.stopCellEditing();
    }

    @Override
    public String getCellEditorValue() {
        String lValue = fTextField.getText();
        String lUnits = (String) fUnits.getSelectedItem();

        // A blank amount yields "" whatever unit is selected. An amount of " 4 " with unit U
        // yields "4 U".
        if (lValue == null || lValue.trim().equals("")) {
            return "";
        }
        return lValue.trim() + " " + lUnits;
    }
}
