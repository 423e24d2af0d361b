package edu.belsavel.util;

import java.beans.PropertyChangeListener;

/**
 * This interface allows a listener to bind to one or more bean properties
 * and potentially unbind from the listened for events.
 *
 */
public interface SimplePropertyChangeDispatcher {

	/**
	 * Add a property change listener on a particular property of a resource.
	 * The event must be dispatched on the AWT event queue.
	 *
	 * @param property  The bean property whose changes are to be tracked
	 */
	public void addPropertyChangeListener(String property, PropertyChangeListener pcl);

	/**
	 * Remove a property change listener from a particular property of
	 * this resource.
	 */
	public void removePropertyChangeListener(String property, PropertyChangeListener pcl);
}
