package edu.belsavel.apt.model.toolinterfaces;

/**
 *
 * Specific variants for various tools extend this
 * to put a visit into groups so code know whether
 * it has been processed or not.
 *
 */
public interface VisitMarker {

}
