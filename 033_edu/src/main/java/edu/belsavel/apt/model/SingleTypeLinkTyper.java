package edu.belsavel.apt.model;

import edu.belsavel.util.linksetmanager.LinkTyper;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.linksetmanager.LinkableVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinkTyper implementation that does not actually assign types to LinkSets,
 * and therefore maintains only one set of links.
 */
public final class SingleTypeLinkTyper<V extends LinkableVertex<E>, E extends LinkableEdge<V>, T>
        implements LinkTyper<V, E, T> {

    private final T fType;
    private final List<T> fTypeList;

    public SingleTypeLinkTyper(T type) {
        // A one-element list holding the single type. The same list instance is returned to every
        // caller.
        fTypeList = new ArrayList<T>(1);
        fType = type;
        fTypeList.add(fType);
    }

    @Override
    public final List<T> getPossibleLinkSetTypes() {
        return fTypeList;
    }

    @Override
    public final List<T> getLinkSetTypes(E edge) {
        // The edge is ignored, so every edge gets the same single type.
        return fTypeList;
    }

}
