/*
 * Lays out the form for a position given as a radius in arcseconds and a position angle from a
 * reference axis, followed by per-day rates for the radius and the angle, and then the epoch date
 * with its time scale. Every row is appended in display order.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * A form builder for entering position angle coordinates.
 * 
 *
 *@param <T> The type of document element described by this form.
 */
public class PositionAngleSpecificationFormBuilder<T extends PositionAngleSpecification> extends DocumentModelFormBuilder<T> {

    public PositionAngleSpecificationFormBuilder() {
        Cosi.completeInitialization(this, PositionAngleSpecificationFormBuilder.class);
    }

    /**
     * Label column right-aligned, field column growing from at least 30dlu, trailing column
     * left-aligned at least 10dlu, with 5dlu and 3dlu gaps between them.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Radius (arcsec)", -1000);
        appendFieldRow("Position Angle (degrees)", -1000);
        // The label lists NORTH and SUN as the reference axis choices shown to the user.
        appendFieldRow("Reference Axis (NORTH, SUN)", -1000);
        appendFieldRow("Radius Rate Changes (arcsec/day)", -1000);
        appendFieldRow("Angle Rate Changes (degrees/day)", -1000);
        // The epoch date and then its time scale; these two calls stay together.
        appendEditorAndLabel("Epoch (Osculation Date)", 1);
        appendFieldEditor("Epoch time scale", 1);
    }
}
