/*
 * Adapts a CosiList to Swing's ListModel: size and element reads go straight to the backing list,
 * while the Cosi constraint below sends each registered listener a contents-changed event whenever
 * Cosi reruns it.
 */
package edu.belsavel.CoSI.swing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CosiListModel implements ListModel {
	
	private final CosiList fBackingList;
	private final List<ListDataListener> fListeners = CosiList.arrayList();
	
	public CosiListModel() {
		this(CosiList.<Object>arrayList());
	}
	
	public CosiListModel(final CosiList iList) {
		fBackingList = iList;
		Cosi.completeInitialization(this, CosiListModel.class);
	}

	@Override
	public void addListDataListener(final ListDataListener l) {
		// Removing first keeps each listener registered at most once, so repeated adds give one
		// event per firing.
		fListeners.remove(l);
		fListeners.add(l);
	}

	@Override
	public Object getElementAt(final int index) {
		return fBackingList.get(index);
	}

	@Override
	public int getSize() {
		return fBackingList.size();
	}

	@Override
	public void removeListDataListener(final ListDataListener l) {
		fListeners.remove(l);
	}
	
	@CosiConstraint
	private void fireToListeners() {
		for (final ListDataListener l : fListeners) {
			// The range runs from index 0 to the current size, so an empty list yields 0 to 0.
			l.contentsChanged(new ListDataEvent(this, 0, 0, fBackingList.size()));
		}
	}

}
