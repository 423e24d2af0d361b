/*
 * Type for FGS dither patterns, implemented by FgsImagingDither.
 */
package edu.belsavel.jwst.apt.model.dithers;

public interface FgsDitherSpecification extends DitherSpecification {
    
}
