/*
 * A list adapter for StAuxilaryData, handing that class to TypedListAdapter, optionally with a
 * given backing list.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.TypedListAdapter;

import java.util.List;

public class StAuxilaryDataList extends TypedListAdapter {

	public StAuxilaryDataList() {
		super(StAuxilaryData.class);
	}

	public StAuxilaryDataList(List s) {
		super(StAuxilaryData.class, s);
	}

	public final StAuxilaryData getAuxilaryDataObject(int position) throws StModelException {

	    StAuxilaryData rv = null;

		// An out-of-range position is rethrown as the model's StModelException, keeping the
		// original message.
		try {
		    rv = (StAuxilaryData) ((StAuxilaryData) getBackingList().get(position));
		} catch (IndexOutOfBoundsException e) {
			throw new StModelException("Index out of bounds: " + e.getMessage());
		}
		return rv;
	}

}
