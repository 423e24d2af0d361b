/*
 * Declares a science target fixed by J2000 declination and right ascension in degrees, with
 * default property keys and getters that may report the data as unavailable.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

public interface SpikeFixedTarget extends SpikeScienceTarget {

    String SPIKE_J2000_DEC_DEGREES_PROPERTY_NAME = "SpikeJ2000DecDegrees".intern();
    String SPIKE_J2000_RA_DEGREES_PROPERTY_NAME = "SpikeJ2000RaDegrees".intern();
    
    /**
     * Lists the two coordinate keys, hiding the empty array inherited from SpikeTarget.
     */
    static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES = {SPIKE_J2000_DEC_DEGREES_PROPERTY_NAME, SPIKE_J2000_RA_DEGREES_PROPERTY_NAME};


    double getSpikeJ2000DecDegrees() throws VpDataUnavailableException;

    String getSpikeJ2000DecDegreesPropertyName();
    
    double getSpikeJ2000RaDegrees()throws VpDataUnavailableException;

    String getSpikeJ2000RaDegreesPropertyName();

}
