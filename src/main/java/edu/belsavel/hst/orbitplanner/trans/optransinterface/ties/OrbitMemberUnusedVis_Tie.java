/*
 * Adapts an OrbitMemberUnusedVisOperations delegate to OrbitMemberUnusedVis, forwarding the
 * overrun flag in both directions; everything else is inherited through OrbitMember_Tie.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVisOperations;

public class OrbitMemberUnusedVis_Tie extends OrbitMember_Tie<OrbitMemberUnusedVisOperations> implements OrbitMemberUnusedVis {

    public OrbitMemberUnusedVis_Tie(OrbitMemberUnusedVisOperations delegate) {
        super(delegate);
    }

    /**
     * isOverrun serves as both getter and setter, told apart only by the boolean argument, and
     * each read asks the delegate afresh.
     */
    public boolean isOverrun() {
        return getDelegate().isOverrun();
    }

    public void isOverrun(boolean isOverrun) {
        getDelegate().isOverrun(isOverrun);
    }
}
