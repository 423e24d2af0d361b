/*
 * Static engine shared by every property: one lock and one queue for the whole program, plus state
 * kept per thread. Changes enter through propertyChanged, addConstraint, addConstraints or
 * enablePriority, which enqueue and then call drain. drain polls the queue, and run clears a
 * constraint's old dependencies, makes it both the tracking and the running constraint, and calls
 * its body, during which propertyAccessed records the new dependencies. A queued flag on each
 * constraint keeps it in the queue at most once.
 */
package edu.belsavel.CoSI;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs queued constraints. A constraint runs with dependency tracking: every property it reads is
 * recorded, and a later change of one of them queues it again. The dependencies of the previous
 * run are dropped before each run. A change made outside propagation drains the queue at once;
 * during propagation it only queues, and the drain that is under way picks it up. Lower priority
 * numbers run first (see ConstraintQueue).
 * <p>
 * One lock guards the queue and the dependency records, so one thread propagates at a time.
 */
public final class Propagator {

    /**
     * Reentrant: the entry points call one another (set inside increment, drain inside
     * propertyChanged) on a thread that already holds it.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Shared by all threads and touched only under LOCK.
     */
    private static final ConstraintQueue QUEUE = new ConstraintQueue();

    /**
     * Per thread: whether a drain (or a run as constraint) is under way, the constraint whose reads
     * are recorded (null inside runWithoutDependencies), and the constraint the drain is running.
     */
    private static final class State {
        boolean fPropagating;
        Constraint fTracking;
        Constraint fRunning;
    }

    /**
     * Each thread gets its own State, starting with every field false or null.
     */
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private Propagator() {
        // All static.
    }

    static void lock() {
        LOCK.lock();
    }

    static void unlock() {
        LOCK.unlock();
    }

    /**
     * Queues the constraint, unless it is queued already, and runs the queue when this thread is
     * not propagating yet.
     */
    public static void addConstraint(Constraint iConstraint) {
        LOCK.lock();
        try {
            enqueue(iConstraint, null);
            // drain returns at once when this thread is already propagating, so inside a
            // constraint this only queues.
            drain();
        } finally {
            LOCK.unlock();
        }
    }

    public static void addConstraints(Collection<Constraint> iConstraints) {
        LOCK.lock();
        try {
            for (Constraint lConstraint : iConstraints) {
                enqueue(lConstraint, null);
            }
            drain();
        } finally {
            LOCK.unlock();
        }
    }

    public static boolean isPropagating() {
        return STATE.get().fPropagating;
    }

    /**
     * Runs iRunnable without recording what it reads as dependencies of the running constraint.
     */
    public static void runWithoutDependencies(Runnable iRunnable) {
        // Takes no lock: it only touches this thread's state, and the saved value is put back even
        // if iRunnable throws.
        final State lState = STATE.get();
        final Constraint lTracking = lState.fTracking;
        lState.fTracking = null;
        try {
            iRunnable.run();
        } finally {
            lState.fTracking = lTracking;
        }
    }

    /**
     * Runs iRunnable as one step of propagation: constraints queued by its changes run after it
     * returns, so none sees its changes half done. Inside propagation it just runs.
     */
    public static void runAsConstraint(Runnable iRunnable) {
        LOCK.lock();
        try {
            final State lState = STATE.get();
            // Already inside a drain: the drain under way will run whatever iRunnable queues.
            if (lState.fPropagating) {
                iRunnable.run();
                return;
            }
            final Constraint lTracking = lState.fTracking;
            // Marking the thread as propagating makes every change inside iRunnable only enqueue,
            // and clearing tracking keeps its reads out of any constraint's dependencies.
            lState.fPropagating = true;
            lState.fTracking = null;
            try {
                iRunnable.run();
            } finally {
                lState.fTracking = lTracking;
                lState.fPropagating = false;
                // Draining in the finally block means constraints queued before a failure still
                // run before the exception leaves.
                drain();
            }
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Constraints of a disabled priority stay queued until it is enabled again. Calls nest.
     */
    public static void disablePriority(int iPriority) {
        LOCK.lock();
        try {
            QUEUE.disablePriority(iPriority);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Undoes one disablePriority; outside propagation the waiting constraints run now.
     */
    public static void enablePriority(int iPriority) {
        LOCK.lock();
        try {
            QUEUE.enablePriority(iPriority);
            // Inside propagation this drain returns, and the drain under way reaches the released
            // constraints.
            drain();
        } finally {
            LOCK.unlock();
        }
    }

    // == Used by the properties and constraints of this package ==================================

    static Constraint getTrackingConstraint() {
        return STATE.get().fTracking;
    }

    static void propertyAccessed(CosiProperty iProperty) {
        final Constraint lTracking = STATE.get().fTracking;
        // A tracking constraint only runs while its thread holds the lock.
        if (lTracking != null && iProperty.addDependent(lTracking)) {
            // Added only on the first read in this run, so the constraint's list holds each
            // property once.
            lTracking.addProperty(iProperty);
        }
        // Reported for every read, tracked or not; a null constraint marks an untracked read.
        Cosi.getCosiDebugListener().valueAccessed(iProperty, lTracking);
    }

    /**
     * Queues the dependents of the property, except the constraint that is making the change.
     */
    static void propertyChanged(CosiProperty iProperty) {
        LOCK.lock();
        try {
            final State lState = STATE.get();
            // fRunning names the changer: null outside propagation and inside the body of
            // runAsConstraint.
            Cosi.getCosiDebugListener().valueChanged(iProperty, lState.fRunning);
            for (Constraint lDependent : iProperty.getDependents()) {
                // Example: with dependents A and B, when A changes the property while running,
                // only B is queued, so A never requeues itself this way.
                if (lDependent != lState.fRunning) {
                    enqueue(lDependent, iProperty);
                }
            }
            drain();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Called by the propagator, the constraint's body runs untracked; called directly during
     * propagation it is queued; called outside propagation it runs as a constraint.
     */
    static void runSuppressing(DependencySupressingConstraint iConstraint) {
        LOCK.lock();
        try {
            final State lState = STATE.get();
            // The propagator is running this very constraint, so its body runs untracked as part
            // of that run.
            if (lState.fRunning == iConstraint) {
                runWithoutDependencies(iConstraint::runWithoutDependencyTracking);
            } else if (lState.fPropagating) {
                enqueue(iConstraint, null);
            } else {
                runAsConstraint(iConstraint::runWithoutDependencyTracking);
            }
        } finally {
            LOCK.unlock();
        }
    }

    private static void enqueue(Constraint iConstraint, CosiProperty iCause) {
        // The queued flag makes this idempotent: two changes before the constraint runs queue it
        // once and report constraintQueued once.
        if (!iConstraint.getAndSetQueued(true)) {
            QUEUE.add(iConstraint);
            Cosi.getCosiDebugListener().constraintQueued(iConstraint, iCause);
        }
    }

    private static void drain() {
        final State lState = STATE.get();
        // No nesting: a drain reached from inside a run returns, and the outer loop picks up what
        // was queued.
        if (lState.fPropagating) {
            return;
        }
        lState.fPropagating = true;
        try {
            Constraint lConstraint;
            // Loops until poll returns null, so constraints queued by the runs themselves are
            // included.
            while ((lConstraint = QUEUE.poll()) != null) {
                run(lConstraint, lState);
            }
        } finally {
            lState.fPropagating = false;
        }
    }

    private static void run(Constraint iConstraint, State iState) {
        // Cleared before the body, so addConstraint for this constraint during its own run queues
        // it again.
        iConstraint.getAndSetQueued(false);
        // The old dependencies are removed on both sides before the body, so the new record holds
        // only what this run reads.
        final java.util.List<CosiProperty> lDependencies = iConstraint.getDependencies();
        for (CosiProperty lProperty : lDependencies) {
            lProperty.removeDependent(iConstraint);
        }
        lDependencies.clear();
        final Constraint lTracking = iState.fTracking;
        final Constraint lRunning = iState.fRunning;
        // Tracking and running start out the same; runWithoutDependencies can later clear tracking
        // while running stays set.
        iState.fTracking = iConstraint;
        iState.fRunning = iConstraint;
        try {
            Cosi.getCosiDebugListener().propagating(iConstraint);
            iConstraint.run();
        } catch (Exception e) {
            try {
                Cosi.getCosiDebugListener().exceptionDuringPropagation(iConstraint, e);
            } catch (Throwable t) {
                // A throw from the listener leaves drain as a PropagationError; drain's finally
                // clears fPropagating, and constraints still queued wait for the next drain.
                throw new PropagationError(t);
            }
        } finally {
            // Restored in finally, so a failing body leaves the thread's state as it was.
            iState.fTracking = lTracking;
            iState.fRunning = lRunning;
        }
    }
}
