/*
 * Instrument configuration named by the attribute "Config". The constructors that take a manager
 * look up the instrument by name, build the object and then register it with that manager.
 * getDetectorName derives a detector name from the part of the name after the slash.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.InstrumentBasedObject;

public class InstrumentConfig extends InstrumentBasedObject {

    protected static String fAttributeName = "Config".intern();

    /**
     * Unlike the other constructors, this one registers nothing with a manager and sets no name or
     * instrument.
     */
    public InstrumentConfig() {
    }

    public InstrumentConfig(HstConstraintManager hstConstraintManager, String name, String instrumentName) {
        super(name, hstConstraintManager.getInstrumentObject(instrumentName));
        // TODO: Use static method instead
        hstConstraintManager.register(this);
    }

    public InstrumentConfig(HstConstraintManager hstConstraintManager, String name, String instrumentName, Availability availability) {
        super(name, hstConstraintManager.getInstrumentObject(instrumentName), availability);
        // TODO: Use static method instead
        hstConstraintManager.register(this);
    }

    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }

    // TODO: this value should maybe get added as a datum
    public String getDetectorName() {
        // Splits at the first slash only: "A/B" gives "B", "A/B/C" gives "B/C", and a name without
        // a slash is returned whole.
        String name = getName();
        String detectorName = name;
        int slashIndex = name.indexOf('/');
        if (slashIndex != -1) {
            detectorName = name.substring(slashIndex + 1);
        }
        return detectorName;
    }
}
