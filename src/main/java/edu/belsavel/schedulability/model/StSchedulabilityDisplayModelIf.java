/*
 * Adds a setter for the schedulability model and a public clone to the view models, so a display
 * model can be copied for another display.
 */
package edu.belsavel.schedulability.model;

/**
 * All the models of a schedulability display; a copy can be made for a new display.
 */
public interface StSchedulabilityDisplayModelIf extends StSchedulabilityViewModelIf, Cloneable {

    public void setSchedulabilityModel(StDisplayVisitSchedulabilityModel model);

    public Object clone();
}
