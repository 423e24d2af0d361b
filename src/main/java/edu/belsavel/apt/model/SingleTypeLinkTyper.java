/*
 * Gives every edge, and the set of possible link types, the same single link type fixed at
 * construction. Both queries return the one list filled in the constructor, whatever edge is
 * passed.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.linksetmanager.LinkTyper;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.linksetmanager.LinkableVertex;

import java.util.ArrayList;
import java.util.List;

public final class SingleTypeLinkTyper<V extends LinkableVertex<E>, E extends LinkableEdge<V>, T>
        implements LinkTyper<V, E, T> {

    public SingleTypeLinkTyper(T aLinkType) {
        fType = aLinkType;
        fTypeList.add(fType);
    }

    @Override
    public final List<T> getPossibleLinkSetTypes() {
        return fTypeList;
    }

    @Override
    public final List<T> getLinkSetTypes(E aEdge) {
        return fTypeList;
    }

    private final T fType;
    private final List<T> fTypeList = new ArrayList<>(1);

}
