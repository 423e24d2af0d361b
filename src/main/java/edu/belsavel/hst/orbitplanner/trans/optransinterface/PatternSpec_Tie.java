/*
 * Answers setContainedExposures by forwarding the exposure array and group action, unchanged, to
 * the PatternSpecOperations object in _impl.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class PatternSpec_Tie extends _PatternSpecImplBase {

    private PatternSpecOperations _impl;

    /**
     * _impl stays null here, so a call needs the one-argument constructor.
     */
    public PatternSpec_Tie() {
    }

    public PatternSpec_Tie(PatternSpecOperations impl) {
        _impl = impl;
    }

    public void setContainedExposures(java.lang.String[] exposures, java.lang.String group_action) {
        _impl.setContainedExposures(exposures, group_action);
    }
}
