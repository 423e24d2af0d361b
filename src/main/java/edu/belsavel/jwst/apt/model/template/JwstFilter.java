/*
 * Marker type with no methods, returned by an exposure's getFilter.
 */
package edu.belsavel.jwst.apt.model.template;

public interface JwstFilter
{
}
