/*
 * Abstract base for change listeners on data model elements: subclasses handle events and bulk
 * property loading, while this class registers itself through each element's
 * PropertyChangeDispatcher.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Superclass providing a common interface for data model mapper change detection, and some common functionality.
 */
public abstract class DmMapperChangeListener implements PropertyChangeListener {
    
    /**
     * Starts true, so events may invalidate the display until the setter turns it off.
     */
    protected boolean fEventsInvalidateDisplay = true;
    
    /**
     * OpDataModelMonitor passes true for newly added elements and false when loading a visit or
     * proposal.
     */
    public abstract void doAllProperties(TinaDocumentElement o, boolean ofInterest);
    
    /**
     * Throws ClassCastException if the element does not implement PropertyChangeDispatcher.
     */
    public void addAsListenerTo(TinaDocumentElement o) {
        ((PropertyChangeDispatcher)o).addPropertyChangeListener(this);
    }
    
    public void removeAsListenerFrom(TinaDocumentElement o) {
        ((PropertyChangeDispatcher)o).removePropertyChangeListener(this);
    }
    
    public void setEventsInvalidateDisplay(boolean val) {
        fEventsInvalidateDisplay = val;
    }
    
    public abstract void propertyChange(PropertyChangeEvent evt);
}
