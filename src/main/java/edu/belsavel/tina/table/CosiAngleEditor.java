package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.AngleUnits;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Table cell editor for a CosiAngleField: a text field for the number and a combo box for the
 * units, side by side in fBox.
 */
public class CosiAngleEditor extends TinaFieldEditor {


    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    protected Color EDITABLE_BACKGROUND = Color.WHITE;
    protected Color UNEDITABLE_BACKGROUND = Color.LIGHT_GRAY;

    protected final CosiObject<CosiAngleField> fField = new CosiObject<>();

    protected JTextField fTextField = new JTextField();
    protected JComboBox fUnits = new JComboBox();
    protected Box fBox = Box.createHorizontalBox();

    /**
     * True while update() pushes field values into the widgets. Rebuilding and selecting combo box
     * items fires action events. While the flag is set, stopCellEditing ignores them instead of
     * writing a half-built value back to the field.
     */
    protected boolean fUpdating;

    /** True once the table-less listeners have been added to the widgets. */
    private boolean fListenersAdded;

    public CosiAngleEditor() {
        fTextField.setBorder(DEFAULTBORDER);
        fTextField.setPreferredSize(new Dimension(60, 10));
        fBox.add(fTextField);
        fBox.add(fUnits);
        fUpdating = false;
        // Called once all widgets are built and added to fBox.
        Cosi.completeInitialization(this, CosiAngleEditor.class);
    }

    /**
     * Read-only fields keep their current border; only an editable text field shows the focus
     * highlight.
     */
    protected void setBorderHighlight(Border b) {
        if (fTextField.isEditable())
            fTextField.setBorder(b);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
        if (!(value instanceof CosiAngleField)) {
            throw new IllegalArgumentException("This editor is only to be used to edit CosiAngleField");
        }

        fField.set((CosiAngleField) value);
        update();

        // Without a table, the listeners below are added once, on the first such call.
        if (table == null && !fListenersAdded) {
            fListenersAdded = true;
            //Without a table, the editor commits on its own: on a units
            //selection, and when the text field loses the focus.
            fUnits.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {

                    stopCellEditing();
                }
            });

            fTextField.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Enter only moves the focus away; the actual commit happens in focusLost.
                    fTextField.transferFocus();
                }
            });

            fTextField.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent evt) {
                    // Temporary focus changes are ignored, so they neither highlight nor end
                    // editing.
                    if (!evt.isTemporary()) {
                        setBorderHighlight(SELECTEDBORDER);
                        startFieldEditing();
                    }
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    if (!evt.isTemporary()) {
                        setBorderHighlight(DEFAULTBORDER);
                        stopFieldEditing();
                        // After the commit, the widgets are re-read from the field, so they show
                        // what the field now holds.
                        update();
                    }
                }
            });
        }


        return fBox;
    }

    /**
     * Put the value in the editor into the field that the editor was asked to edit.
     * Does nothing and returns false while the editor is being updated from the field.
     */
    @Override
    public boolean stopCellEditing() {
        if (!fUpdating) {
            pushValue();
            return super.stopCellEditing();
        } else {
            return false;
        }
    }

    /**
     * Puts the value shown in the editor into the field, through the hook so that it can be undone.
     */
    @Override
    protected void commitValue() {
        String value = (String) getCellEditorValue();
        createThroughStringUndo(fField.get(), fField.get().getValueAsString(), value, getToolName());
        fField.get().setValueFromString(value);
    }

    /**
     * Lays out the units selector for the field being shown: at its natural size here; editors
     * that hide the units override this.
     */
    protected void addUnits() {
        fUnits.setPreferredSize(null);
    }

    /**
     * Returns the text of the text field joined with the selected units,
     * as shown in the editor rather than as held by the field.
     */
    @Override
    public Object getCellEditorValue() {
        // Example: text " 12.5 " with a unit selected gives "12.5", then SEPARATOR, then the
        // unit's string form.
        return fTextField.getText().trim() + CosiAngleField.SEPARATOR + fUnits.getSelectedItem();
    }

    @SuppressWarnings("unused")
    @CosiConstraint
    private void cosiUpdateValueChanged() {
        update();
    }

    public void update() {
        if (fField.get() == null) {
            return;
        }

        try {
            fUpdating = true;

            // Synchronize the combo box elements with the acceptable units
            // for the particular field that we are visualizing, if needed.
            final EnumSet<AngleUnits> combo = EnumSet.noneOf(AngleUnits.class);

            // Items that are not AngleUnits are ignored when comparing with the legal set.
            for (int i = 0; i < fUnits.getItemCount(); i++) {
                final Object value = fUnits.getItemAt(i);
                if (value instanceof AngleUnits) {
                    combo.add((AngleUnits) value);
                }
            }

            final EnumSet<AngleUnits> units = fField.get().getLegalUnitsSet();
            // The combo box is rebuilt only when the sets differ, which avoids clearing it on
            // every update. The items follow the enum's declaration order, as EnumSet iteration
            // does.
            if (!units.equals(combo)) {
                fUnits.removeAllItems();
                for (AngleUnits union : units) {
                    fUnits.addItem(union);
                }
            }

            // Units selector is only enabled if there is more than one allowed unit!
            fUnits.setEnabled(units.size() > 1);
            addUnits();

            // Synchronize the visible text and selected units with those from
            // the underlying field.
            final String[] v = CosiAngleField.splitCosiStringValue(fField.get().getValueAsString());
            // With no value, the text is cleared and the current units selection is left as it is.
            if (v == null) {
                fTextField.setText("");
            } else {
                AngleUnits vu = AngleUnits.stringToValue(v[1]);
                // The selected units might not be in the set of allowed
                // units; in this case, adopt the field's default units.
                if (!units.contains(vu)) {
                    vu = fField.get().getDefaultUnits();
                }
                fTextField.setText(v[0]);
                fUnits.setSelectedItem(vu);
            }
            if (fField.get() != null) {
                fTextField.setEditable(fField.get().isEditable());
                fTextField.setBackground(fField.get().isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND);
                fTextField.setToolTipText(fField.get().getHTMLFormattedToolTipText());
                // This overrides the setEnabled call above by also requiring an editable field.
                fUnits.setEnabled(units.size() > 1 && fField.get().isEditable());
                fUnits.setToolTipText(fField.get().getHTMLFormattedToolTipText());
            }
        } finally {
            // Cleared in finally, so an exception from the field cannot leave commits blocked.
            fUpdating = false;
        }
    }
}
