package edu.belsavel.schedulability.model;

import java.util.List;

/*
 * Implementations of objects of this interface are holders of schedulability windows of constraints.
 *  and descriptions of the constraints to which these schedulability windows are related.
 *  An object of this type is composed of the following:
 * <ul>
 * <li>A collection (possibly 0-sized) of schedulability windows.</li>
 * <li>A description of the constraint to which these schedulability windows are related.</li>
 * </ul>
 */

public interface StConstraintSchedulingWindows extends StSchedulingWindows {
    /**
     * @return An array of additional data (useful for debugging), directly related to the schedulability
     * 	results that it accompanies.
     */
    public abstract StSchedulabilityAncillaryData[] getAncillaryData();

    /**
     * @return A description of the constraint to which the stored schedulability windows are related.
     */
    public abstract StConstraintDescription getConstraintDescription();

    /**
     * Nested constraint results. StBinaryConstraintSchedulingWindows returns null until
     * setSubConstraints is called, so callers must allow for null.
     */
    public abstract List<StConstraintSchedulingWindows> getSubConstraints();

    /** The name of the constraint the windows belong to. */
    public default String getName() {
        return getConstraintDescription().getName();
    }

    /** The type of the constraint the windows belong to, or null when it has none. */
    public default String getType() {
        return getConstraintDescription().getType();
    }
}
