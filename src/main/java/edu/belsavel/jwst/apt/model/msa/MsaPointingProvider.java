/*
 * Supplies a pointing: a sky position and a roll angle.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.angle.Angle;

public interface MsaPointingProvider {
    MsaCoords getPosition();
    Angle getRoll();
}
