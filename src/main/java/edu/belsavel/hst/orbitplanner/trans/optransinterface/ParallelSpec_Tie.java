/*
 * Handles the single setContainedExposures operation by passing its arguments unchanged to the
 * ParallelSpecOperations object held in _impl.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ParallelSpec_Tie extends _ParallelSpecImplBase {

    private ParallelSpecOperations _impl;

    /**
     * Leaves _impl null, so setContainedExposures needs an instance built with the other
     * constructor.
     */
    public ParallelSpec_Tie() {
    }

    public ParallelSpec_Tie(ParallelSpecOperations impl) {
        _impl = impl;
    }

    public void setContainedExposures(java.lang.String[] exposures, java.lang.String group_action) {
        _impl.setContainedExposures(exposures, group_action);
    }
}
