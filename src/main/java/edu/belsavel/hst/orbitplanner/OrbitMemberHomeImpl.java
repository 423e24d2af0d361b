/*
 * An orbit member with the same defaults as the exposure overhead member: subtype "overhead"
 * marked as set, and Tinkertoy type "gap".
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHomeOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberHomeImpl contains the properties for OrbitMemberHome.
 *
 */
public class OrbitMemberHomeImpl extends OrbitMemberImpl implements OrbitMemberHomeOperations {


    public OrbitMemberHomeImpl(OrbitPlannerContainer container) {
        super(container);
        //default subtype
        fSubtype = "overhead".intern();
        // Marked valid so the default subtype is reported at once. A restored member applies its
        // saved values after this default.
        fSubtypeValid = true;
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberHomeImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }


    public String getTvDescType() {
        return "gap".intern();
    }


    public String toString() {
        return "Home:: " + super.toString();
    }

}
