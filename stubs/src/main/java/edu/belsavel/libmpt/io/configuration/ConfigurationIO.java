// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reads and writes configurations.
package edu.belsavel.libmpt.io.configuration;

public class ConfigurationIO {
}
