/*
 * Read side of the three overview models, plus property change listener registration for when one
 * of them is replaced. The three String constants are the property names carried by those events.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.vis.RangeModel;

import java.beans.PropertyChangeListener;

/**
 * The models an overview of the schedulability display shows: the display-visit schedulability
 * model, the selection and the displayed time range. Replacing one of them fires a property change
 * named after it.
 */
public interface StSchedOverviewModelIf {

    /**
     * intern() returns the canonical String instance, so listeners may compare an event's property
     * name with these constants by == as well as by equals.
     */
    public static final String SCHEDULABILITY_MODEL = "schedulabilityModel".intern();
    public static final String SELECTION_MODEL = "selectionModel".intern();
    public static final String RANGE_MODEL = "rangeModel".intern();

    public StDisplayVisitSchedulabilityModel getSchedulabilityModel();

    public StMultiSelectionModel getSelectionModel();

    public RangeModel getRangeModel();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
