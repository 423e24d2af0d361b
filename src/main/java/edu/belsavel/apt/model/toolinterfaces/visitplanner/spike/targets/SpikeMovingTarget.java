/*
 * Declares a science target identified by three text levels, each with a default property key, and
 * an operation that writes files into a directory for a query id.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

import java.io.File;

public interface SpikeMovingTarget extends SpikeScienceTarget {

    static final String SPIKE_LEVEL_1_PROPERTY_NAME = "SpikeLevel1".intern();
    static final String SPIKE_LEVEL_2_PROPERTY_NAME = "SpikeLevel2".intern();
    static final String SPIKE_LEVEL_3_PROPERTY_NAME = "SpikeLevel3".intern();

    /**
     * All three level keys are listed here, replacing the empty array from SpikeTarget.
     */
    static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES = {SPIKE_LEVEL_1_PROPERTY_NAME, SPIKE_LEVEL_2_PROPERTY_NAME, SPIKE_LEVEL_3_PROPERTY_NAME};

    String getSpikeLevel1() throws VpDataUnavailableException;

    String getSpikeLevel1PropertyName();

    String getSpikeLevel2() throws VpDataUnavailableException;

    String getSpikeLevel2PropertyName();

    String getSpikeLevel3() throws VpDataUnavailableException;

    String getSpikeLevel3PropertyName();

    void writeMossFiles(File directory, String QueryId);


}
