/*
 * Constraint-level scheduling window whose begin/end span is held by the StSampleSchedulingWindows
 * base class. It pairs that span with a SillyConstraintDescription, an empty ancillary-data array
 * and no sub-constraints. SillyVisitSchedulingWindows creates one of these over the same span as
 * its visit window.
 */
package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StSampleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;

import java.util.Date;
import java.util.List;

public class SillyConstraintSchedulingWindows
extends StSampleSchedulingWindows
implements StConstraintSchedulingWindows
{
// Instance Data ***********************************************************************************

	StSchedulabilityAncillaryData[] fAncillaryData;		// Empty placeholder
	private StConstraintDescription fConstraintDescription;


// Initialization **********************************************************************************	
	
	public SillyConstraintSchedulingWindows(Date beginTime, Date endTime) {
		super(beginTime, endTime);
		// Both constructors set the same two fields, so the getters never see null for either
		// field.
		fAncillaryData = new StSchedulabilityAncillaryData[0];
		fConstraintDescription = new SillyConstraintDescription();
	}
	
	public SillyConstraintSchedulingWindows() {
		// The base class's default constructor sets the span here, since no times are given.
		fAncillaryData = new StSchedulabilityAncillaryData[0];
		fConstraintDescription = new SillyConstraintDescription();
	}
	
	
// STSchedulingWindows Interface ********************************************************************
	
	public StSchedulabilityAncillaryData[] getAncillaryData()
	{
		// Copies into a new array so that changes a caller makes to the result cannot reach
		// fAncillaryData; with the empty placeholder this returns a new zero-length array.
		StSchedulabilityAncillaryData[] result = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i=0; i<fAncillaryData.length; i++) {
			result[i] = fAncillaryData[i];
		}
		return result;
	}
	
	public StConstraintDescription getConstraintDescription()
	{ return fConstraintDescription; }

	/** No sub-constraints. */
	public List<StConstraintSchedulingWindows> getSubConstraints()
	{ return null; }

}
