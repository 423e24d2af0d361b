/*
 * An orbit member that starts with subtype "pcs-pause" marked as set and gives "sam" as its
 * Tinkertoy type.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPauseOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberFgsPauseImpl contains the properties for OrbitMemberFgsPause.
 *
 */
public class OrbitMemberFgsPauseImpl extends OrbitMemberImpl implements OrbitMemberFgsPauseOperations {


    public OrbitMemberFgsPauseImpl(OrbitPlannerContainer container) {
        super(container);
        // Set before initializeFromDom runs in the second constructor, so anything restored from
        // the element is applied after this default.
        fSubtype = "pcs-pause".intern();
        fSubtypeValid = true;
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberFgsPauseImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }


    public String toString() {
        return "FGSPause:: " + super.toString();
    }

    public String getTvDescType(){
        return "sam".intern();
    }

}
