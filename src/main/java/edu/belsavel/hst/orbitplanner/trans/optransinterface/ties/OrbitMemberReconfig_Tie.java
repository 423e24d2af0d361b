/*
 * Adapts an OrbitMemberReconfigOperations delegate to the OrbitMemberReconfig interface; the class
 * adds nothing past its constructor, so behaviour comes from OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfigOperations;

public class OrbitMemberReconfig_Tie extends OrbitMember_Tie<OrbitMemberReconfigOperations> implements OrbitMemberReconfig {

    public OrbitMemberReconfig_Tie(OrbitMemberReconfigOperations delegate) {
        super(delegate);
    }
}
