package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StSampleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Sample visit windows holding one SillyConstraintSchedulingWindows over the same dates.
 */
public class SillyVisitSchedulingWindows extends StSampleSchedulingWindows implements StVisitSchedulingWindows {

	// Instance Data
	StSchedulabilityAncillaryData[] fAncillaryData = new StSchedulabilityAncillaryData[0];
	/**
	 * @see #getConstraintsSchedulingWindows()
	 **/
	private Collection fConstraintsWindows = new Vector();
	/**
	 * The scheduling windows object needs to know which visit these scheduling windows are for.
	 * This makes it easy to get this information.
	 **/
	private VpVisit fVisit = null; // This is the StVisit, not the Workspace proposal visit.


	// Constructors
	public SillyVisitSchedulingWindows(VpVisit aVisit, Date aStartDate, Date anEndDate) {
		super(aStartDate, anEndDate);
		// setVisit is final and private, so calling it from the constructor cannot reach an
		// override.
		setVisit(aVisit);

		// Make one composite constraint windows
		SillyConstraintSchedulingWindows constWindows = new SillyConstraintSchedulingWindows(aStartDate, anEndDate);
		// The getter returns the live collection, so this add stores the constraint windows.
		getConstraintsSchedulingWindows().add(constWindows);
	}


	@Override
	public StSchedulabilityAncillaryData[] getAncillaryData() {
		// Returns a shallow copy, so callers cannot replace entries in fAncillaryData.
		StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i = 0; i < fAncillaryData.length; i++) {
			ancillaryData[i] = fAncillaryData[i];
		}

		return ancillaryData;
	}


	@Override
	public final Collection getConstraintsSchedulingWindows() {
		return fConstraintsWindows;
	}


	/**
	 * The VpVisit is returned as an StVisit.
	 */
	public final StVisit getVisit() {
		return fVisit;
	}


	private final void setVisit(VpVisit aVisit) {
		fVisit = aVisit;
	}

}
