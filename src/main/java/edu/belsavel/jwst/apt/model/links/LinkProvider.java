/*
 * Declares one method that returns links as a SortedSet of JwstLink.
 */
package edu.belsavel.jwst.apt.model.links;

import java.util.SortedSet;

public interface LinkProvider {
    public SortedSet<JwstLink> getLinks();
}
