/*
 * Wraps an OrbitMemberTdrssIntervalOperations delegate as an OrbitMemberTdrssInterval; the class
 * holds only a constructor, and everything else comes from what OrbitMember_Tie supplies.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssIntervalOperations;

public class OrbitMemberTdrssInterval_Tie extends OrbitMember_Tie<OrbitMemberTdrssIntervalOperations> implements OrbitMemberTdrssInterval {

    public OrbitMemberTdrssInterval_Tie(OrbitMemberTdrssIntervalOperations delegate) {
        super(delegate);
    }
}
