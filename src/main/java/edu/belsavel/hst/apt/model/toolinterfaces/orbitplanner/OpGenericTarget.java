package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * A generic target (described by criteria, not by a position) as the orbit planner sees it.
 */
public interface OpGenericTarget extends OpTarget {
}
