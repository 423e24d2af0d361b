/*
 * An orbit member that sets no subtype of its own and reports "occultation" as its Tinkertoy type.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultationOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberOccultationImpl contains the properties for OrbitMemberOccultation.
 *
 */
public class OrbitMemberOccultationImpl extends OrbitMemberImpl implements OrbitMemberOccultationOperations {


    public OrbitMemberOccultationImpl(OrbitPlannerContainer container) {
        super(container);
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberOccultationImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }



    public String getTvDescType() {
        // The only type in these members other than "gap", "sam" and "exposure".
        return "occultation".intern();
    }


    public String toString() {
        return "Occultation:: " + super.toString();
    }

}
