/*
 * A planetocentric specification fixed at level 2: both constructors pass 2 to the superclass, one
 * building an empty specification and the other building it from an XML element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class PlanetocentricLevel2Specification extends PlanetocentricSpecification {

    //=================================================================================
    //Constructors

    public PlanetocentricLevel2Specification() {
        super(2);
        Cosi.completeInitialization(this, PlanetocentricLevel2Specification.class);
    }

    public PlanetocentricLevel2Specification(Element root) {
        // The element is handed to the superclass together with the level, so reading it is done
        // there.
        super(2, root);
        Cosi.completeInitialization(this, PlanetocentricLevel2Specification.class);
    }
}
