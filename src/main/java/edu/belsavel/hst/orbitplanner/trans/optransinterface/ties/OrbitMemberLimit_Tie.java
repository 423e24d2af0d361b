/*
 * Lets an OrbitMemberLimitOperations delegate serve as an OrbitMemberLimit; only the constructor
 * is declared here, and every other call is inherited via OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimitOperations;

public class OrbitMemberLimit_Tie extends OrbitMember_Tie<OrbitMemberLimitOperations> implements OrbitMemberLimit {

    public OrbitMemberLimit_Tie(OrbitMemberLimitOperations delegate) {
        super(delegate);
    }
}
