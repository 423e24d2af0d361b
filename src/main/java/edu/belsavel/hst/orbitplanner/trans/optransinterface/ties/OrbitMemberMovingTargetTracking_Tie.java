/*
 * Adapts an OrbitMemberMovingTargetTrackingOperations delegate to the
 * OrbitMemberMovingTargetTracking interface; it adds no methods, so its behaviour is whatever it
 * inherits through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTrackingOperations;

public class OrbitMemberMovingTargetTracking_Tie extends OrbitMember_Tie<OrbitMemberMovingTargetTrackingOperations> implements OrbitMemberMovingTargetTracking {

    public OrbitMemberMovingTargetTracking_Tie(OrbitMemberMovingTargetTrackingOperations delegate) {
        super(delegate);
    }
}
