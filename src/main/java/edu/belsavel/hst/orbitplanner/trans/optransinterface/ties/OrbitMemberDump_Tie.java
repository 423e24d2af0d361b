/*
 * Adapts an OrbitMemberDumpOperations delegate to the OrbitMemberDump interface; it adds only a
 * constructor, so all behaviour is inherited through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDumpOperations;

public class OrbitMemberDump_Tie extends OrbitMember_Tie<OrbitMemberDumpOperations> implements OrbitMemberDump {

    public OrbitMemberDump_Tie(OrbitMemberDumpOperations delegate) {
        super(delegate);
    }
}
