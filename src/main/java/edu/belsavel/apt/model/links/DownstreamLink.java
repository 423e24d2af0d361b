package edu.belsavel.apt.model.links;

/**  This tagging interface is used to identify plan links to timing relationships
 * *or* to orientation relationships.
 */
public interface DownstreamLink {

}
