/*
 * Typed list of StSchedulingWindow objects that rethrows bad index access as StModelException and
 * can merge neighbouring nonzero windows into time ranges.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.TypedListAdapter;

import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class StSchedulingWindowList extends TypedListAdapter {

	public StSchedulingWindowList() {
		super(StSchedulingWindow.class);
	}

	public final StSchedulingWindow getWindow (int index) throws StModelException {
		StSchedulingWindow value = null;
		try {
			value = (StSchedulingWindow)getBackingList().get(index);
		}
		catch (IndexOutOfBoundsException e) {
			throw new StModelException("Index out of bounds: " + e.getMessage());
		}

		return value;
	}

	public String toString() {
		return getBackingCollection().toString();
	}
	
	public Collection<StSchedulingWindow> getWindowCollection() {
		return getBackingCollection();
	}
	
	/**
	 * Every element must be a StDoubleSchedulingWindow with a Double value. Zero windows are
	 * dropped, and each run of nonzero windows that start exactly where the previous one ends
	 * becomes one TimeRange. For example, values 1 [0,5), 2 [5,8), 0 [8,9), 3 [9,12) give [0,8)
	 * and [9,12).
	 */
	public Collection getNonZeroWindowCollection() {
		Vector windows = new Vector();
		Iterator windowIt = getBackingCollection().iterator();
		StSchedulingWindow currWin = null;
		StSchedulingWindow pending = null;
		// pending holds the window that broke a run, so the next pass examines it instead of
		// skipping it.
		while (pending != null || windowIt.hasNext()) {
			currWin = (pending != null) ? pending : (StSchedulingWindow) windowIt.next();
			pending = null;
			if (((Double) ((StDoubleSchedulingWindow) currWin).getSchedulingValue()).doubleValue() != 0) {
				//current is nonZero, 
				//extend it by following nonzero windows that start where it ends, then add it to windows
				TimeRange tr = ((StDoubleSchedulingWindow) currWin).toTimeRange();
				StSchedulingWindow sw; 
				while (windowIt.hasNext()) {
					sw = (StSchedulingWindow) windowIt.next();
					if (((Double) ((StDoubleSchedulingWindow) sw).getSchedulingValue()).doubleValue() != 0 &&
							tr.getEndTime().equals(sw.getStartingDate())) {
						tr.setEndTime(sw.getEndingDate());
					} else {
						pending = sw;
						break;
					}
				}
				windows.add(tr);
			}
		}
		return windows;
	
	}
}
