/*
 * Visit-level scheduling window that holds one visit, a begin/end span in the
 * StSampleSchedulingWindows base class, and a collection of constraint windows. SillyEngine builds
 * one per visit through makeSillyVisitWindows. The constructor fills the collection with a single
 * SillyConstraintSchedulingWindows that covers the same span.
 */
package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StSampleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class SillyVisitSchedulingWindows
extends StSampleSchedulingWindows
implements StVisitSchedulingWindows
{
// Instance Data ***********************************************************************************

	StSchedulabilityAncillaryData[] fAncillaryData;
	
	/**
	 * Raw Collection backed by a Vector; each element added by this class is an
	 * SillyConstraintSchedulingWindows.
	 */
	private Collection fConstraintsWindows;	// Collection<StConstraintSchedulingWindows>
	private VpVisit fVisit;
	
	
// Initialization **********************************************************************************
	
	public SillyVisitSchedulingWindows(VpVisit visit,
																		 Date beginTime,
																		 Date endTime)
	{
		super(beginTime, endTime);
		fAncillaryData = new StSchedulabilityAncillaryData[0];
		fConstraintsWindows = new Vector();
		// Cleared first and then set through the private setter, so the visit is stored in one
		// place only.
		fVisit = null;
		
		setVisit(visit);
		// Must run after fConstraintsWindows is assigned; otherwise the getter returns null and
		// add throws a NullPointerException.
		getConstraintsSchedulingWindows().add(new SillyConstraintSchedulingWindows(beginTime, endTime));
	}
	
// STSchedulingWindows Interface *******************************************************************
	
	public StSchedulabilityAncillaryData[] getAncillaryData()
	{
		// Returns a copy, unlike getConstraintsSchedulingWindows, so callers cannot alter the
		// stored array.
		StSchedulabilityAncillaryData[] result = new StSchedulabilityAncillaryData[fAncillaryData.length];
		for (int i=0; i<fAncillaryData.length; i++) {
			result[i] = fAncillaryData[i];
		}
		return result;
	}
	
	/**
	 * Returns the live collection, not a copy, so anything a caller adds or removes changes this
	 * window's constraints.
	 */
	public final Collection getConstraintsSchedulingWindows()
	{ return fConstraintsWindows; }
	
	/**
	 * Returns the VpVisit given to the constructor as its StVisit type.
	 */
	public final StVisit getVisit()
	{ return fVisit; }
	

// Getters and Setters *****************************************************************************
	
	private final void setVisit(VpVisit visit)
	{ fVisit = visit; }

}
