/*
 * Exposes an OrbitMemberRtUplinkOperations delegate as an OrbitMemberRtUplink; besides the
 * constructor, which hands the delegate upward, all calls resolve through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplinkOperations;

public class OrbitMemberRtUplink_Tie extends OrbitMember_Tie<OrbitMemberRtUplinkOperations> implements OrbitMemberRtUplink {

    public OrbitMemberRtUplink_Tie(OrbitMemberRtUplinkOperations delegate) {
        super(delegate);
    }
}
