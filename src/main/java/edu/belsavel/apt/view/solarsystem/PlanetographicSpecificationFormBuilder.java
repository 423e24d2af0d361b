/*
 * Lays out the form for a planetographic position: longitude, latitude and altitude, then the
 * per-day rate of change of each, then the epoch date and its time scale. It matches the
 * planetocentric layout except that altitude takes the place of radius, in both the value row and
 * the rate row.
 */
package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

/**
 * A form builder for entering planetographic coordinates.
 * 
 *
 *@param <T> The type of document element described by this form.
 */
public class PlanetographicSpecificationFormBuilder<T extends PlanetographicSpecification> extends DocumentModelFormBuilder<T> {

    public PlanetographicSpecificationFormBuilder() {
        Cosi.completeInitialization(this, PlanetographicSpecificationFormBuilder.class);
    }

    /**
     * Right-aligned labels, a growable field column at least 30dlu wide, and a left-aligned
     * trailing column at least 10dlu wide, separated by 5dlu and 3dlu gaps.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Longitude (degrees)", -1000);
        appendFieldRow("Latitude (degrees)", -1000);
        appendFieldRow("Altitude (km)", -1000);
        appendFieldRow("Longitude Rate Changes (degrees/day)", -1000);
        appendFieldRow("Latitude Rate Changes (degrees/day)", -1000);
        appendFieldRow("Altitude Rate Changes (km/day)", -1000);
        // The date editor and the time scale editor that follows it form one pair; moving either
        // one apart from the other splits the epoch input.
        appendEditorAndLabel("Epoch (Osculation Date)", 1);
        appendFieldEditor("Epoch time scale", 1);
    }
}
