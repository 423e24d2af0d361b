package edu.belsavel.util.view;

import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label and a text field in one panel. When the user commits a new text (Enter, or leaving the
 * field), the listener given at construction gets a property change event with the old and new
 * text. The label can also be taken out and placed elsewhere (see {@link #getLabel}).
 */
public class LabeledTextField extends JPanel {

    public static final String VALUE_PROPERTY = "Value";

    private final JLabel fLabel;
    private final JTextField fField;
    private final PropertyChangeListener fListener;
    private String fValue = "";

    public LabeledTextField(String label, int columns, PropertyChangeListener listener) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        fLabel = new JLabel(label);
        fField = new JTextField(columns);
        fListener = listener;
        add(fLabel);
        add(fField);
        fField.addActionListener(e -> commit());
        fField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
    }

    private void commit() {
        String text = fField.getText();
        if (!text.equals(fValue)) {
            String old = fValue;
            fValue = text;
            if (fListener != null) {
                fListener.propertyChange(new PropertyChangeEvent(this, VALUE_PROPERTY, old, text));
            }
        }
    }

    public JLabel getLabel() {
        return fLabel;
    }

    /** Shows the value (as set by the program; the listener is not told). */
    public void setValue(String value) {
        fValue = (value == null) ? "" : value;
        fField.setText(fValue);
    }

    public void setEditable(boolean editable) {
        fField.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fLabel.setEnabled(enabled);
        fField.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        if (fField != null) {
            fField.setToolTipText(text);
        }
    }
}
