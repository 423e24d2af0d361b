package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.util.CompositeTimeline;
import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.TimelineOps;

import java.util.ArrayList;

/**
 * Timeline for one display visit; its own intervals come from the caller or are merged from the
 * lower-level timelines, and only intervals at least as long as the visit are kept as selectable.
 */
public class StDisplayVisitTimeline extends StateTimeline implements CompositeTimeline {

	private static final long serialVersionUID = 1L;

	private StDisplayVisit fDisplayVisit;
	private ArrayList /* StateTimeline */ fLowerLevel;
	private ArrayList /* TimeInterval */ fSelectables;

	/**
	 * Just calls the generalized super class with the given parameters.
	 */
	public StDisplayVisitTimeline(StDisplayVisit displayVisit, TimeRange range, TimeInterval[] intervals, String nomenclature,
			String units, ArrayList lowerLevel) {
		super(range, intervals, nomenclature, units);
		fDisplayVisit = displayVisit;
		fLowerLevel = lowerLevel;
		// Must run after the intervals are set, since it filters getIntervals() against the visit
		// duration.
		initSelectableIntervals();
	}

	/**
	 * Creates a timeline using the lower level timelines. The timeline itself is a
	 * composite timeline of all the lower levels.
	 */
	public StDisplayVisitTimeline(StDisplayVisit displayVisit, String nomenclature, String units, ArrayList lowerLevel) {
		// Starts with no intervals; they and the range are replaced below once the lower levels
		// are merged.
		super(new TimeInterval[0], nomenclature, units);
		fDisplayVisit = displayVisit;
		fLowerLevel = lowerLevel;

		// Merge all lower level timelines with equal weights
		int numLower = fLowerLevel.size();
		StateTimeline[] watchedTimelines = new StateTimeline[numLower];
		double[] weights = new double[numLower];

		// Every entry of lowerLevel is cast to StateTimeline, so any other element type fails here
		// with a ClassCastException.
		for (int lowerIdx = 0; lowerIdx < watchedTimelines.length; lowerIdx++) {
			watchedTimelines[lowerIdx] = (StateTimeline) fLowerLevel.get(lowerIdx);
			weights[lowerIdx] = 1.0d;
		}

		// With no lower levels there is nothing to merge, so the timeline stays empty and takes
		// the visit's own range instead.
		if (watchedTimelines.length > 0) {
			StateTimeline mergedVisibilityTimeline = TimelineOps.mergeTimelines(watchedTimelines, weights);
			setTimeIntervals(TimelineOps.convertFromList(mergedVisibilityTimeline.getIntervals()));
			setRange(mergedVisibilityTimeline.getRange());
		} else {
			setRange(displayVisit.getTimeRange());
		}

		// Runs last so the filter sees the merged intervals rather than the empty initial array.
		initSelectableIntervals();

	}

	public StDisplayVisit getDisplayVisit() {
		return fDisplayVisit;
	}

	public ArrayList getLowerLevel() {
		return fLowerLevel;
	}

	/**
	 * Initializes the set of intervals that are selectable: those intervals
	 * which are greater than or equal to the duration of the visit.
	 */
	public void initSelectableIntervals() {
		ArrayList selectable = new ArrayList();
		ArrayList intervals = getIntervals();
		for (int idx = 0; idx < intervals.size(); idx++) {
			TimeInterval interval = (TimeInterval) intervals.get(idx);
			// record only those intervals which are of suitable duration
			if (interval.getDuration() >= fDisplayVisit.getDuration()) {
				selectable.add(interval);
			}
		}
		// Replaces the list wholesale, so calling again after the intervals change rebuilds it
		// from scratch.
		fSelectables = selectable;
	}

	/**
	 * Returns the set of intervals that are selectable.
	 */
	public ArrayList getSelectableIntervals() {
		return fSelectables;
	}

}
