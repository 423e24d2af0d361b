package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * StVisibilityModel class
 *
 * It wraps a toggle model allowing for easier development and understanding
 * of a set of visible StDisplayVisits.
 *
 */
public class StVisibilityModel implements Cloneable {
    /**
     * StToggleModel used by StVisibilityModel to track visibility.
     */
    private StToggleModel fModel;

    /**
     * Default constructor, using a StDefaultToggleModel.
     */
    public StVisibilityModel() {
	this(new StDefaultToggleModel());
    }

    /**
     * Constructor that allows direct setting of StToggleModel.
     */
    public StVisibilityModel(StToggleModel model) {
	fModel = model;
    }

    public StToggleModel getToggleModel() {
	return fModel;
    }

    /**
     * Determine if the node is visible.
     */
    public boolean isVisible(StTypedTreeNode visit) {
	// Visibility is the toggle state of the wrapped model. No separate visible set is kept.
	return fModel.isToggled(visit);
    }

    public void setVisible(StTypedTreeNode visit, boolean toggled) {
	fModel.setToggle(visit, toggled);
    }

    public void setVisible(StTypedTreeNode visit, boolean toggled, boolean log) {
	fModel.setToggle(visit, toggled, log);
    }

    public void clear() {
	fModel.clear();
    }

    /**
     * Clones the toggle model as well, so toggling on the copy leaves this model's toggles alone.
     * If cloning fails, the error is logged and null is returned.
     */
    public Object clone() {
	StVisibilityModel clone = null;
	try {
	    clone = (StVisibilityModel)super.clone();
	    clone.fModel = (StToggleModel)fModel.clone();
	} catch (CloneNotSupportedException e) {
	    MessageLogger.getInstance().writeError(this, e.getMessage());
	}
	return clone;
    }

    /**
     * Visible nodes are exactly the toggled nodes of the wrapped model.
     */
    public StTypedTreeNode[] getVisibleNodes() {
	return fModel.getToggledNodes();
    }

    public void addVisibilityListener(StToggleChangeListener listener) {
	
	fModel.addToggleChangeListener(listener);

    }

    public void removeVisibilityListener(StToggleChangeListener listener) {
	fModel.removeToggleChangeListener(listener);
    }
}
