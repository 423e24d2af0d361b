/*
 * Recolours its foreground after every document change. A document listener calls updateColor,
 * which treats the text as valid when it is blank or when it parses through getValue. The normal
 * colour can be changed and is applied at once; the error colour stays red.
 */
package gov.nasa.gsfc.util.gui;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field for a floating point number: its text is shown in the normal colour while it
 * reads as a number and in red otherwise.
 */
public class JTextFieldDouble extends JTextField {

    private Color fNormalColor = Color.black;
    private Color fErrorColor = Color.red;

    public JTextFieldDouble() {
        super();
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateColor();
            }

            public void removeUpdate(DocumentEvent e) {
                updateColor();
            }

            public void changedUpdate(DocumentEvent e) {
                updateColor();
            }
        });
    }

    /** The colour of text that reads as a number. */
    public void setNormalColor(Color color) {
        fNormalColor = color;
        // Applied at once, so text already shown takes the new colour without waiting for an edit.
        updateColor();
    }

    public void setText(Double value) {
        // null clears the field; a number goes through Double.toString, so 2.5 shows as "2.5" and
        // 1e10 as "1.0E10".
        setText(value == null ? "" : value.toString());
    }

    /** The number shown, or null when the text is empty or not a number. */
    public Double getValue() {
        try {
            // The text is trimmed, so " 4 " gives 4.0. Double.valueOf also accepts forms such as
            // 1e3, NaN and Infinity, while empty text or "1.2.3" throws and gives null.
            return Double.valueOf(getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void updateColor() {
        // Blank text is shown in the normal colour, although getValue returns null for it.
        boolean valid = getText().trim().isEmpty() || getValue() != null;
        setForeground(valid ? fNormalColor : fErrorColor);
    }
}
