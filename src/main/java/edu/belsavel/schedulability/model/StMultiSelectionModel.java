package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.event.SelectionEvent;
import gov.nasa.gsfc.volt.event.SelectionListener;
import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds, per display visit, a Vector of selected time ranges, and notifies every selection
 * listener after each change.
 */
public class StMultiSelectionModel implements StSelectionModel {



	/**
	 * A visit with no entry has no selection. A visit whose Vector has been emptied still has an
	 * entry, so it still counts in isSelectionEmpty and getDisplayVisits.
	 */
	private Map<StDisplayVisit, Vector<TimeRange>> fSelectionMap =
		new HashMap<StDisplayVisit, Vector<TimeRange>>();
	/**
	 * Add and remove replace this list with an altered copy. A dispatch loop keeps the list it
	 * started with, even if a listener registers or unregisters during notification.
	 */
	private ArrayList<SelectionListener> fSelectionListeners = new ArrayList<SelectionListener>();

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#selectTimeRange(edu.belsavel.schedulability.model.StDisplayVisit, gov.nasa.gsfc.volt.util.TimeRange)
	 */
	public void selectTimeRange(StDisplayVisit displayVisit, TimeRange range) {

		// Ranges are appended in call order and duplicates are kept.
		Vector<TimeRange> interval = fSelectionMap.get(displayVisit);
		if (interval == null) {
			interval = new Vector<TimeRange>(1);
			interval.add(range);
		}
		else {
			interval.add(range);
		}

		// Storing the Vector again only matters when it was just created; an existing Vector was
		// already changed in place.
		fSelectionMap.put(displayVisit, interval);
		fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#unselectTimeRange(edu.belsavel.schedulability.model.StDisplayVisit)
	 */
	public void unselectTimeRange(StDisplayVisit displayVisit) {
		// Drops every range for the visit. The event fires even when nothing was selected.
		fSelectionMap.remove(displayVisit);
		fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
	}

	/**
	 * Unselects the given time range for the display visit.  Perhaps this should
	 * be added to the StSelectionModel interface and deprecate the
	 * unselectTimeRange( displayVisit ) method instead and use
	 * the unselectTimeRange( displayVisit, timerange ) method for its
	 * functionality
	 *
	 * @param displayVisit
	 * @param timerange
	 */
	public void unselectTimeRange(StDisplayVisit displayVisit, TimeRange timerange) {

		// A null visit or range makes this a no-op, and no event fires.
		if ((displayVisit != null) && (timerange != null)) {
			Vector<TimeRange> interval = fSelectionMap.get(displayVisit);
			// Vector.remove drops only the first equal range. An emptied Vector stays mapped to
			// the visit.
			if (interval != null) {
				interval.remove(timerange);
				fSelectionMap.put(displayVisit, interval);
			}
			fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
		}
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#clearSelections()
	 */
	public void clearSelections() {
		// Fires ALL_CLEARED, where every other mutator fires SELECTION_CHANGED.
		fSelectionMap.clear();
		fireSelectionEvent(SelectionEvent.ALL_CLEARED);
	}

	/**
	 * Unselect items for the specified display vist
	 */
	public void clearSelections(StDisplayVisit displayVisit) {
		fSelectionMap.remove(displayVisit);
		fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
	}

	/**
	 * Sets the list of timeranges for a displayvisit to a new collection.  Does *not*
	 * handle threading issues or copy the supplied Vector; it is stored as given.
	 *
	 * A new SelectionEvent.SELECTION_CHANGED is fired to all listeners except
	 * the one passed in.
	 */
	public void setSelectedTimeRanges(StDisplayVisit displayVisit, Vector<TimeRange> timeranges, Object listenerToExclude) {

		/* replace existing selection with the new ranges */
		fSelectionMap.put(displayVisit, timeranges);

		// listenerToExclude is cast to SelectionListener and equals is called on it, so it must be
		// a non-null SelectionListener.
		fireLimitedSelectionEvent(SelectionEvent.SELECTION_CHANGED, listenerToExclude);
	}

	/**
	 * returns all list of timeranges associated with the displayvisit.
	 *
	 */
	public Vector<TimeRange> getSelectedTimeRanges(StDisplayVisit displayVisit) {
		// A stored Vector is returned itself, so the caller's edits change the selection without
		// an event. On a miss, a fresh unstored Vector is returned, and adding to it selects
		// nothing.
		Vector<TimeRange> timeranges = fSelectionMap.get(displayVisit);
		if (timeranges == null) {
			return new Vector<TimeRange>();
		}
		return timeranges;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#getSelectedTimeRange(edu.belsavel.schedulability.model.StDisplayVisit)
	 */
	public TimeRange getSelectedTimeRange(StDisplayVisit displayVisit) {

		TimeRange timeRange = null;
		// Returns the earliest range added, or null when there is none.
		Vector<TimeRange> interval = fSelectionMap.get(displayVisit);
		if ((interval != null) && (!interval.isEmpty())) {
			timeRange = interval.firstElement();
		}
		return timeRange;
	}

	/**
	 * Returns *any* selected timerange for a given displayvlist which contains
	 * the start time.  The start time is the current start time or the start time
	 * prior to a drag event, etc so that any overlapping timeranges can be found.
	 *
	 * Not sure this is appropriate method for the StSelectionModel interface, so
	 * it only is available on this classes interface.   Use an instanceof check if
	 * this needed to be used with the more general interface and then make a call
	 * on this method first, then the other if that is not true
	 */
	public TimeRange getSelectedTimeRange(StDisplayVisit displayVisit, Date startTime) {

		Vector<TimeRange> tranges = getSelectedTimeRanges(displayVisit);
		TimeRange retval = null;
		if (tranges != null)
		{
			// When several ranges contain startTime, the last one in insertion order is returned.
			Iterator<TimeRange> elements = tranges.iterator();
			while (elements.hasNext())
			{
				TimeRange trange = elements.next();
				// A range whose contains call throws is logged through MessageLogger and skipped;
				// the search goes on.
				try {
					if (trange != null) {
						if (trange.contains(startTime)) {
							retval = trange;
						}
					} // if trange not null
					} catch (Exception e) {
						MessageLogger log = MessageLogger.getInstance();
						log.writeStackTrace(MessageLogger.DEBUG, e);

					}
			} // while iterator
		} // if tranges not null

		return retval;
	}

	/**
	 * returns *any* selected timerange for a given displayvlist which contains
	 * the start time.  The start time is the current start time or the start time
	 * prior to a drag event, etc so that any overlapping timeranges can be found.
	 *
	 * ALSO returns a selected timerange that lies within the range given by the
	 * start and end edit times passed in.
	 *
	 * Not sure this is appropriate method for the StSelectionModel interface, so
	 * it only is available on this classes interface.   Use an instanceof check if
	 * this needed to be used with the more general interface and then make a call
	 * on this method first, then the other if that is not true
	 */
	public TimeRange getSelectedTimeRange(StDisplayVisit displayVisit, Date startTime, long startedit, long endedit) {

		Vector<TimeRange> tranges = getSelectedTimeRanges(displayVisit);
		TimeRange retval = null;

		// The edit bounds are epoch milliseconds.
		TimeRange selectTimeRange = new TimeRange(new Date(startedit), new Date(endedit));

		if (tranges != null)
		{
			Iterator<TimeRange> elements = tranges.iterator();
			while (elements.hasNext())
			{
				TimeRange trange = elements.next();
				if (trange != null) {
					// A range matches if it contains startTime or lies inside the edit range; the
					// last match wins.
					if (trange.contains(startTime) || selectTimeRange.contains(trange))  {
						retval = trange;
					}
				} // if trange not null
			} // while iterator
		} // if tranges not null

		return retval;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#isTimeRangeSelected(edu.belsavel.schedulability.model.StDisplayVisit, gov.nasa.gsfc.volt.util.TimeRange)
	 */
	public boolean isTimeRangeSelected(StDisplayVisit displayVisit, TimeRange range) {
		boolean retVal = false;

		return retVal;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#isSelectionEmpty()
	 */
	public boolean isSelectionEmpty() {
		return (fSelectionMap.size() == 0);
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#addSelectionListener(gov.nasa.gsfc.volt.event.SelectionListener)
	 */
	public synchronized void addSelectionListener(SelectionListener listener) {

		// A listener added twice is held twice and receives each event twice.
		ArrayList list = (ArrayList) fSelectionListeners.clone();
		list.add(listener);
		fSelectionListeners = list;
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#removeSelectionListener(gov.nasa.gsfc.volt.event.SelectionListener)
	 */
	public void removeSelectionListener(SelectionListener listener) {
		ArrayList list = (ArrayList) fSelectionListeners.clone();
		// ArrayList.remove drops only one occurrence of the listener.
		list.remove(listener);
		fSelectionListeners = list;
	}

	/**
	 * A selection event is fired to all listeners of this model.
	 */
	public void fireSelectionEvent(String type) {
		SelectionEvent event = new SelectionEvent(this, type);
		// Reads the current list reference once, so registrations made during dispatch don't reach
		// this event.
		ArrayList list = fSelectionListeners;
		for (int i = 0, n = list.size(); i < n; i++) {
			((SelectionListener)list.get(i)).selectionChanged( event );
		}
	}

	/**
	 * A selection event is fired to all listeners except the object that is passed in
	 */
	private void fireLimitedSelectionEvent(String type, Object listenerToExclude) {
		SelectionEvent event = new SelectionEvent(this, type);
		ArrayList list = fSelectionListeners;
		for (int i = 0, n = list.size(); i < n; i++) {
			SelectionListener  listener = (SelectionListener)list.get(i);
			// The excluded listener is matched with equals, not identity.
			if (! ((SelectionListener) listenerToExclude).equals(listener) ) {
				listener.selectionChanged( event );
			}
		}
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StSelectionModel#getDisplayVisits()
	 */
	public StDisplayVisit[] getDisplayVisits() {
		StDisplayVisit[] retValue = null;
		// Visits come back in HashMap iteration order, which is unspecified.
		Set keys = fSelectionMap.keySet();
		retValue = (StDisplayVisit[])keys.toArray(new StDisplayVisit[keys.size()]);

		return retValue;
	}




}
