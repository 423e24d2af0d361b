/*
 * Adds to the common target getters the Level 1 body and ephemeris center, each paired with its
 * property name.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A solar system target as the orbit planner sees it: the Level 1 body and the ephemeris center.
 */
public interface OpSolarSystemTarget extends OpTarget {

	public String getLevel1();

	public String getLevel1PropertyName();

	public String getEphemCenter();

	public String getEphemCenterPropertyName();
}
