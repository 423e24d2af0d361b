/*
 * A member stub with no members of its own; all its behaviour comes from the shared member stub it
 * extends.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;

public class OrbitMemberDumpStub extends OrbitMemberStub implements OrbitMemberDump {
    
    public OrbitMemberDumpStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
}
