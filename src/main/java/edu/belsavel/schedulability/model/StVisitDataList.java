/*
 * Keeps a list restricted to StVisitData elements and reads them back already cast.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.TypedListAdapter;

import java.util.List;

/**
 * This class manages lists of visit data.
 */
public class StVisitDataList extends TypedListAdapter {

    public StVisitDataList() {
	super(StVisitData.class);
    }

    public StVisitDataList(List newList) {
	super(StVisitData.class,newList);
    }

    public final StVisitData getVisitData(int index) throws StModelException {
	StVisitData result = null;
	try {
	    // An index outside the backing list is turned into an StModelException that carries the
	    // original message.
	    result = (StVisitData)getBackingList().get(index);
	} catch (IndexOutOfBoundsException ex) {
	    throw new StModelException("Index is out of bounds: "+ex.getMessage());
	}
	return result;
    }
}
