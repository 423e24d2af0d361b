/*
 * Holds one visit's stored planner result: setters replace the TIC text, current flag, orbit count
 * and overrun count, and listeners register either for every property or for one named property,
 * such as the two names given by the property name getters.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import java.beans.PropertyChangeListener;

/**
 * The orbit planner's stored result for a visit (the TIC file text, whether it is current, the
 * number of orbits and overruns) and the request for an update.
 */
public interface OpTicData {

	public String getTicFileString();

	public void setTicFileString(String ticFileString);

	/**
	 * Flags and counts here are plain primitives, so unlike the boxed getters elsewhere they
	 * cannot be null.
	 */
	public void setTicDataCurrent(boolean current);

	public void setNumOrbits(int numOrbits);

	public void setNumOverruns(int numOverruns);

	public boolean isTicDataCurrent();

	public int getNumOrbits();

	public int getNumOverruns();

	public String getTicDataCurrentPropertyName();

	public String getTicUpdateRequestedPropertyName();

	public OpVisitSpecification getOpVisitSpecification();

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
