/*
 * Listener told, in one call, which document elements were added and which were removed, as two
 * sets.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.EventListener;
import java.util.Set;

public interface TinaAllElementsListener extends EventListener {

    public void allElementsChanged(Set<TinaDocumentElement> iAddedElements, Set<TinaDocumentElement> iRemovedElements);
}
