/*
 * An orbit member that starts with subtype "offset" marked as set and reports "gap" as its
 * Tinkertoy type.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuverOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberOffsetManeuverImpl contains the properties for OrbitMemberOffsetManeuver.
 *
 */
public class OrbitMemberOffsetManeuverImpl extends OrbitMemberImpl implements OrbitMemberOffsetManeuverOperations {


    public OrbitMemberOffsetManeuverImpl(OrbitPlannerContainer container) {
        super(container);
        fSubtype = "offset".intern();
        // Set in the first constructor, so the restoring constructor applies saved values after
        // this default.
        fSubtypeValid = true;
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberOffsetManeuverImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }



    public String toString() {
        return "OffsetManeuver:: " + super.toString();
    }




    public String getTvDescType() {
        return "gap".intern();
    }


  }
