/*
 * A planetocentric specification fixed at level 3: both constructors pass 3 to the superclass, one
 * building an empty specification and the other building it from an XML element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetocentricLevel3Specification extends PlanetocentricSpecification {

    //=================================================================================
    //Constructors

    public PlanetocentricLevel3Specification() {
        super(3);
        Cosi.completeInitialization(this, PlanetocentricLevel3Specification.class);
    }

    public PlanetocentricLevel3Specification(Element root) {
        // The element is handed to the superclass together with the level, so reading it is done
        // there.
        super(3, root);
        Cosi.completeInitialization(this, PlanetocentricLevel3Specification.class);
    }
}
