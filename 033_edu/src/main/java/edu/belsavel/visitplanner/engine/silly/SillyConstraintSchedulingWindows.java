/*
 * Constraint scheduling windows spanning the given dates, with no ancillary data and a fixed
 * constraint description.
 */
package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StSampleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;

import java.util.Date;

public class SillyConstraintSchedulingWindows extends StSampleSchedulingWindows implements StConstraintSchedulingWindows {

	// Instance Data
	StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
	/**
	 * Each instance gets its own description object, created along with the instance.
	 */
	private StConstraintDescription fConstraintDescription = new SillyConstraintDescription();

	// Constructors 
	public SillyConstraintSchedulingWindows(Date aStartDate, Date anEndDate) {
		super(aStartDate, anEndDate);
	}


	public SillyConstraintSchedulingWindows() {
	}


	@Override
	public StSchedulabilityAncillaryData[] getAncillaryData() {
		// A new array of the same length is built on each call, so changing the result leaves the
		// field untouched; with the field's initial empty array, the result has length zero.
		StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i = 0; i < fAncillaryData.length; i++) {
			ancillaryData[i] = fAncillaryData[i];
		}

		return ancillaryData;
	}


	@Override
	public StConstraintDescription getConstraintDescription() {
		return fConstraintDescription;
	}
}
