/*
 * Keeps a stack of nested progress reporters and turns their steps into one overall fraction,
 * which subclasses receive through provideReport. Each new reporter spans a slice of its parent's
 * range and starts at the parent's current progress. Reporters are meant to finish in stack order.
 * One that advances or finishes while not on top first pops everything above it. When a reporter
 * finishes, its end value is copied into its parent's current progress.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

public abstract class AbstractProgressController {

    /**
     * Innermost reporter is on top. Its iteration order, from bottom to top, sets the line order
     * of the progress message.
     */
    final protected Stack<ReporterImpl> fReporters = new Stack<ReporterImpl>();
    /**
     * Name prefixes whose reporters are left out of the progress message. Their progress still
     * counts.
     */
    final protected Collection<String> fExclusionFilters = new Vector<String>();

    public AbstractProgressController(Collection<String> exclusionFilters) {
        super();
        fExclusionFilters.addAll(exclusionFilters);
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public ProgressReporter newReporter(String name, int numSubtasks, double weight) {
        // The weight must lie in [0,1]. It is the share of one parent step that the new reporter
        // covers.
        Preconditions.checkArgument(weight >= 0 & weight <= 1);
        // Example: a parent with scale 0.5 and 5 steps, and a weight of 0.4, gives a scale of
        // 0.5/5*0.4 = 0.04. The first reporter on an empty stack gets scale 1, starting at 0. A
        // parent with zero steps makes the division yield infinity or NaN.
        fReporters.push(new ReporterImpl(
            name, numSubtasks,
            (fReporters.isEmpty()) ? 1 : ((fReporters.peek().fScale) / fReporters.peek().fMax) * weight,
            (fReporters.isEmpty()) ? 0 : fReporters.peek().getCurrentProgress()
        ));
        // Reports right away, so the new level appears in the message at its starting progress.
        fReporters.peek().updateReport();
        return fReporters.peek();
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private boolean shouldSkipReporter(ReporterImpl reporter) {
        // Prefix match: the filter "Load" hides every reporter whose name starts with "Load".
        for (String filter : fExclusionFilters) {
            if (reporter.fName.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected String progressMessage() {
        // Must only be called while a reporter is open. It writes each non-excluded level as "name
        // [step/max]", one per line, from outermost to innermost.
        Preconditions.checkState(!fReporters.isEmpty());
        StringBuilder stringBuilder = new StringBuilder();
        String delim = "";
        for (ReporterImpl reporter : fReporters) {
            if (shouldSkipReporter(reporter)) {
                continue;
            }
            stringBuilder.append(delim + reporter.fName + " [" + reporter.fCurrentStep + "/" + reporter.fMax + "]" + "\n");
            delim += "";
        }
        return stringBuilder.toString();
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public void doneReporting() {}


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected class ReporterImpl implements ProgressReporter {

        final String fName;
        final int fMax;
        /**
         * Share of the overall 0..1 range that this reporter covers from creation to done().
         */
        final private double fScale;
        /**
         * Overall progress when this reporter was created. done() lands on this value plus fScale.
         */
        final double fStartingProgress;
        double fCurrentProgress = 0;
        int fCurrentStep = 0;

        public ReporterImpl(String name, int numSubsteps, double scale, double startingProgress) {
            fName = name;
            fMax = numSubsteps;
            fScale = scale;
            fCurrentProgress = startingProgress;
            fStartingProgress = startingProgress;
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        @Override
        public void next() {
            next(1);
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        private boolean checkState() {
            // If this reporter is not on top, it pops and logs every reporter above it, such as a
            // child whose done() was never called, so the parent can go on. If this reporter is
            // not on the stack at all, that loop empties the stack and false is returned.
            if (fReporters.peek() != this) {
                while (!fReporters.isEmpty() && fReporters.peek() != this) {
                    System.err.println("Removed: " + fReporters.pop().fName);
                }
                if (fReporters.isEmpty() || fReporters.peek() != this) {
                    return false;
                }
                return true;
            }
            return true;
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        @Override
        public void next(int numSubsteps) {
             if (!checkState()) {
                return;
            }
            // Each substep adds fScale/fMax. For example, a scale of 0.04 over 5 steps means
            // next(2) adds 0.016.
            fCurrentProgress += ((double) numSubsteps / fMax) * fScale;
            fCurrentStep += numSubsteps;
            updateReport();
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        public void setCurrentProgress(double progress) {
            fCurrentProgress = progress;
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        public double getCurrentProgress() {
            return fCurrentProgress;
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        private void updateReport() {
            provideReport(progressMessage(), fCurrentProgress);
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        @Override
        public void done() {
            if (!checkState()) {
                return;
            }
            // Snaps to the exact end of this reporter's range, so steps that were skipped or
            // rounded leave no gap.
            fCurrentProgress = fStartingProgress + fScale;
            fCurrentStep = fMax;
            updateReport();
            // Reports first, while this reporter is still on top and included in the message. It
            // then pops itself and hands the end value to the parent.
            fReporters.pop();
            if (!fReporters.isEmpty()) {
                fReporters.peek().setCurrentProgress(fCurrentProgress);
            }
        }


        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // DELEGATED

        @Override public boolean isCanceled() { return AbstractProgressController.this.isCanceled(); }
        @Override public ProgressReporter newReporter(String name, int numSubtasks, double weight) { return AbstractProgressController.this.newReporter(name, numSubtasks, weight); }
        @Override public void setMessage(String message) { AbstractProgressController.this.setMessage(message); }
    }


    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected abstract void provideReport(String message, double currentProgress);

    /**
     * Reporters only forward isCanceled and setMessage to these hooks. This class never reads
     * cancellation itself.
     */
    protected abstract boolean isCanceled();

    protected abstract void setMessage(String message);
}
