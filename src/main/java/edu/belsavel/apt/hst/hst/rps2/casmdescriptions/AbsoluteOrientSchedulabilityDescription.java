/*
 * Marks schedulability descriptions for the absolute-orient constraint named by CONSTRAINT.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

public interface AbsoluteOrientSchedulabilityDescription {
	static final String CONSTRAINT = "absolute-orient".intern();
}
