/*
 * Aperture entry for an instrument, named by the attribute "Aperture" and holding a public
 * Instrument field.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.InstrumentBasedObject;

public class InstrumentAperture extends InstrumentBasedObject {

    protected static String fAttributeName = "Aperture".intern();

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        // The static getAttributeName is hidden, not overridden, so code holding a base-type
        // reference must call this to get "Aperture".
        return fAttributeName;
    }



    public Instrument fInstrument;

}
