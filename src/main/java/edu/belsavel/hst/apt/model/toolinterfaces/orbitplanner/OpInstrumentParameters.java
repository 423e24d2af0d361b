package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The optional instrument parameters of an exposure; the orbit planner reads each one by name.
 */
public interface OpInstrumentParameters extends TinaDocumentElement {

    /**
     * Reading a parameter by name cannot fail here: an unknown name gives null.
     */
    public Object getNamedProperty(String propertyName);
}
