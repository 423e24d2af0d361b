/*
 * Declares a visit that returns its linked visits as an untyped Collection and lets
 * PropertyChangeListener instances be added or removed.
 */
package edu.belsavel.apt.model;

import java.beans.PropertyChangeListener;
import java.util.Collection;

public interface VpVisit {

    public void addCollectionPropertyChangeListener(PropertyChangeListener listener);

    public void removeCollectionPropertyChangeListener(PropertyChangeListener listener);

    public Collection getLinkedVisits();

}
