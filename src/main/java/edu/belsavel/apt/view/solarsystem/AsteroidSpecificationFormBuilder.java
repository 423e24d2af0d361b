package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.FieldLabel;

/**
 * A form builder for entering asteroid orbital elements.
 * 
 *
 *@param <T> The type of document element described by this form.
 */
public class AsteroidSpecificationFormBuilder<T extends AsteroidSpecification> extends DocumentModelFormBuilder<T> {

    /** Label of the Horizons name row, the name the orbital elements are looked up under. */
    protected FieldLabel fHorizonsSearchLabel;

    /**
     * Cosi.completeInitialization is the last constructor step, after all of this class's own
     * setup.
     */
    public AsteroidSpecificationFormBuilder() {
        Cosi.completeInitialization(this, AsteroidSpecificationFormBuilder.class);
    }

    /**
     * Five FormLayout columns: a right-aligned label, a 5dlu gap, a field at least 30dlu wide that
     * takes spare width, a 3dlu gap, and a left-aligned column at least 10dlu wide.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref)";
    }

    /**
     * Rows appear in call order. The time scale uses appendFieldEditor, not a row of its own, so
     * it follows the epoch editor directly; keep the two calls together.
     */
    @Override
    protected void appendEditors() {
        appendFieldRow("Horizons Name", -1000);
        fHorizonsSearchLabel = getFieldLabel("Horizons Name");
        appendFieldRow("A (SemiMajor Axis, AU)", -1000);
        appendFieldRow("E (Eccentricity)", -1000);
        appendFieldRow("I (Inclination, degrees)", -1000);
        appendFieldRow("O (Longitude of Ascending Node, degrees)", -1000);
        appendFieldRow("W (ArgPerihelion, degrees)", -1000);
        appendFieldRow("M (Mean Anomaly, degrees)", -1000);
        appendFieldRow("Equinox", -1000);
        appendEditorAndLabel("Epoch (Osculation Date)", 1);
        appendFieldEditor("Epoch time scale", 1);
    }
}
