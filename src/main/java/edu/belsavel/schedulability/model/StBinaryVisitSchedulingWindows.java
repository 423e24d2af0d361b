package edu.belsavel.schedulability.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * An StBinaryVisitSchedulingWindows instance contains schedulability results expressed in the form of a set
 *  of schedulability windows (i.e., periods of time during which the desired object is schedulable due to the
 *  specified visit). The mapping between periods of time upon which the object is scheduled/unscheduled
 *  and schedulability results (in the form of a boolean) follows the rules specified by its parent class,
 *  StBinarySchedulingWindows.
 */

public class StBinaryVisitSchedulingWindows
	extends StBinarySchedulingWindows
	implements StVisitSchedulingWindows {

	/**
	 * An empty default means getAncillaryData never returns null when the two-argument constructor
	 * is used.
	 */
	StSchedulabilityAncillaryData fAncillaryData[] = new StSchedulabilityAncillaryData[0];
	private List fConstraintsWindows = null;
	private StVisit fVisit = null;

	/**
	 * @param visit The visit a description of which will accompany the visit results actually stored
	 * 	within instances of this class.
	 * @param constraintWindows The constraint schedulability results to be stored within this object.
	 */
	public StBinaryVisitSchedulingWindows(StVisit visit, Collection constraintWindows) {
		super();
		fVisit = visit;
		// constraintWindows must not be null. Its elements are copied into a new Vector, so later
		// changes to the caller's collection are not seen here.
		fConstraintsWindows = new Vector();
        Iterator i = constraintWindows.iterator();
        while (i.hasNext()) {
            fConstraintsWindows.add(i.next());
        }
	}

	/**
	 * @param visit The visit a description of which will accompany the visit results actually stored
	 * 	within instances of this class.
	 * @param constraintWindows The constraint schedulability results to be stored within this object.
	 * @param ancillaryData Additional data (useful for debugging), directly related to the
	 * 	schedulability results that it accompanies.
	 */
	public StBinaryVisitSchedulingWindows(StVisit visit, Collection constraintWindows, StSchedulabilityAncillaryData ancillaryData[]) {
		this(visit, constraintWindows);
		// ancillaryData must not be null: its length is read without a check.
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
	 * @see edu.belsavel.schedulability.model.StVisitSchedulingWindows#getConstraintsSchedulingWindows()
	 */
	public final Collection getConstraintsSchedulingWindows() {
        // Returns a fresh Vector on each call, so callers can change it without affecting this
        // object. The window objects inside are shared.
        Collection collection = new Vector();
        Iterator i = fConstraintsWindows.iterator();
        while (i.hasNext()) {
            collection.add(i.next());
        }
        return collection;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StVisitSchedulingWindows#getVisit()
	 */
	public final StVisit getVisit() {
		return fVisit;
	}
}
