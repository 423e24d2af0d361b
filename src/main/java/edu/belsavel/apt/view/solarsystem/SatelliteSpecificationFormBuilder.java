/*
 * Lays out the form for a satellite's orbital elements. The semi-major axis comes first, followed
 * immediately by the epoch date and its time scale. Mean motion and mean longitude at that epoch
 * come next, then the angular elements, the two node and periapse rates, the parent body pole and
 * the equinox. Rows appear in the order of the calls.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * A form builder for entering satellite orbital elements.
 * 
 *
 *@param <T> The type of document element described by this form.
 */
public class SatelliteSpecificationFormBuilder<T extends SatelliteSpecification> extends DocumentModelFormBuilder<T> {

    public SatelliteSpecificationFormBuilder() {
        Cosi.completeInitialization(this, SatelliteSpecificationFormBuilder.class);
    }

    /**
     * Five columns: right-aligned labels, 5dlu gap, growing field column of at least 30dlu, 3dlu
     * gap, left-aligned trailing column of at least 10dlu.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("A (SemiMajor Axis, km)", -1000);
        // Here the epoch comes second, not last as in the other forms, so it sits before the mean
        // longitude row that refers to it.
        appendEditorAndLabel("Epoch (Osculation Date)", 1);
        appendFieldEditor("Epoch time scale", 1);
        appendFieldRow("N (Mean Motion, degrees/day)", -1000);
        appendFieldRow("L (Mean Longitude at EPOCH, degrees)", -1000);
        appendFieldRow("E (Eccentricity)", -1000);
        appendFieldRow("I (Inclination, degrees)", -1000);
        appendFieldRow("O (Longitude of Ascending Node, degrees)", -1000);
        appendFieldRow("W (Longitude of Periapse, degrees)", -1000);
        // Per-day rates for the node longitude (O) and the periapse (W) given above.
        appendFieldRow("Rate of Change of Longitude of Ascending Node (degrees/day)", -1000);
        appendFieldRow("Rate of Change of Periapse (degrees/day)", -1000);
        appendFieldRow("Position of Parent Body Pole", -1000);
        appendFieldRow("Equinox", -1000);
    }
}
