/*
 * Declares a DitherSpecification subtype that adds no members.
 */
package edu.belsavel.jwst.apt.model.dithers;

/**
 * Implementers need only satisfy DitherSpecification's contract.
 */
public interface NirCamDitherSpecification extends DitherSpecification {

}
