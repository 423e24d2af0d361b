package edu.belsavel.jwst.apt.model.msa;

/**
 * Read-only view of shutter states, plus the version of the initial state they were built from.
 */
public interface MsaShutterConfiguration {
    /**
     * Version of the initial state used by the default configurations.
     */
    final static String ALL_CLOSED_VERSION_NUMBER = "-1";

    /**
     * Represents an MSA configuration with no broken shutter data.
     */
    final static MsaShutterConfiguration ALL_CLOSED = new MsaShutterConfiguration() {
        // The location is ignored, so every shutter reports CLOSED.
        @Override
        public MsaShutterData.State getShutter(MsaLocation location) {
            return MsaShutterData.State.CLOSED;
        }

        @Override
        public String getVersionOfInitialState() {
            return ALL_CLOSED_VERSION_NUMBER;
        }

        @Override
        public String toString() {
            return "No Broken Shutters";
        }
    };

    /**
     * Represents an MSA configuration with all shutters opened
     */
    final static MsaShutterConfiguration ALL_OPENED = new MsaShutterConfiguration() {
        // The location is ignored, so every shutter reports OPEN.
        @Override
        public MsaShutterData.State getShutter(MsaLocation location) {
            return MsaShutterData.State.OPEN;
        }

        @Override
        public String getVersionOfInitialState() {
            return ALL_CLOSED_VERSION_NUMBER;
        }

        @Override
        public String toString() {
            return "No Broken Shutters";
        }
    };

    /**
     * Get the current state of the requested shutter.
     */
    public MsaShutterData.State getShutter(MsaLocation location);

    /**
     * @return the version of the initial state of this configuration.
     */
    public String getVersionOfInitialState();
}
