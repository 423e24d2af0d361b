/*
 * Fixes the type name to Magneto, so instances are saved as a Magneto element and write
 * TYPE=MAGNETO in RPS2 strings; both constructors delegate to the base class and then complete
 * initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

/**
 * Magnetosphere Information, saved under the XML name Magneto.
 * 
 * Supported Structure:
 * TYPE=MAGNETO,LONG=nnn,LAT=nnn,RAD=nnn,POLE_LONG=nnn,POLE_LAT=nnn,O_LONG=nnn,O_LAT=nnn,O_RAD=nnn
 *
 * @see MagnetoOrTorusSpecification
 */
public abstract class MagnetoSpecification extends MagnetoOrTorusSpecification {
    
    public MagnetoSpecification(int aLevel) {
        super("Magneto", aLevel);
        Cosi.completeInitialization(this, MagnetoSpecification.class);
    }

    public MagnetoSpecification(int aLevel, Element anElement) {
        super("Magneto", aLevel, anElement);
        Cosi.completeInitialization(this, MagnetoSpecification.class);
    }

}
