/*
 * Coronography entry for an instrument, adding nothing to InstrumentBasedObject except the
 * attribute name "Coronography" from both accessors.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

public class InstrumentCoronography extends InstrumentBasedObject {
    
    protected static String fAttributeName = "Coronography".intern();

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }
}
