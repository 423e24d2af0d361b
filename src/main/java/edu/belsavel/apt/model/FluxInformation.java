package edu.belsavel.apt.model;

/**
 * Flux information of a target. Each mission keeps its own fields; callers cast to the mission's
 * class.
 */
public interface FluxInformation {
}
