/*
 * Keeps at most one selected time range per display visit and notifies selection listeners after
 * each change. Every mutator updates the map before firing, so a listener that queries the model
 * inside its callback sees the new state. Listener registration is copy-on-write: add and remove
 * build a new list and swap it in, and firing walks the list that was current when it began.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.event.SelectionEvent;
import gov.nasa.gsfc.volt.event.SelectionListener;
import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of StSelectionModel.
 * 
 */
public class StDefaultSelectionModel implements StSelectionModel
{
	/**
	 * Keys are display visits and values are their single selected TimeRange.
	 */
	private Map fSelectionMap;
	private ArrayList fSelectionListeners;

	public StDefaultSelectionModel()
	{
		fSelectionMap = new HashMap();
		fSelectionListeners = new ArrayList();
	}

	public void selectTimeRange(StDisplayVisit displayVisit, TimeRange range)
	{
		// A second call for the same visit replaces its earlier range.
		fSelectionMap.put(displayVisit, range);
		fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
	}

	public void unselectTimeRange(StDisplayVisit displayVisit)
	{
		// SELECTION_CHANGED is fired even when the visit had no entry to remove.
		fSelectionMap.remove(displayVisit);
		fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
	}

	public void clearSelections()
	{
		fSelectionMap.clear();
		fireSelectionEvent(SelectionEvent.ALL_CLEARED);
	}

	public TimeRange getSelectedTimeRange(StDisplayVisit displayVisit)
	{
		return (TimeRange)fSelectionMap.get(displayVisit);
	}

	public boolean isTimeRangeSelected(StDisplayVisit displayVisit, TimeRange range)
	{
		TimeRange selectedRange = (TimeRange)fSelectionMap.get(displayVisit);

		boolean found = false;

		// A null argument or an unselected visit yields false; otherwise the ranges match when
		// compareTo returns 0.
		if((range != null) && (selectedRange != null))
		{
			found = range.compareTo(selectedRange) == 0;
		}

		return found;
	}

    public boolean isSelectionEmpty()
    {
        return fSelectionMap.size() == 0;
    }

	public synchronized void addSelectionListener(SelectionListener listener)
	{
		// Because a fresh list is swapped in, a listener added during dispatch does not disturb
		// the loop in fireSelectionEvent.
		ArrayList copy = (ArrayList)fSelectionListeners.clone();
		copy.add(listener);
		fSelectionListeners = copy;
	}

	public void removeSelectionListener(SelectionListener listener)
	{
		ArrayList copy = (ArrayList)fSelectionListeners.clone();
		copy.remove(listener);
		fSelectionListeners = copy;
	}

	public void fireSelectionEvent(String type)
	{
		SelectionEvent event = new SelectionEvent(this, type);
		SelectionListener listener;
		// Reads the field once so the loop uses one fixed list and size.
		ArrayList listeners = fSelectionListeners;

		int size = listeners.size();

		for(int i = 0; i < size; i++)
		{
			listener = (SelectionListener)listeners.get(i);
			listener.selectionChanged(event);
		}
	}

    /**
     * Order follows the hash map's key iteration; an empty selection gives an empty array.
     */
    public StDisplayVisit[] getDisplayVisits()
    {
        StDisplayVisit[] result = null;
        Set key = fSelectionMap.keySet();
        StDisplayVisit[] dVisArray = new StDisplayVisit[key.size()];
        result = (StDisplayVisit[])key.toArray(dVisArray);
        return result;
    }
}
