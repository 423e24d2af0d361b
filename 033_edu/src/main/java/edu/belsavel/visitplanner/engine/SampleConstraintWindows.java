package edu.belsavel.visitplanner.engine;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;

/**
 * <p>
 * This is just an StSchedulingWindows class that applies to a constraint.
 */
class SampleConstraintWindows extends StDoubleSchedulingWindows
        implements StConstraintSchedulingWindows {


    /**
     * Starts empty, so getAncillaryData returns an empty array unless this field is replaced.
     */
    StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];

    private StConstraintDescription fDescription = null;

    public SampleConstraintWindows(StConstraintDescription descr) {

        // Stored as given; a null description is returned unchanged.
        fDescription = descr;

    }

    /**
     * This is just an example implementation.  It returns a copy of the
     * ancillary data.
     */
    @Override
    public StSchedulabilityAncillaryData[] getAncillaryData() {

        // A new array on each call, so callers can't replace entries here; the data objects
        // themselves are shared.
        StSchedulabilityAncillaryData[] retData = new StSchedulabilityAncillaryData[fAncillaryData.length];
        for (int dCtr = 0; dCtr < fAncillaryData.length; dCtr++) {

            retData[dCtr] = fAncillaryData[dCtr];

        }

        return retData;

    }

    /**
     * <p>
     * The {@code StConstraintDescription} of the constraint for which these
     * windows have been calculated.
     */
    @Override
    public StConstraintDescription getConstraintDescription() {

        return fDescription;

    }




} // end class SampleConstraintWindows
