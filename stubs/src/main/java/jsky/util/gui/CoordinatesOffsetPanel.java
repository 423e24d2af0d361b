/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * fields for a sky offset: RA and Dec numbers and a units box (arcsec, arcmin, degrees). */
package jsky.util.gui;

import jsky.science.CoordinatesOffset;

import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CoordinatesOffsetPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String[] UNITS = {"arcsec", "arcmin", "degrees"};
    private static final double[] DEGREES_PER_UNIT = {1.0 / 3600.0, 1.0 / 60.0, 1.0};

    private final JTextField fRaField = new JTextField(8);
    private final JTextField fDecField = new JTextField(8);
    private final JComboBox<String> fUnitsBox = new JComboBox<>(UNITS);

    public CoordinatesOffsetPanel() {
        super(new GridLayout(1, 3));
        add(fRaField);
        add(fDecField);
        add(fUnitsBox);
    }

    private double degreesPerUnit() {
        return DEGREES_PER_UNIT[Math.max(0, fUnitsBox.getSelectedIndex())];
    }

    /** Shows the offset in the units selected (empty fields for null). */
    public void setCoordinatesOffset(CoordinatesOffset offset) {
        fRaField.setText(offset == null ? "" : String.format(Locale.US, "%.4f", offset.getRa() / degreesPerUnit()));
        fDecField.setText(offset == null ? "" : String.format(Locale.US, "%.4f", offset.getDec() / degreesPerUnit()));
    }

    /** The offset shown, or null unless both fields hold numbers. */
    public CoordinatesOffset getCoordinatesOffset() {
        try {
            return new CoordinatesOffset(Double.parseDouble(fRaField.getText().trim()) * degreesPerUnit(),
                    Double.parseDouble(fDecField.getText().trim()) * degreesPerUnit());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
