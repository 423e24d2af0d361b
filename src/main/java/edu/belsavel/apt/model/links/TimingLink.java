package edu.belsavel.apt.model.links;

/**
 * A tag interface for links to timing relationships
 */
public interface TimingLink extends DownstreamLink {

}
