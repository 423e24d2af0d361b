/*
 * Describes a time value that carries units. It offers the value's text, its unit, whether it is
 * set, and the value converted to a requested unit named by these constants.
 */
package edu.belsavel.hst.apt.model;

public interface HstTime {
    public static final String ORBITS = "Orbits";
    public static final String DAYS = "Days";
    public static final String HOURS = "Hours";
    public static final String MINUTES = "Mins";
    public static final String SECONDS = "Secs";

    public boolean isSpecified();
    public String getStringValue();
    public String getUnits();
    public Double getValueInUnits(String desiredUnits);
}
