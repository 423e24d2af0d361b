package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedDoubleSelection;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider plus text field for a ConstrainedDoubleSelection. JSlider holds only ints, so values are
 * multiplied by precisionScalar on the way in and divided on the way out.
 */
public class ConstrainedDoubleSliderEditor extends ConstrainedSliderEditor {

    /**
     * Slider steps per unit, which keeps three decimal places. For example, 2.5 becomes 2500, and
     * 2.5004 also becomes 2500 because the int cast truncates. Values above about 2,147,483
     * saturate at Integer.MAX_VALUE.
     */
    private static int precisionScalar = 1000;

    private JSlider fDoubleSlider = new JSlider(JSlider.HORIZONTAL);
    private DoubleField fDoubleField;
    private ConstrainedDoubleSelection fConstrainedDouble;
    private double fCommittedValue;

    /** True once the table-less listeners have been added to the slider and the field. */
    private boolean fListenersAdded;

    public ConstrainedDoubleSliderEditor(ConstrainedDoubleSelection fldObject) {
        fDoubleSlider.setPaintTicks(true);
        fDoubleSlider.setMinimumSize(SLIDER_DIMENSION);
        fDoubleSlider.setMaximumSize(SLIDER_DIMENSION);
        fDoubleSlider.setPreferredSize(SLIDER_DIMENSION);
        fDoubleField = new DoubleField();
        fDoubleField.setMinimumSize(FIELD_DIMENSION);
        fDoubleField.setMaximumSize(FIELD_DIMENSION);
        fDoubleField.setPreferredSize(FIELD_DIMENSION);
        fConstrainedDouble = fldObject;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof ConstrainedDoubleSelection) {
            // Bounds and value come from the object given to the constructor. The value argument
            // only decides whether they are refreshed.
            fCommittedValue = fConstrainedDouble.getValue();
            fDoubleSlider.setMinimum((int)(fConstrainedDouble.getMin()*precisionScalar));
            fDoubleSlider.setMaximum((int)(fConstrainedDouble.getMax()*precisionScalar));
            fDoubleSlider.setValue((int) (fConstrainedDouble.getValue()*precisionScalar));
            // The field first shows the unscaled value, which may carry more digits than the
            // slider keeps.
            fDoubleField.setValue(String.valueOf(fConstrainedDouble.getValue()));
            update();
            // Without a table, the listeners below are added once, on the first such call.
            if (table == null && !fListenersAdded) {
                fListenersAdded = true;
                //Called as a component's general editor.
                fDoubleSlider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent event) {
                        //Push the value in the field when the slider is moved.
                        fDoubleField.setValue(String.valueOf(((double) fDoubleSlider.getValue()/(precisionScalar))));
                        // live update the value of constrained double
                        fConstrainedDouble.setValue(fDoubleField.getValue());
                    }
                });

                fDoubleSlider.addMouseListener(new MouseListener() {
                    public void mouseClicked(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }

                    public void mousePressed(MouseEvent e) {
                        fCommittedValue = fConstrainedDouble.getValue();
                    }

                    public void mouseReleased(MouseEvent e) {
                        //Push text in field when the mouse is released.
                        pushValue();
                    }
                });

                //Enter should push the value.
                fDoubleField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        //Sync the slider with the typed value.
                        fDoubleSlider.setValue((int) (Double.parseDouble(fDoubleField.getValue())*precisionScalar));
                        //push the new value.
                        pushValue();
                    }
                });

                //Losing focus should push the current value.
                fDoubleField.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent event) {
                        if (!event.isTemporary()) {
                            // Syncs the slider before stopFieldEditing so the committed slider
                            // value reflects the typed text.
                            fDoubleSlider.setValue((int) (Double.parseDouble(fDoubleField.getValue())*precisionScalar));
                            stopFieldEditing();
                        }
                    }
                });

                //Gaining focus should start editing. Don't push value until actionEvent or focusLost.
                fDoubleField.addFocusListener(new FocusAdapter() {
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
        panel.add(fDoubleSlider);
        panel.add(fDoubleField);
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
        registerUndo(fConstrainedDouble, fCommittedValue, this.getCellEditorValue(), this.getToolName());
        fConstrainedDouble.setValue(this.getCellEditorValue());
        fCommittedValue = fConstrainedDouble.getValue();
    }

    public Object getCellEditorValue() {
        // The committed value comes from the slider, not the field, e.g. 2500 / 1000 = 2.5.
        return((double)fDoubleSlider.getValue() / (precisionScalar));
    }

    public void update() {
        double doubleValue = fConstrainedDouble.getValue();
        // A value the slider does not show was changed outside this editor, e.g. by undo, so it is
        // the old value of the next commit.
        if (Math.round(doubleValue*(precisionScalar)) != fDoubleSlider.getValue()) {
            fCommittedValue = doubleValue;
        }

        //Update Slider Parameters
        fDoubleSlider.setEnabled(fConstrainedDouble.isEditable());
        fDoubleField.setEnabled(fConstrainedDouble.isEditable());
        fDoubleSlider.setValue((int) (doubleValue*(precisionScalar)));
        fDoubleSlider.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());
    }

    public AccessibleContext getAccessibleContext(Component component) {
        return fDoubleSlider.getAccessibleContext();
    }

}
