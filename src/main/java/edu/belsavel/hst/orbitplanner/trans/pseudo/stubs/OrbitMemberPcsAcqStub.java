/*
 * A PcsAcq member stub with no members of its own; it only relays its broker and id to the shared
 * member stub.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;

public class OrbitMemberPcsAcqStub extends OrbitMemberStub implements OrbitMemberPcsAcq {
    
    public OrbitMemberPcsAcqStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
}
