package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverheadOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberExposureOverheadImpl contains the properties for OrbitMemberExposureOverhead.
 *
 */
public class OrbitMemberExposureOverheadImpl extends OrbitMemberImpl implements OrbitMemberExposureOverheadOperations   {



    public OrbitMemberExposureOverheadImpl(OrbitPlannerContainer container) {
        super(container);
        //default subtype
        fSubtype = "overhead".intern();
        fSubtypeValid = true;
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberExposureOverheadImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }

    /**
     *  Returns the type used in the Tinkertoy description.
     *
     *  @return String
     */ 
    public String getTvDescType(){
        return "gap".intern();
    }

 
    public String toString() {
        return "Exposure Overhead:: " + super.toString();
    }
}
