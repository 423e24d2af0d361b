package edu.belsavel.apt.model.links;

/**
 * A tag interface for links to orientation relationships
 */
public interface OrientLink extends DownstreamLink {}
