/*
 * Edits a TimeField inside a table as a number plus a unit. The units come from a combo box, or
 * from a fixed label when the field has fixed units. getTableCellEditorComponent binds the field,
 * chooses the combo or the label, and calls update to copy the stored Time into the widgets. The
 * fUpdating flag stops the combo events fired during that copy from writing back. Picking a unit,
 * or the number field losing focus, commits the edit, and stopCellEditing writes a new Time built
 * from the text and the selected unit.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.table.DoubleField;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Editor for time values with units. The units are chosen from a combo box,
 * or shown as a fixed label when the field has fixed units.
 */
public class TimeEditor extends TinaFieldEditor {

    /**
     * Set by getTableCellEditorComponent; update and stopCellEditing dereference it, so that call
     * must come first.
     */
    protected TimeField fTime;

    protected DoubleField fValue = new DoubleField();
    protected JComboBox fUnits = new JComboBox<>(Time.getUnitsVector());
    protected JLabel fFixedUnitsLabel = new JLabel();
    protected Box fBox = Box.createHorizontalBox();

    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    /**
     * True only while update is copying the model into the widgets; guards stopCellEditing against
     * self-triggered commits.
     */
    protected boolean fUpdating;

    public TimeEditor() {
        fBox.add(fValue);
        fBox.add(fUnits);

        fValue.setBorder(DEFAULTBORDER);

        // Selecting a unit commits immediately; update's setSelectedItem also fires this, which is
        // why stopCellEditing checks fUpdating.
        fUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                stopCellEditing();
            }
        });
        // Enter moves focus out of the number field, which reaches focusLost below and commits the
        // value.
        fValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                fValue.transferFocus();
            }
        });
        fValue.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                // Temporary focus changes, such as switching windows, neither clear the highlight
                // nor end field editing.
                if (!event.isTemporary()) {
                    setBorderHighlight(DEFAULTBORDER);
                    stopFieldEditing();
                }
            }

            public void focusGained(FocusEvent event) {
                if (!event.isTemporary()) {
                    setBorderHighlight(SELECTEDBORDER);
                    startFieldEditing();
                }
            }
        });

        fUpdating = false;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof TimeField) {
            fTime = (TimeField) value;
            String fixedUnits = fTime.getFixedUnits();
            if (fixedUnits != null) {
                // Removing before adding keeps the box from holding both unit widgets;
                // Container.remove does nothing for a component that is not present.
                fBox.remove(fUnits);
                fFixedUnitsLabel.setText(fixedUnits);
                Time time = (Time) fTime.getValue();
                if (time == null) {
                    time = new Time();
                }
                // The value is converted before setUnits because getValueInUnits reads the Time's
                // current units; when the field value was null, only the local new Time is
                // changed.
                if (!fixedUnits.equals(time.getUnits())) {
                    time.setValue(time.getValueInUnits(fixedUnits));
                    time.setUnits(fixedUnits);
                }
                fBox.add(fFixedUnitsLabel);
            } else {
                fBox.remove(fFixedUnitsLabel);
                fBox.add(fUnits);
            }
            update();
        }
        // The box is returned even when the value is not a TimeField, in which case fTime keeps
        // its previous field.
        return fBox;
    }

    public boolean stopCellEditing() {
        if (!fUpdating) {
            // The new Time is written straight to the bound field before the inherited stop logic
            // runs.
            fTime.setValue(getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        String valStr = fValue.getValue();
        // Units are always read from the combo, even when the fixed-units label is shown; update
        // keeps the combo's selection in step.
        String units = (String) fUnits.getSelectedItem();
        // An empty or invalid number yields null, so the field is cleared rather than given a
        // Time.
        if (valStr == null) {
            return null;
        }
        return new Time(valStr, units);
    }

    public void update() {
        try {
            fUpdating = true;
            Time time = (Time) fTime.getValue();
            if (time == null) {
                fValue.setText("");
                // With no stored value, the unit falls back from fixed units, to default units, to
                // "Secs".
                if (fTime.getFixedUnits() != null) {
                    fUnits.setSelectedItem(fTime.getFixedUnits());
                } else if (fTime.getDefaultUnits() != null) {
                    fUnits.setSelectedItem(fTime.getDefaultUnits());
                } else {
                    fUnits.setSelectedItem("Secs");
                }
            } else {
                fValue.setText(time.getStringValue());
                fUnits.setSelectedItem(time.getUnits());
            }
            // Editability follows the field on every update, so one editor instance can serve both
            // read-only and editable cells.
            fValue.setEditable(fTime.isEditable());
            fUnits.setEnabled(fTime.isEditable());
            String tip = fTime.getHTMLFormattedToolTipText();
            fBox.setToolTipText(tip);
            fValue.setToolTipText(tip);
        } finally {
            // Reset in finally so that an exception during the copy cannot leave commits
            // suppressed.
            fUpdating = false;
        }
    }

    protected void setBorderHighlight(Border border) {
        // Read-only fields keep their current border, so focus does not highlight them.
        if (fValue.isEditable()) {
            fValue.setBorder(border);
        }
    }

}
