/*
 * Read-only accessors for one MSA pointing: the sky position, the V2/V3 reference point and the V3
 * position angle as Angle values, plus the aperture name.
 */
package edu.belsavel.msa.model;

import edu.belsavel.util.angle.Angle;

/**
 * One MSA pointing as the guide star generator is asked about it: the sky position, the MSA
 * reference point in V2/V3 and its aperture, and the V3 position angle.
 */
public interface MsaPointingAndOrient {

    Angle getRa();

    Angle getDec();

    Angle getV2();

    Angle getV3();

    Angle getV3Pa();

    String getApertureName();
}
