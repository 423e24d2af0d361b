package edu.belsavel.util.siaf;

import edu.belsavel.util.angle.Angle;

/**
 * This interface represents the orientation offset (angle2) of an aperture
 * and provides calls to convert back and forth between V position angle
 * (referenced to P1 of the instrument) and the O3DestinationPositionAngle
 * orientation.
 * 
 *
 */
public interface ApertureOrientation {
     
    public Angle getAngleOffset();
    
    public String getApertureName();

    Angle vOrientToIdlYPosAng(Angle iVOrient); 
    
    Angle idlYPosAngToVOrient(Angle iIdlPosAng);            

}
