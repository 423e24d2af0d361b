/*
 * Type for MIRI dither patterns; it adds nothing to DitherSpecification.
 */
package edu.belsavel.jwst.apt.model.dithers;

public interface MiriDitherSpecification extends DitherSpecification {
	
	
	
}
