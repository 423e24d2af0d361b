/*
 * Pairs the scheduling windows inherited from StDoubleSchedulingWindows with the constraint
 * description passed to the constructor, and adds ancillary data (an empty array unless the
 * package-visible field is replaced) plus a null sub-constraint list.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;

import java.util.List;

/**
 * Mock constraint windows object.
 */

class SampleConstraintWindows extends StDoubleSchedulingWindows implements StConstraintSchedulingWindows {

    // -+-+-+- DATA -+-+-+-

    StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
    /**
     * Set only by the constructor, which stores the argument unchecked, so a null argument makes
     * getConstraintDescription return null.
     */
    private StConstraintDescription fDescription = null;

    /**
     * Constructor -- requires a StConstraintDescription argument specifying the source of the StConstraintSchedulingWindows.
     */
    public SampleConstraintWindows(StConstraintDescription aDescription) {
        super();

        // Set the fields
        fDescription = aDescription;
    }

    public StSchedulabilityAncillaryData[] getAncillaryData() {
        // Returns a fresh array holding the same element references, so callers can reorder or
        // overwrite entries without changing fAncillaryData; the default empty field gives an
        // empty array, not null.
        StSchedulabilityAncillaryData[] seat = new StSchedulabilityAncillaryData[fAncillaryData.length];
        for (int i = 0; i < fAncillaryData.length; i++) {
            seat[i] = fAncillaryData[i];
        }
        return seat;
    }

    public StConstraintDescription getConstraintDescription() {
        return fDescription;
    }

    /**
     * A mock has no sub-constraints.
     */
    public List<StConstraintSchedulingWindows> getSubConstraints() {
        // Callers get null rather than an empty list and must check before iterating.
        return null;
    }

}
