// Stand-in for the outside MSA planning library edu.belsavel.libmpt: which shutters new slits may not use.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public interface Mask {

    enum MaskStatus {
        AVAILABLE("Available"),
        MASKED("Masked"),
        MASK_STUCK("Masked (Stuck Open)"),
        MASK_CONFLICT("Masked (Conflict)");

        private final String fName;

        MaskStatus(String name) {
            fName = name;
        }

        public String getName() {
            return fName;
        }
    }

    MaskStatus getMaskStatus(InstrumentModel.ShutterIndex shutter);

    default boolean isAvailable(InstrumentModel.ShutterIndex shutter) {
        return getMaskStatus(shutter) == MaskStatus.AVAILABLE;
    }

    Mask copy();
}
