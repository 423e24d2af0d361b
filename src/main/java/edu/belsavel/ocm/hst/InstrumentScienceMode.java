/*
 * Science mode entry for an instrument, adding nothing to InstrumentBasedObject except the
 * attribute name "Science_Mode" from both accessors.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

public class InstrumentScienceMode extends InstrumentBasedObject {

    protected static String fAttributeName = "Science_Mode".intern();

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }

}
