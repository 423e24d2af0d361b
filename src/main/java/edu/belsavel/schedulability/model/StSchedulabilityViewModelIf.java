/*
 * Adds getVisibilityModel to the overview's models; the property name constants and listener
 * methods are inherited unchanged.
 */
package edu.belsavel.schedulability.model;

/**
 * The models the schedulability view shows: those of the overview plus which nodes are visible.
 */
public interface StSchedulabilityViewModelIf extends StSchedOverviewModelIf {

    public StVisibilityModel getVisibilityModel();
}
