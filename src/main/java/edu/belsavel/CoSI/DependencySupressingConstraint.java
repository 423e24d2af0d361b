/*
 * Base for constraints whose body runs untracked. run() hands control to
 * Propagator.runSuppressing, which chooses what to do from the thread's propagation state.
 */
package edu.belsavel.CoSI;

/**
 * A constraint whose reads are never recorded, so it reruns only when it is queued again
 * (for example as a PropertyChangeListener) or run directly. Run directly inside propagation it
 * waits until the running constraint is done.
 */
public abstract class DependencySupressingConstraint extends Constraint {

    public DependencySupressingConstraint(Object iParent, String iName) {
        super(iParent, iName);
    }

    @Override
    public final void run() {
        Propagator.runSuppressing(this);
    }

    protected abstract void runWithoutDependencyTracking();
}
