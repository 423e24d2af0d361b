/*
 * A list adapter for StConstraintDescription, handing that class to TypedListAdapter, with or
 * without a given backing list.
 */
package edu.belsavel.schedulability.model;

import edu.belsavel.util.TypedListAdapter;

import java.util.List;

public class StConstraintList extends TypedListAdapter {

	public StConstraintList() {
		super(StConstraintDescription.class);
	}

	public StConstraintList(List s) {
		super(StConstraintDescription.class, s);
	}

	public final StConstraintDescription getConstraint(int position) throws StModelException {

	    StConstraintDescription rv = null;

		// Reads from the backing list; a bad index becomes an StModelException whose message
		// carries the original one.
		try {
		    rv = (StConstraintDescription) ((StConstraintDescription) getBackingList().get(position));
		} catch (IndexOutOfBoundsException e) {
			throw new StModelException("Index out of bounds: " + e.getMessage());
		}
		return rv;
	}

}
