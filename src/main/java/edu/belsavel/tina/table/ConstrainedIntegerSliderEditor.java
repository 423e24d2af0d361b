package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedIntSelection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider plus integer field for a ConstrainedIntSelection. The slider holds the value directly,
 * with no scaling.
 */
public class ConstrainedIntegerSliderEditor extends ConstrainedSliderEditor {

    private JSlider fIntegerSlider = new JSlider(JSlider.HORIZONTAL);
    private IntegerField fIntegerField;
    ConstrainedIntSelection fConstrainedInt;
    private Integer fCommittedValue;

    /** True once the table-less listeners have been added to the slider and the field. */
    private boolean fListenersAdded;

    public ConstrainedIntegerSliderEditor(ConstrainedIntSelection fldObject) {
        fIntegerSlider.setPaintTicks(true);
        fIntegerSlider.setMinimumSize(SLIDER_DIMENSION);
        fIntegerSlider.setMaximumSize(SLIDER_DIMENSION);
        fIntegerSlider.setPreferredSize(SLIDER_DIMENSION);
        fIntegerField = new IntegerField();
        fIntegerField.setMinimumSize(FIELD_DIMENSION);
        fIntegerField.setMaximumSize(FIELD_DIMENSION);
        fIntegerField.setPreferredSize(FIELD_DIMENSION);
        fConstrainedInt = fldObject;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof ConstrainedIntSelection) {
            // Minimum and maximum are set before the value because JSlider clamps the value to the
            // current bounds. Bounds come from the constructor's object.
            fCommittedValue = fConstrainedInt.getValue();
            fIntegerSlider.setMinimum(fConstrainedInt.getMin());
            fIntegerSlider.setMaximum(fConstrainedInt.getMax());
            fIntegerSlider.setValue(fConstrainedInt.getValue());
            // Copied from the slider, so the field shows the clamped value. For example, a model
            // value of 15 with maximum 10 shows 10.
            fIntegerField.setValue(fIntegerSlider.getValue());
            update();
            // Without a table, the listeners below are added once, on the first such call.
            if (table == null && !fListenersAdded) {
                fListenersAdded = true;
                //Called as a component's general editor.
                fIntegerSlider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent event) {
                        //Push the value in the field when the slider is moved.
                        fIntegerField.setValue(fIntegerSlider.getValue());
                        // The model is updated on every slider change, including programmatic ones
                        // from update() and the field handlers.
                        fConstrainedInt.setValue(Integer.valueOf(fIntegerSlider.getValue()));
                    }
                });

                fIntegerSlider.addMouseListener(new MouseListener() {
                    public void mouseClicked(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }

                    public void mousePressed(MouseEvent e) {
                        fCommittedValue = fConstrainedInt.getValue();
                    }

                    public void mouseReleased(MouseEvent e) {
                        //Push text in field when the mouse is released.
                        pushValue();
                    }
                });

                //Enter should push the value.
                fIntegerField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        //Sync the slider with the typed value.
                        fIntegerSlider.setValue(fIntegerField.getValue().intValue());
                        //push the new value.
                        pushValue();
                    }
                });

                //Losing focus should push the current value.
                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent event) {
                        if (!event.isTemporary()) {
                            // Syncs the slider before stopFieldEditing so the committed value
                            // matches the typed text after clamping.
                            fIntegerSlider.setValue(fIntegerField.getValue().intValue());
                            stopFieldEditing();
                        }
                    }
                });

                //Gaining focus should start editing. Don't push value until actionEvent or focusLost.
                fIntegerField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent event) {
                        if (!event.isTemporary()) {
                            startFieldEditing();
                        }
                    }
                });
            }
        }

        // A new panel is built on every call. The negative vertical gap pulls both components up
        // by 5 pixels.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, -5));
        panel.add(fIntegerSlider);
        panel.add(fIntegerField);
        return panel;
    }

    @Override
    public boolean stopCellEditing() {
        pushValue();

        return super.stopCellEditing();
    }

    @Override
    protected void commitValue() {
        // The old value is the one held before live slider updates so the undo entry holds it.
        registerUndo(fConstrainedInt, fCommittedValue, (Integer)this.getCellEditorValue(), this.getToolName());
        fConstrainedInt.setValue((Integer)this.getCellEditorValue());
        fCommittedValue = fConstrainedInt.getValue();

    }

    public Object getCellEditorValue() {
        // The committed value comes from the slider, not the field.
        return fIntegerSlider.getValue();
    }

    public void update() {
        Integer integerValue = fConstrainedInt.getValue();
        // A value the slider does not show was changed outside this editor, e.g. by undo, so it is
        // the old value of the next commit.
        if (integerValue.intValue() != fIntegerSlider.getValue()) {
            fCommittedValue = integerValue;
        }

        //Update Slider Parameters
        fIntegerSlider.setEnabled(fConstrainedInt.isEditable());
        // The field is not set here. It follows through the change listener only when the slider
        // value actually changes.
        fIntegerSlider.setValue(integerValue.intValue());
        fIntegerSlider.setToolTipText(fConstrainedInt.getHTMLFormattedToolTipText());
    }

}
