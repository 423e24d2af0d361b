/*
 * Declares how time ranges are selected per display visit: selecting, unselecting, clearing,
 * reading one selected range, checking selection, listing visits and notifying SelectionListeners.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.event.SelectionListener;
import gov.nasa.gsfc.volt.util.TimeRange;

public interface StSelectionModel extends StModel {
	
	public void selectTimeRange(StDisplayVisit displayVisit, TimeRange range);
	public void unselectTimeRange(StDisplayVisit displayVisit) ;
	public void clearSelections();
	public TimeRange getSelectedTimeRange(StDisplayVisit displayVisit);
	public boolean isTimeRangeSelected(StDisplayVisit displayVisit, TimeRange range);
	public void addSelectionListener(SelectionListener l);
	public void removeSelectionListener(SelectionListener l);
	public StDisplayVisit[] getDisplayVisits();
	public boolean isSelectionEmpty();

}
