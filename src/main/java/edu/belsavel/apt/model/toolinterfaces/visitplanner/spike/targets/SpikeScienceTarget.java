/*
 * Declares a target that also carries an integer number, with a default property key for it.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

public interface SpikeScienceTarget extends SpikeTarget {

    static final String SPIKE_NUMBER_PROPERTY_NAME = "SpikeNumber".intern();

    int getSpikeNumber() throws VpDataUnavailableException;

    String getSpikeNumberPropertyName();

}
