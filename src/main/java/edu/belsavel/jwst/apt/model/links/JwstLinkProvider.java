package edu.belsavel.jwst.apt.model.links;

import edu.belsavel.apt.model.links.LinkProvider;

/**
 * Whatever class provides one or more JwstLinks needs to implement this interface.
 */
public interface JwstLinkProvider extends LinkProvider<JwstLink> {
}
