/*
 * Keeps two debug models, each behind a simulated property: the objects awaiting delayed
 * initialization, and for each thread a list of at most 200 constraints ordered by their last run.
 * It starts a fresh ConstraintMetaData for each run. The getters register a read on their
 * simulated property, and updates change that property only after leaving the monitor.
 */
package edu.belsavel.CoSI.debug.model;

import edu.belsavel.CoSI.AbstractCosiActivityListener;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiProperty;
import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Activity listener for the debug views: keeps the objects still waiting for
 * Cosi.completeInitialization and, per thread, the constraints that ran last with what each read
 * and changed (ConstraintMetaData). Reading either makes the reading constraint rerun when it
 * changes. Debug constraints themselves are not recorded.
 */
public class CosiDebugListener extends AbstractCosiActivityListener {

    public static final CosiDebugListener INSTANCE = new CosiDebugListener();

    /** How many constraints the history of a thread keeps. */
    private static final int HISTORY_LENGTH = 200;

    /**
     * Identity-based, so distinct but equal objects are tracked separately.
     */
    private final Set<Object> fUninitialized = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final CosiSimulatedProperty fUninitializedChanged = CosiSimulatedProperty.named("Unitialized Objects");

    private final Map<Thread, LinkedList<Constraint>> fHistory = new WeakHashMap<Thread, LinkedList<Constraint>>();
    private final CosiSimulatedProperty fHistoryChanged = CosiSimulatedProperty.named("Constraint History");

    private CosiDebugListener() {
        // Single instance.
    }

    public List<Object> getUnitializedObjects() {
        fUninitializedChanged.valueAccessed();
        // The copy is taken under the monitor, so the caller's list is unaffected by later
        // additions.
        synchronized (this) {
            return new ArrayList<Object>(fUninitialized);
        }
    }

    /**
     * The constraints run on the thread, oldest first.
     */
    public List<Constraint> getConstraintHistory(Thread iThread) {
        fHistoryChanged.valueAccessed();
        synchronized (this) {
            final LinkedList<Constraint> lHistory = fHistory.get(iThread);
            return lHistory == null ? new ArrayList<Constraint>() : new ArrayList<Constraint>(lHistory);
        }
    }

    @Override
    public void newDelayedInitializationObject(Object iDelayedObject) {
        final boolean lAdded;
        synchronized (this) {
            lAdded = fUninitialized.add(iDelayedObject);
        }
        // Only an actual addition notifies, so adding the same object twice does not rerun the
        // views.
        if (lAdded) {
            // Called outside the monitor: valueChanged takes the Propagator lock and may run
            // constraints that call these getters, so no thread waits for that lock while holding
            // this monitor.
            fUninitializedChanged.valueChanged();
        }
    }

    @Override
    public void initializationComplete(Object iInitializedObject) {
        final boolean lRemoved;
        synchronized (this) {
            lRemoved = fUninitialized.remove(iInitializedObject);
        }
        if (lRemoved) {
            fUninitializedChanged.valueChanged();
        }
    }

    @Override
    public void propagating(Constraint iConstraint) {
        // If debug runs were recorded, each view's run would change the history and requeue every
        // other view reading it, and they would keep requeueing each other.
        if (iConstraint instanceof DebugConstraint) {
            return;
        }
        final Thread lThread = Thread.currentThread();
        synchronized (this) {
            LinkedList<Constraint> lHistory = fHistory.get(lThread);
            if (lHistory == null) {
                lHistory = new LinkedList<Constraint>();
                fHistory.put(lThread, lHistory);
            }
            // Moves a rerun constraint to the newest end, so each appears once: the history A, B,
            // C becomes A, C, B when B runs.
            lHistory.remove(iConstraint);
            lHistory.addLast(iConstraint);
            // Each call adds at most one entry, so removing one keeps the length at 200; the
            // evicted constraint's metadata is dropped as well.
            if (lHistory.size() > HISTORY_LENGTH) {
                ConstraintMetaData.forget(lHistory.removeFirst(), lThread);
            }
        }
        // A fresh record for the run about to start, so the accessed and modified sets cover this
        // run only.
        ConstraintMetaData.startRun(iConstraint, lThread);
        // This is called during propagation, so views reading the history are only queued and run
        // later in the same drain.
        fHistoryChanged.valueChanged();
    }

    @Override
    public void valueAccessed(CosiProperty iProperty, Constraint iAccessingConstraint) {
        // Untracked reads (a null constraint), debug constraints and reads of this listener's own
        // properties are not recorded.
        if (iAccessingConstraint != null && !(iAccessingConstraint instanceof DebugConstraint) && !isOwnProperty(iProperty)) {
            ConstraintMetaData.recordAccess(iAccessingConstraint, Thread.currentThread(), iProperty);
        }
    }

    @Override
    public void valueChanged(CosiProperty iProperty, Constraint iChangingConstraint) {
        if (iChangingConstraint != null && !(iChangingConstraint instanceof DebugConstraint) && !isOwnProperty(iProperty)) {
            ConstraintMetaData.recordChange(iChangingConstraint, Thread.currentThread(), iProperty);
        }
    }

    @Override
    public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) {
        // Prints the stack trace and returns normally, so Propagator goes on with the next
        // constraint instead of throwing.
        iException.printStackTrace();
    }

    private boolean isOwnProperty(CosiProperty iProperty) {
        return iProperty == fHistoryChanged || iProperty == fUninitializedChanged;
    }

    @Override
    public String toString() {
        return "CosiDebugListener";
    }
}
