/*
 * Supplies the shutter configuration, a lookup of shutter state by location.
 */
package edu.belsavel.jwst.apt.model.msa;

public interface MsaShutterConfigurationProvider {
    MsaShutterConfiguration getShutterConfig();
}
