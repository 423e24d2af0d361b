/*
 * Adds a setter for per-shutter metadata to the read-only interface.
 */
package edu.belsavel.jwst.apt.model.msa;

public interface MsaShutterConfigurationMetaDataBuilder extends MsaShutterConfigurationMetaData {
    public void setShutterMetaData(MsaLocation location, MsaShutterMetaData data);
}
