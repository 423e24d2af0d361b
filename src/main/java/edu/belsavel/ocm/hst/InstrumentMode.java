/*
 * Mode entry for an instrument, adding nothing to InstrumentBasedObject except the attribute name
 * "Mode" from both accessors.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

public class InstrumentMode extends InstrumentBasedObject {

    protected static String fAttributeName = "Mode".intern();

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }
}
