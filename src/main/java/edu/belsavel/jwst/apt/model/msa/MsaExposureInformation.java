/*
 * Combines the pointing, throughput and metadata providers into one exposure type.
 */
package edu.belsavel.jwst.apt.model.msa;

public interface MsaExposureInformation extends MsaPointingProvider, MsaThroughputProvider, MsaMetaDataProvider {

}
