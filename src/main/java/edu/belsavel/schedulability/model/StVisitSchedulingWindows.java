/*
 * Extends the window sequence with its owning visit, the per-constraint windows, and ancillary
 * data, so callers can trace a visit's result back to each constraint.
 */
package edu.belsavel.schedulability.model;

import java.util.Collection;

/**
 * The scheduling windows of a visit, with the scheduling windows of each constraint they were
 * computed from.
 */
public interface StVisitSchedulingWindows extends StSchedulingWindows {

    /**
     * @return An array of additional data (useful for debugging), directly related to the
     *     schedulability results that it accompanies.
     */
    public StSchedulabilityAncillaryData[] getAncillaryData();

    /**
     * @return The StConstraintSchedulingWindows of the visit's constraints.
     */
    public Collection<StConstraintSchedulingWindows> getConstraintsSchedulingWindows();

    public StVisit getVisit();
}
