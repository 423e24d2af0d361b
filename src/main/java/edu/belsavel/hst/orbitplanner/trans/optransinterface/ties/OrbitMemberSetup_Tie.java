/*
 * Presents an OrbitMemberSetupOperations delegate as an OrbitMemberSetup; only a constructor is
 * declared, so the interface is served by what OrbitMember_Tie provides.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetupOperations;

public class OrbitMemberSetup_Tie extends OrbitMember_Tie<OrbitMemberSetupOperations> implements OrbitMemberSetup {

    public OrbitMemberSetup_Tie(OrbitMemberSetupOperations delegate) {
        super(delegate);
    }

}
