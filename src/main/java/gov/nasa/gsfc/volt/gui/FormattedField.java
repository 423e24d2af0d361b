/*
 * Abstract JTextField base in which each subclass registers its own preference listener and
 * reparses its text whenever focus is lost.
 */
package gov.nasa.gsfc.volt.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * <p>Title: FormattedField</p>
 * <p>Description: Base class for display, validation of formatted 
 * <code>JTextField</code>  (e.g. <code>Date</code>, <code>Time</code>,
 * <code>double</code>, <code>int</code>).</p>
 */
public abstract class FormattedField extends JTextField {
    public static final String GENERAL_PREFERENCES = "General";

    public FormattedField(int numColumns) {
        super(numColumns);
        initField();
        // initField and updateComponent are overridable and run here, before any subclass field
        // initializers, so overrides must not rely on subclass fields being set yet.
        updateComponent();
    }

    public FormattedField(int numColumns, String format) {
        this(numColumns);
        // This setText reaches any subclass override, which may parse the text at once.
        setText(format);
    }

    public void initField() {
        addPreferenceListener();
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateComponent();
            }
        });
    }

    protected abstract void updateComponent();
    protected abstract void addPreferenceListener();
    public abstract String getToolTipText(MouseEvent event);
}
