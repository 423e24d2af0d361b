/*
 * Gives access to the MSA configuration that an exposure uses.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

public interface MsaConfigurationExposure {
    public MsaConfigurationProvider getMsaConfiguration();
}
