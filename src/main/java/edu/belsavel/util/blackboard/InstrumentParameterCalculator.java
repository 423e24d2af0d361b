/*
 * Contract for a blackboard watcher that can be attached to and detached from a Blackboard, is
 * also Resourceable, and exposes a public clone.
 */
package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardWatcher;

import gov.nasa.gsfc.util.resources.Resourceable;

public interface InstrumentParameterCalculator extends BlackboardWatcher, Resourceable {
    void     setBlackboard(Blackboard board);
    void     unsetBlackboard();

    public Object clone();
}
