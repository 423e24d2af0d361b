package edu.belsavel.schedulability.model;

import java.util.List;

/*
 * An StBinaryConstraintSchedulingWindows instance contains schedulability results expressed in the form of a set
 *  of schedulability windows (i.e., periods of time during which the desired object is schedulable due to the
 *  specified constraint).The mapping between periods of time upon which the object is scheduled/unscheduled
 *  and schedulability results (in the form of a boolean) follows the rules specified by its parent class,
 *  StBinarySchedulingWindows.
 */

public class
	StBinaryConstraintSchedulingWindows
extends
	StBinarySchedulingWindows
implements
	StConstraintSchedulingWindows {

	/**
	 * This starts as an empty array, so getAncillaryData returns an empty array rather than null
	 * when the one-argument constructor is used.
	 */
	StSchedulabilityAncillaryData fAncillaryData[] = new StSchedulabilityAncillaryData[0];
	private StConstraintDescription fConstraint = null;
	/**
	 * This is null until setSubConstraints is called. The list is stored and returned as given,
	 * not copied.
	 */
	private List<StConstraintSchedulingWindows> fSubConstraints = null;

    public List<StConstraintSchedulingWindows> getSubConstraints() {
        return fSubConstraints;
    }

    public void setSubConstraints(List<StConstraintSchedulingWindows> constraints) {
        fSubConstraints = constraints;
    }

    /*
	 * @param constraint The constraint a description of which will accompany the constraint results actually stored
	 * 	within instances of this class.
	 * @throws StModelException If the constraint is null.
	 */
	public
		StBinaryConstraintSchedulingWindows(StConstraintDescription constraint)
	throws
		StModelException {
		super();
		// A null constraint is rejected here, so fConstraint is non-null in every constructed
		// instance.
		if (constraint == null) {
			throw new StModelException("Constraint cannot be null!");
		} else {
			fConstraint = constraint;
		}
	}

	/**
     * @param constraint The constraint a description of which will accompany the constraint results
     *     actually stored within instances of this class.
      * @throws StModelException If the constraint is null.
     * @param ancillaryData Additional data (useful for debugging), directly related to the
     *     constraint schedulability results that they accompany.
     */
    public
        StBinaryConstraintSchedulingWindows(StConstraintDescription constraint, StSchedulabilityAncillaryData ancillaryData[])
    throws
        StModelException {
        // ancillaryData must not be null: its length is read without a check. The array is copied,
        // but its elements are shared.
        this(constraint);
        fAncillaryData = new StSchedulabilityAncillaryData[ancillaryData.length];
        for (int i=0; i<ancillaryData.length; i++) {
            fAncillaryData[i] = ancillaryData[i];
        }
    }

    /**
	 * @return An array of additional data (useful for debugging), directly related to the schedulability
	 * 	results that it accompanies.
	 */
	public StSchedulabilityAncillaryData[] getAncillaryData() {
		StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i=0; i<fAncillaryData.length; i++) {
			ancillaryData[i] = fAncillaryData[i];
		}
		return ancillaryData;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StConstraintSchedulingWindows#getConstraintDescription()
	 */
	public StConstraintDescription getConstraintDescription() {
        // Returns a new description built from this one's name and requirement collections, so
        // changes to the result do not reach fConstraint. If that construction throws
        // StModelException, the error is printed and null is returned.
        StConstraintDescription constraint = null;
        try {
            constraint = new StConstraintDescription(
                fConstraint.getName(),
                fConstraint.getObserverRequirements(),
                fConstraint.getObservatoryRestrictions()
            );
        } catch (StModelException e) {
            e.printStackTrace();
            System.err.println("Schedulability Error: Binary Constraint Description Model Error ");
        }
		return constraint;
	}
}
