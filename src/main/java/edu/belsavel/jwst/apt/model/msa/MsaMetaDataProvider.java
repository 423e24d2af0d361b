package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.libmpt.configuration.ConfigurationMetaData;

/**
 * The interface to allow an object to indicate
 * the metadata for the shutters it represents.
 */
public interface MsaMetaDataProvider {

    /**
     * Indicates the metadata for all shutters contained by this object.
     */
    public ConfigurationMetaData getMetaData();
}
