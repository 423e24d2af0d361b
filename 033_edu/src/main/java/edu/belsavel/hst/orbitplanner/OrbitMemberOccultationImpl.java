package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultationOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

/**
 * OrbitMemberOccultationImpl contains the properties for OrbitMemberOccultation.
 *
 */
public class OrbitMemberOccultationImpl extends OrbitMemberImpl implements OrbitMemberOccultationOperations {


    public OrbitMemberOccultationImpl(OrbitPlannerContainer container) {
        super(container);
    }



    public String getTvDescType() {
        return "occultation".intern();
    }


    public String toString() {
        return "Occultation:: " + super.toString();
    }

}
