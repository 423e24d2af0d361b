/*
 * Holds one constraint description together with an array of ancillary data and an optional list
 * of sub-constraints. The constructors reject a null constraint and copy the ancillary array, and
 * the getter hands out a new copy on each call. Because both copies are shallow, the array slots
 * are private but the elements are shared. getConstraintDescription builds a new plain description
 * from the name, observer requirements and observatory restrictions, and getType still reads the
 * stored original.
 */
package edu.belsavel.schedulability.model;

import java.util.List;

public class StDoubleConstraintSchedulingWindows extends StDoubleSchedulingWindows implements StConstraintSchedulingWindows {

	/**
	 * Starts as an empty array, so getAncillaryData returns a zero-length copy when the
	 * one-argument constructor was used.
	 */
	StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
	private StConstraintDescription fConstraint = null;
	
	/**
	 * Stays null until setSubConstraints is called; the getter and setter pass the list reference
	 * through unchanged.
	 */
	private List<StConstraintSchedulingWindows> fSubConstraints = null;
	
	public List<StConstraintSchedulingWindows> getSubConstraints() {
		return fSubConstraints;
	}

	public void setSubConstraints(List<StConstraintSchedulingWindows> subConstraints) {
		fSubConstraints = subConstraints;
	}
	
	
	public StDoubleConstraintSchedulingWindows(StConstraintDescription constraint) throws StModelException {
		if (constraint == null) {
			throw new  StModelException("Constraint cannot be null!");
		}
		fConstraint = constraint;

	}

	public StDoubleConstraintSchedulingWindows(StConstraintDescription constraint, StSchedulabilityAncillaryData[]
	                                                         ancillaryData) throws StModelException {
		this(constraint);
		// Copies the slots into a new array, so later writes to the caller's array do not reach
		// this object; a null array fails on its length.
		fAncillaryData = new StSchedulabilityAncillaryData[ancillaryData.length];
		for (int i = 0; i < ancillaryData.length; ++i) {
			fAncillaryData[i] = ancillaryData[i]; 
		}
	}

	public StSchedulabilityAncillaryData[] getAncillaryData() {
		// Each call builds a fresh array, so writing into the result leaves fAncillaryData
		// unchanged.
		StSchedulabilityAncillaryData[] copyAncilliaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i = 0; i < fAncillaryData.length; ++i) {
			copyAncilliaryData[i] = fAncillaryData[i];
		}
		return copyAncilliaryData;
	}
	
	public StConstraintDescription getConstraintDescription() {
		// For this specific set of data, just return a normal constraint object and discard
		// anything specific to this subclass.
		StConstraintDescription constraintDescription = null;
		// When the constructor throws StModelException, the error is logged to stderr and null is
		// returned, so callers may receive null.
		try {
			constraintDescription = new StConstraintDescription(fConstraint.getName(), fConstraint.getObserverRequirements(), fConstraint.getObservatoryRestrictions());		
		} catch (StModelException e) {
			e.printStackTrace();
			System.err.println("Schedulability Error: Double Constraint Description Model Error ");
		}
		return constraintDescription;
	}

	/** The type of the constraint, which the copy getConstraintDescription makes does not keep. */
	@Override
	public String getType() {
		return fConstraint.getType();
	}

}
