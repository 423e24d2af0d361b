/*
 * Marker interface grouping NIRSpec dither specifications under DitherSpecification without adding
 * members.
 */
package edu.belsavel.jwst.apt.model.dithers;

public interface NirSpecDitherSpecification extends DitherSpecification {
}
