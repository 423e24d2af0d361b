/*
 * Marker interface with no methods; OrientFromLink and SameOrientLink implement it.
 */
package edu.belsavel.jwst.apt.model.links;

public interface OrientLink {
}
