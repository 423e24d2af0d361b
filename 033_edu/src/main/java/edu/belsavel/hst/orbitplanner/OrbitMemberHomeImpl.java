package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHomeOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

/**
 * OrbitMemberHomeImpl contains the properties for OrbitMemberHome.
 *
 */
public class OrbitMemberHomeImpl extends OrbitMemberImpl implements OrbitMemberHomeOperations {


    public OrbitMemberHomeImpl(OrbitPlannerContainer container) {
        super(container);
        //default subtype
        fSubtype = "overhead".intern();
        fSubtypeValid = true;
    }


    public String getTvDescType() {
        return "gap".intern();
    }


    public String toString() {
        return "Home:: " + super.toString();
    }

}
