/*
 * An orbit member whose subtype starts as the phrase "Moving Target Tracking", marked as set, and
 * whose Tinkertoy type is "gap".
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTrackingOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

/**
 * OrbitMemberMovingTargetTrackingImpl contains the properties for OrbitMemberMovingTargetTracking.
 *
 */
public class OrbitMemberMovingTargetTrackingImpl extends OrbitMemberImpl implements OrbitMemberMovingTargetTrackingOperations  {

    public OrbitMemberMovingTargetTrackingImpl(OrbitPlannerContainer container) {
        super(container);
        // The only default subtype in these members that contains spaces and capitals; the others
        // here are single lowercase words.
        fSubtype = "Moving Target Tracking";
        fSubtypeValid = true;
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberMovingTargetTrackingImpl(OrbitPlannerContainer container, Element domRep) {
        this(container);
        initializeFromDom(domRep);
    }






    public String toString() {
        return "MovingTargetTracking:: "+ super.toString();
    }


    
    public String getTvDescType() {
        return "gap".intern();
    }

}
