package edu.belsavel.jwst.apt.model.msa;

/**
 * The interface to allow an object to indicate
 * the metadata for the shutters it represents.
 */
public interface MsaMetaDataProvider {

    /**
     * Indicates the metadata for all shutters contained by this object.
     */
    public MsaShutterConfigurationMetaData getMetaData();
}
