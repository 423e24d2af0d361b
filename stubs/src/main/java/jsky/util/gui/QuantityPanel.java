/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a field for a quantity: a number and a units box. The quantity class needs a public
 * (double, String units) constructor. */
package jsky.util.gui;

import jsky.science.Quantity;

import java.awt.BorderLayout;
import java.lang.reflect.Constructor;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QuantityPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Constructor<? extends Quantity> fMaker;
    private final JTextField fValueField = new JTextField(8);
    private final JComboBox<String> fUnitsBox = new JComboBox<>();
    private int fDecs = 2;

    public QuantityPanel(Class<? extends Quantity> quantityClass) {
        super(new BorderLayout());
        try {
            fMaker = quantityClass.getConstructor(double.class, String.class);
            for (String units : fMaker.newInstance(0.0, null).getUnitFactors().keySet()) {
                fUnitsBox.addItem(units);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(quantityClass + " has no (double, String) constructor", e);
        }
        add(fValueField, BorderLayout.CENTER);
        add(fUnitsBox, BorderLayout.EAST);
    }

    /** Decimals shown in the number field. */
    public void setDecs(int decs) {
        fDecs = decs;
    }

    /** Shows the quantity in the units selected (nothing for null). */
    public void setQuantity(Quantity quantity) {
        fValueField.setText(quantity == null ? ""
                : String.format(Locale.US, "%." + fDecs + "f", quantity.getValue((String) fUnitsBox.getSelectedItem())));
    }

    /** The quantity shown, or null if the number field holds no number. */
    public Quantity getQuantity() {
        try {
            return fMaker.newInstance(Double.parseDouble(fValueField.getText().trim()), fUnitsBox.getSelectedItem());
        } catch (NumberFormatException | ReflectiveOperationException e) {
            return null;
        }
    }
}
