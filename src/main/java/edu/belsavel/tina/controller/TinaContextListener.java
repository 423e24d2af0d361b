package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.Set;

/**
 * A listener class for TinaContext. A listener can be added to change the list
 * of notified objects when the context changes.
 * 
 */
public interface TinaContextListener extends EventListener {

    /**
     * Called when an element changes. This can include but is not limited to
     * changed, added and/or removed elements. Removed elements may need to be
     * processed as well as added/changed elements.
     */
    public void contextChanged(Set<TinaDocumentElement> iNoLongerSelected, Set<TinaDocumentElement> iSelected);

}
