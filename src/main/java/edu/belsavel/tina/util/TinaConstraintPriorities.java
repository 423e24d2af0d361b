package edu.belsavel.tina.util;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiActivityListener;
import edu.belsavel.CoSI.CosiProperty;
import edu.belsavel.CoSI.DelegatingCosiActivityListener;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.util.diagnostics.GeneralDiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Priority levels for constraint propagation. DM is kept out of the batch set below, so it is
 * never disabled by these helpers.
 */
public class TinaConstraintPriorities {

    static public final int DM = 0;
    static public final int DM_DEFERABLE_BATCH = 10;
    static public final int DIAGNOSTIC = 20;
    static public final int TOOL = 30;
    static public final int GUI = 40;

    /**
     * Holds every level except DM. Only this list's read-only view is used outside the static
     * block.
     */
    private static final List<Integer> INT_BATCH_PRIORITIES = new Vector<>();
    static {
        INT_BATCH_PRIORITIES.add(DM_DEFERABLE_BATCH);
        INT_BATCH_PRIORITIES.add(DIAGNOSTIC);
        INT_BATCH_PRIORITIES.add(TOOL);
        INT_BATCH_PRIORITIES.add(GUI);

        // Runs when this class loads, so diagnostic constraints get the DIAGNOSTIC level before
        // any batch toggling.
        GeneralDiagnosticConstraint.setConstraintPriority(DIAGNOSTIC);
    }
    private static final Collection<Integer> BATCH_PRIORITIES = Collections.unmodifiableCollection(INT_BATCH_PRIORITIES);

    /**
     * Disable (but don't remove) the batch priorities
     */
    public static void disableBatchPriorities() {
        for (Integer lPriority : BATCH_PRIORITIES) {
            Propagator.disablePriority(lPriority);
        }
    }

    /**
     * Enable the batch priorities after they've been disabled.
     */
    public static void enableBatchPriorities() {
        for (Integer lPriority : BATCH_PRIORITIES) {
            Propagator.enablePriority(lPriority);
        }
    }

    /**
     * Execute Runnable iRunWithoutPriorties
     * after disabling the batch priorities
     * and re-enable them once the Runnable exits normally or throws.
     */
    public static void withoutBatchPriorities(ProgressReporter iReporter, Runnable iRunWithoutPriorties) {
        // The listener in place now is saved so it can be restored later. The wrapper delegates to
        // it, so it keeps receiving every event.
        CosiActivityListener iInitialListener = Cosi.getCosiDebugListener();
        ProgressMonitorUpdatingCosiListener lUpdatingListener = new ProgressMonitorUpdatingCosiListener(iInitialListener, iReporter);
        Cosi.setCosiListener(lUpdatingListener);

        // Disabling comes after the wrapper is installed, so constraints queued while disabled are
        // counted in the progress total.
        disableBatchPriorities();
        try {
            iRunWithoutPriorties.run();
        } finally {
            // Report progress while the constraints of the re-enabled priorities propagate.
            lUpdatingListener.enterReportingMode();
            try {
                enableBatchPriorities();
            } finally {
                // Make sure the CosiActivityListener didn't change while we were enabling the priorities.
                if (Cosi.getCosiDebugListener()!=lUpdatingListener) {
                    throw new IllegalStateException("Unexpected change to CosiActivityListener while propagating. Got: " + iInitialListener);
                }
                // Restore the initial CosiActivityListener
                Cosi.setCosiListener(iInitialListener);
            }
        }
    }

    static public interface ProgressReporter {

        /**
         * Report queued / executed progress.
         * 
         * @param fractionCompleted fraction of the constraints still queued when enterReportingMode
         *      was called, or queued since, that have finished executing.
         * @param constraintsExecutedSinceEnterReporting number of constraints that have been executed since
         *      enterReportingMode was called. 
         * @param queued number of constraints that have been added to the CosiActivityListener and have not
         *      yet been executed. 
         */
        public void report(double fractionCompleted, int constraintsExecutedSinceEnterReporting, int queued);

    }

    /**
     * Wraps a CosiActivityListener in order to collect and report on queued and executed
     * counts so that they can be reported to a user. 
     */
    static public class ProgressMonitorUpdatingCosiListener extends DelegatingCosiActivityListener {

        private final Thread fThread;
        private int fTotalConstraints = 0;
        private int fPropagatedConstraints = 0;
        private boolean fInReportingMode = false;
        private final ProgressReporter fReporter;

        /**
         * Create a new ProgressMonitorUpdatingListener that delegates to iDelegate and
         * accumulates queued and executed constraints in order to report them to iReporter. 
         */
        public ProgressMonitorUpdatingCosiListener(CosiActivityListener iDelegate, ProgressReporter iReporter) {
            super(iDelegate);
            fReporter = Preconditions.checkNotNull(iReporter);
            fThread = Thread.currentThread(); // Only constraints on this thread are counted.
        }

        /**
         * Starts reporting progress. Constraints already executed are dropped from the counts,
         * so reports cover only the constraints that were still queued or are queued later.
         */
        public void enterReportingMode() {
            // Only one switch is allowed, and only from the creating thread, because the counters
            // are unsynchronized fields.
            Preconditions.checkState(!fInReportingMode, "Already in Reporting Mode. Can't enter it twice.");
            Preconditions.checkState(
                    onThreadToLog(),
                    "Must be on thread " + fThread + " to begin reporting. Currently on " + Thread.currentThread());

            fInReportingMode = true;
            // Executed constraints are dropped from both counts. With 50 queued and 20 already
            // executed, the total becomes 30, and the first report is 1/30 with 29 left.
            fTotalConstraints -= fPropagatedConstraints;
            fPropagatedConstraints = 0;
        }

        @Override
        public void propagating(Constraint iConstraint) {
            super.propagating(iConstraint);
            // Events from other threads are only delegated, never counted.
            if (onThreadToLog()) {
                fPropagatedConstraints++;
                if (fInReportingMode) {
                    // Double division, so a zero total gives Infinity or NaN here rather than
                    // throwing.
                    fReporter.report((double) fPropagatedConstraints / fTotalConstraints, fPropagatedConstraints, fTotalConstraints - fPropagatedConstraints);
                }
            }
        }

        @Override
        public void constraintQueued(Constraint iConstraint, CosiProperty iProperty) {
            super.constraintQueued(iConstraint, iProperty);

            if (onThreadToLog()) {
                fTotalConstraints++;
            }
        }

        private boolean onThreadToLog() {
            return Thread.currentThread() == fThread;
        }

    }

    private TinaConstraintPriorities() {
        // Private constructor for static class;
    }
}
