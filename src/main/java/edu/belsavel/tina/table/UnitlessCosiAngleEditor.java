/*
 * Angle editor that hides its units control, for fields that allow at most one unit.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiAngleField;

import java.awt.Component;
import java.awt.Dimension;

import javax.accessibility.AccessibleContext;

public class UnitlessCosiAngleEditor extends CosiAngleEditor {

    @Override
    protected void addUnits() {
        if (fField.get() == null) {
            return;
        }
        // With several legal units, the user would have no visible way to choose one, so that
        // setup is rejected.
        if (((CosiAngleField) fField.get()).getLegalUnitsSet().size() > 1) {
            throw new IllegalStateException("Unitless editor should not be used when more than one option for units is available.");
        }
        // A zero width keeps the units component in the layout at its normal height but gives it
        // no horizontal space.
        fUnits.setPreferredSize(new Dimension(0, fUnits.getPreferredSize().height));
    }

    public UnitlessCosiAngleEditor() {
        Cosi.completeInitialization(this, UnitlessCosiAngleEditor.class);
    }

    @Override
    public AccessibleContext getAccessibleContext(Component component) {
        // Returns the units component's accessibility context, whatever component is passed in.
        return fUnits.getAccessibleContext();
    }
}
