/*
 * Looks up the per-shutter metadata for a given MSA location.
 */
package edu.belsavel.jwst.apt.model.msa;

public interface MsaShutterConfigurationMetaData {
    public MsaShutterMetaData getShutterMetaData(MsaLocation location);
}
