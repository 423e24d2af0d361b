/*
 * Declares a science target described by free text, with a default property key and a getter that
 * may report unavailable data.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

public interface SpikeGenericTarget extends SpikeScienceTarget {

    static final String SPIKE_DESCRIPTION_PROPERTY_NAME = "SpikeDescription".intern();

    String getSpikeDescription() throws VpDataUnavailableException;

    String getSpikeDescriptionPropertyName();

}
