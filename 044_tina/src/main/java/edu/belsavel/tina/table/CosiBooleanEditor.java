/*
 * Edits a boolean field in a table cell, with a check box for optional fields and a true/false
 * radio pair for required ones, so that a required field can also show no choice at all.
 * getTableCellEditorComponent binds the field and calls update. update picks the mode, enables the
 * widgets by the field's editability and copies the field's value into both widget sets. A click
 * on any widget reaches actionPerformed, which writes the value back and ends editing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Implements a simple boolean cell editor with a check box, or with a pair of
 * true/false radio buttons when the field is required.
 */
public class CosiBooleanEditor extends TinaFieldEditor implements ActionListener {

    protected CosiBooleanField fCosiBooleanField;

    /**
     * Set by update from the field's required flag; getCellEditorValue reads the radio pair when
     * it is true and the check box when it is false.
     */
    private boolean fIsRequiredEditingMode = false;

    private final JCheckBox fCheckBox = new JCheckBox();
    private final JRadioButton fTrueButton = new JRadioButton();
    private final JRadioButton fFalseButton = new JRadioButton();
    private final ButtonGroup fButtons = new ButtonGroup();
    /**
     * GridLayout(1, 0) puts the two radio buttons in a single row with as many columns as needed.
     */
    private final JPanel fButtonPanel = new JPanel(new GridLayout(1, 0));
    /**
     * The check box and the radio panel both stay in this panel; update hides one of them rather
     * than swapping components.
     */
    private final JPanel fCombinedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    public CosiBooleanEditor() {
        fButtons.add(fTrueButton);
        fButtons.add(fFalseButton);
        fTrueButton.addActionListener(this);
        fFalseButton.addActionListener(this);
        fButtonPanel.add(fTrueButton);
        fButtonPanel.add(fFalseButton);
        fCheckBox.addActionListener(this);
        fCombinedPanel.add(fCheckBox);
        fCombinedPanel.add(fButtonPanel);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A value that is not a CosiBooleanField leaves the previously bound field and widget
        // state as they were, and the panel is still returned.
        if (value instanceof CosiBooleanField) {
            fCosiBooleanField = (CosiBooleanField) value;
            update();
        }
        return fCombinedPanel;
    }

    @Override
    public boolean stopCellEditing() {

        // Needs a field bound by an earlier call; in required mode with neither button chosen, the
        // value written is null.
        fCosiBooleanField.set((Boolean) getCellEditorValue());
        // Moves keyboard focus on from the radio pair before the base class ends editing.
        fFalseButton.transferFocus();
        return super.stopCellEditing();
    }

    @Override
    public Boolean getCellEditorValue() {

        // In check-box mode the result is never null: an unticked box reads as false.
        return fIsRequiredEditingMode ? getRequiredEditorValue() : fCheckBox.isSelected();
    }

    /**
     * Example: after update clears the group for a null field value, neither button is selected
     * and this returns null.
     */
    private Boolean getRequiredEditorValue() {
        if (fTrueButton.isSelected()) {
            return Boolean.TRUE;
        } else if (fFalseButton.isSelected()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    public void update() {
        if (fCosiBooleanField == null) {
            return;
        }

        // The required flag is read again on every update, so one editor instance can serve both
        // required and optional fields.
        fIsRequiredEditingMode = fCosiBooleanField.isRequired();

        if (fIsRequiredEditingMode) {
            fButtonPanel.setEnabled(fCosiBooleanField.isEditable());
            fTrueButton.setEnabled(fCosiBooleanField.isEditable());
            fFalseButton.setEnabled(fCosiBooleanField.isEditable());
            fButtonPanel.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());
            fTrueButton.setText(fCosiBooleanField.getTrueWord());
            fFalseButton.setText(fCosiBooleanField.getFalseWord());
            fCheckBox.setVisible(false);
            fButtonPanel.setVisible(true);
        } else {
            fCheckBox.setEnabled(fCosiBooleanField.isEditable());
            fCheckBox.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());
            fCheckBox.setVisible(true);
            fButtonPanel.setVisible(false);
        }

        // Both widget sets are synced whichever one is visible, so a later mode switch still shows
        // the current value; for example, a value of false selects the false button and unticks
        // the box.
        if (fCosiBooleanField != null && fCosiBooleanField.get() != null) {
            if (fCosiBooleanField.get()) {
                fTrueButton.setSelected(true);
                fCheckBox.setSelected(true);
            } else {
                fFalseButton.setSelected(true);
                fCheckBox.setSelected(false);
            }
        } else {
            // A null value clears the group so neither radio button shows as chosen, while the
            // check box reads as false.
            fButtons.clearSelection();
            fCheckBox.setSelected(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        if (fCosiBooleanField != null) {
            // The field is set here, and stopCellEditing then sets it again with the same value
            // before ending editing.
            fCosiBooleanField.set(getCellEditorValue());
            stopCellEditing();
        }
    }
}
