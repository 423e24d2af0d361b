// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a named shutter configuration an exposure uses.
package edu.belsavel.libmpt.providers;

public interface MsaConfigurationProvider<T extends edu.belsavel.libmpt.configuration.Configuration> {
}
