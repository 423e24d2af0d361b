/*
 * Package-private condition lists for JWST solar-system windows; CONDITIONS is the list passed by
 * the radial-velocity and range windows.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

class JwstSolarSystemConstants extends SolarSystemConstants {
    
    static final String[] CONDITIONS = 
        new String[]{"GREATER THAN", "LESS THAN", "LOCAL MINIMUM", "LOCAL MAXIMUM"};

    static final String[] CONDITIONS_BETWEEN = 
        new String[]{"GREATER THAN", "LESS THAN", "BETWEEN"};
}
