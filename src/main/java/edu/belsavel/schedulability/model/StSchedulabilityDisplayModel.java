/*
 * Bundles the schedulability, selection, visibility and range models a display uses, and reports
 * each replacement as a bean property change. It listens to the current schedulability model and
 * clears every selection when that model is replaced or sends event type 13. Setting the
 * schedulability or range model recomputes the range model to span all display visits. The
 * constructors all chain to the four-argument form.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.event.SchedulabilityModelEvent;
import gov.nasa.gsfc.volt.event.SchedulabilityModelListener;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.vis.RangeModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class StSchedulabilityDisplayModel implements SchedulabilityModelListener, Cloneable, StSchedulabilityDisplayModelIf {

	public static final String VISIBILITY_MODEL = "visibilityModel".intern();
	private RangeModel fRangeModel;
	private StVisibilityModel fVisibilityModel;
	private StDisplayVisitSchedulabilityModel fSchedulabilityModel;
	private StMultiSelectionModel fSelectionModel;
	/**
	 * Transient, so it is not serialized; clone gives the copy its own instance.
	 */
	private transient PropertyChangeSupport fListeners = new PropertyChangeSupport(this);

	public StSchedulabilityDisplayModel() {
		this(new StDefaultDisplayVisitSchedulabilityModel());
	}

	public StSchedulabilityDisplayModel(StDisplayVisitSchedulabilityModel aModel) {
		this(aModel, new StMultiSelectionModel());
	}

	public StSchedulabilityDisplayModel(StDisplayVisitSchedulabilityModel aModel, StMultiSelectionModel selModel) {
		this(aModel, selModel, new StVisibilityModel());
	}

	public StSchedulabilityDisplayModel(StDisplayVisitSchedulabilityModel aModel, StMultiSelectionModel selModel, StVisibilityModel viz) {
		this(aModel, selModel, viz, new StDefaultRangeModel());
	}

	/**
	 * Order matters: setSchedulabilityModel clears selections, so the selection model must already
	 * be set. The range model is set before it so the first range update reaches it.
	 */
	public StSchedulabilityDisplayModel(StDisplayVisitSchedulabilityModel aModel, StMultiSelectionModel selModel, StVisibilityModel viz, RangeModel rModel) {
		setSelectionModel(selModel);
		setVisibilityModel(viz);
		setRangeModel(rModel);
		setSchedulabilityModel(aModel);
	}

	public void setSchedulabilityModel(StDisplayVisitSchedulabilityModel aModel) {
		// Setting the same model again does nothing: no listener change, no clear and no event.
		if (fSchedulabilityModel != aModel) {
			StDisplayVisitSchedulabilityModel oldModel = fSchedulabilityModel;
			// Detach from the old model so its events stop clearing this model's selections.
			if (fSchedulabilityModel != null) {
				fSchedulabilityModel.removeSchedulabilityModelListener(this);
			}
			fSchedulabilityModel = aModel;
			if (fSchedulabilityModel != null) {
				fSchedulabilityModel.addSchedulabilityModelListener(this);
			}
			// Runs on every change, including to null, and fires ALL_CLEARED to selection
			// listeners.
			fSelectionModel.clearSelections();
			updateRangeModel();

			fListeners.firePropertyChange(SCHEDULABILITY_MODEL, oldModel, aModel);
		}
	}

	//Getter for fSchedulabilityModel 
	public StDisplayVisitSchedulabilityModel getSchedulabilityModel() {
		return fSchedulabilityModel;
	}

	public void setRangeModel(RangeModel aModel) {
		if (fRangeModel != aModel) {
			RangeModel oldModel = fRangeModel;
			fRangeModel = aModel;

			// Only runs when the object changes, so the new range model starts at the span of the
			// current visits.
			updateRangeModel();
			fListeners.firePropertyChange(RANGE_MODEL, oldModel, aModel);
		}
	}

	//Getter for fRangeModel 
	public RangeModel getRangeModel() {
		return fRangeModel;
	}

	public void setSelectionModel(StMultiSelectionModel aModel) {
		// Like setVisibilityModel, this setter has no identity check and does not clear the
		// incoming model.
		StMultiSelectionModel oldModel = fSelectionModel;
		fSelectionModel = aModel;

		fListeners.firePropertyChange(SELECTION_MODEL, oldModel, aModel);
	}

	//Getter for fSelectionModel 
	public StMultiSelectionModel getSelectionModel() {
		return fSelectionModel;
	}

	public void setVisibilityModel(StVisibilityModel aModel) {
		StVisibilityModel oldModel = fVisibilityModel;
		fVisibilityModel = aModel;

		fListeners.firePropertyChange(VISIBILITY_MODEL, oldModel, aModel);
	}

	//Getter for fVisibilityModel 
	public StVisibilityModel getVisibilityModel() {
		return fVisibilityModel;
	}

	//Pass through to DisplayVisitSchedulabilityModel
	public StHierarchyModel getHierarchyModel() {
		// Delegates directly, so a null schedulability model throws NullPointerException here.
		return fSchedulabilityModel.getHierarchyModel();
	}

	//Pass through to DisplayVisitSchedulabilityModel
	public StDisplayVisit[] getDisplayVisits() {
		return fSchedulabilityModel.getDisplayVisits();
	}

	/**
	 * Invoked when the target of the listener has changed its state.
	 *
	 * @param e  a SchedulabilityModelEvent object
	 */
	public void modelChanged(SchedulabilityModelEvent e) {
		// Only event type 13 clears selections; other event types are ignored.
		if (e.getEventType() == 13) {
			fSelectionModel.clearSelections();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		fListeners.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		fListeners.removePropertyChangeListener(l);
	}

	/**
	 * Does not use super.clone: the copy shares only the schedulability model, registers itself as
	 * its listener, gets default selection, visibility and range models, and starts with no
	 * property listeners.
	 */
	public Object clone() {
		Object obj = null;

		//Calls constructure with the same schedulability model, the rest default
		obj = new StSchedulabilityDisplayModel(getSchedulabilityModel());

		((StSchedulabilityDisplayModel)obj).fListeners = new PropertyChangeSupport(obj);

		return obj;
	}

	protected void updateRangeModel() {
		// Unions every visit's time range and passes start, end, start and length to setRange; for
		// example, spans 100–200 and 150–400 give setRange(100, 400, 100, 300). Does nothing
		// without visits or either model.
		if (fSchedulabilityModel != null && fSchedulabilityModel.getDisplayVisits().length > 0 && fRangeModel != null) {
			StDisplayVisit[] visits = fSchedulabilityModel.getDisplayVisits();
			TimeRange range = visits[0].getTimeRange();
			for (int i = 1; i < visits.length; i++) {
				range = range.union(visits[i].getTimeRange());
			}
			fRangeModel.setRange(range.getStartTime().getTime(), range.getEndTime().getTime(), range.getStartTime().getTime(),  range.getEndTime().getTime() - range.getStartTime().getTime());
		}
	}
}
