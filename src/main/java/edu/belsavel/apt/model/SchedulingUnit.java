/*
 * Declares an empty marker type with no methods for implementers to supply.
 */
package edu.belsavel.apt.model;

public interface SchedulingUnit {
}
