/*
 * Exposes an implementer's links as a sorted set of T.
 */
package edu.belsavel.apt.model.links;

import java.util.SortedSet;

public interface LinkProvider<T> {

    public SortedSet<T> getLinks();
}
