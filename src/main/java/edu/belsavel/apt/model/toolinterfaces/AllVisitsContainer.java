package edu.belsavel.apt.model.toolinterfaces;

/**
 * This interface is a simple marker for objects that contain all visits in a plan (as opposed to a single visit
 * belonging to the plan).
 *
 */
public interface AllVisitsContainer {

}
