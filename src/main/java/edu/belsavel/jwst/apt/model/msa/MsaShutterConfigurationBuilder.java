package edu.belsavel.jwst.apt.model.msa;

/**
 * Writable form of MsaShutterConfiguration that adds per-shutter state changes.
 */
public interface MsaShutterConfigurationBuilder extends MsaShutterConfiguration {
    /**
     * Set the state of the requested shutter to the requested state.
     */
    void setShutter(MsaLocation location, MsaShutterData.State state);
}
