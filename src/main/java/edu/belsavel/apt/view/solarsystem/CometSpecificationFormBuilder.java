package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.FieldLabel;

/**
 * A form builder for entering comet orbital elements.
 * 
 *
 *@param <T> The type of document element described by this form.
 */
public class CometSpecificationFormBuilder<T extends CometSpecification> extends DocumentModelFormBuilder<T> {

    /** Label of the Horizons name row, the name the orbital elements are looked up under. */
    protected FieldLabel fHorizonsSearchLabel;

    /**
     * Cosi.completeInitialization is the last constructor step, after all of this class's own
     * setup.
     */
    public CometSpecificationFormBuilder() {
        Cosi.completeInitialization(this, CometSpecificationFormBuilder.class);
    }

    /**
     * Same five-column FormLayout as the other solar-system forms: label, 5dlu gap, growing field,
     * 3dlu gap, trailing column.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref)";
    }

    /**
     * Rows appear in call order. Each time scale follows its own date editor (perihelion time,
     * then epoch), so keep each pair adjacent. A1 to A3 come next, then the model's other fields
     * (Horizons and non-gravitational).
     */
    @Override
    protected void appendEditors() {
        appendFieldRow("Horizons Name", -1000);
        fHorizonsSearchLabel = getFieldLabel("Horizons Name");
        appendFieldRow("Q (Perihelion, AU)", -1000);
        appendFieldRow("E (Eccentricity)", -1000);
        appendFieldRow("I (Inclination, degrees)", -1000);
        appendFieldRow("O (Longitude of Ascending Node, degrees)", -1000);
        appendFieldRow("W (ArgPerihelion, degrees)", -1000);
        appendEditorAndLabel("T (Time of Perihelion)", 1);
        appendFieldEditor("T time scale", 1);
        appendFieldRow("Equinox", -1000);
        appendEditorAndLabel("Epoch (Osculation Date)", 1);
        appendFieldEditor("Epoch time scale", 1);
        appendFieldRow("A1 (Radial Nongravity Acceleration, AU/day^2)", -1000);
        appendFieldRow("A2 (Velocity Vector Acceleration, AU/day^2)", -1000);
        appendFieldRow("A3 (Acceleration Perpendicular to A1&A2, AU/day^2)", -1000);
        appendOtherEditors();
    }
}
