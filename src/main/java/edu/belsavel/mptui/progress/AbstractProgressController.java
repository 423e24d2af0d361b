package edu.belsavel.mptui.progress;

import com.google.common.base.Preconditions;

import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.tina.view.TinaOptionPane;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

/**
 * Coordinates a stack of nested progress reporters. The top of the stack is the reporter currently
 * running, and each child covers a share of one step of its parent.
 */
public abstract class AbstractProgressController {

    protected final Stack<ReporterImpl> fReporters = new Stack<>();
    protected final Collection<String> fExclusionFilters = new Vector<>();

    public AbstractProgressController(Collection<String> exclusionFilters) {
        this.fExclusionFilters.addAll(exclusionFilters);
    }

    public ProgressReporter newReporter(String name, int max, double scale) {
        // scale is the fraction of one parent step that the new reporter's whole run covers.
        Preconditions.checkArgument(scale >= 0.0 && scale <= 1.0);
        // A top-level reporter spans 1.0 and starts at 0.0. A child spans parentScale / parentMax
        // * scale and starts at the parent's current progress. For example, a parent with scale
        // 1.0 and max 10 plus a child scale of 0.5 gives 0.05.
        fReporters.push(new ReporterImpl(name, max,
                fReporters.isEmpty() ? 1.0 : fReporters.peek().fScale / fReporters.peek().fMax * scale,
                fReporters.isEmpty() ? 0.0 : fReporters.peek().getCurrentProgress()));
        fReporters.peek().updateReport();
        return fReporters.peek();
    }

    private boolean shouldSkipReporter(ReporterImpl reporter) {
        for (String filter : this.fExclusionFilters) {
            // Filters match name prefixes, not whole names.
            if (reporter.fName.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    protected String progressMessage() {
        // Only called after a push, so a reporter is always active here.
        Preconditions.checkState(!fReporters.isEmpty());
        StringBuilder message = new StringBuilder();
        String indentation = "";
        // Stack iteration runs from bottom to top, so the outermost reporter is listed first.
        for (ReporterImpl reporter : fReporters) {
            if (shouldSkipReporter(reporter)) {
                continue;
            }
            message.append(indentation + reporter.fName + " [" + reporter.fCurrentStep + "/" + reporter.fMax + "]\n");
            indentation += "";
        }
        return message.toString();
    }

    /**
     * When there are no more progress reports to be issued, implementers of this class can use
     * this hook to perform some cleanup operation (potentially) closing a progress dialog window.
     */
    public void doneReporting() {
        // Does nothing by default
    }

    protected abstract void provideReport(String message, double progress);

    protected abstract boolean isCanceled();

    protected abstract void setMessage(String message);

    /**
     * A class used to provide readers with feedback on the progress of long-running processes.
     */
    protected class ReporterImpl implements ProgressReporter {

        private final double fScale;
        public final String fName;
        public final int fMax;
        final double fStartingProgress;
        double fCurrentProgress = 0;
        public int fCurrentStep = 0;

        public ReporterImpl(String progressTitle, int expectedSteps, double maxProgress, double startingProgress) {
            fName = progressTitle;
            fMax = expectedSteps;
            this.fScale = maxProgress;
            this.fCurrentProgress = startingProgress;
            this.fStartingProgress = startingProgress;
        }

        public void next() {
            next(1);
        }

        /**
         * If this reporter is not on top of the stack, we do not want to update the progress status.
         * This method checks the stack and conditionally cleans it up. It returns true if it is
         * OK to update the status, false if not.
         *
         * @return true/false
         */
        private boolean checkState() {
            if (fReporters.peek() != this) {
                // Looks like somehow the top reporter did not complete.
                while (!fReporters.isEmpty() && fReporters.peek() != this) {
                    // Pops every reporter above this one. If this reporter is not on the stack at
                    // all, the stack is emptied and the update is dropped.
                    System.err.println("Removed: " + fReporters.pop().fName);
                }
                if (fReporters.isEmpty() || fReporters.peek() != this) {
                    return false;
                }
            }
            return true;
        }

        public void next(int step) {
            if (!checkState()) {
                return;
            }
            // For example, with max 4 and scale 0.2, a step of 1 adds 0.05.
            this.fCurrentProgress += (double) step / (double) fMax * fScale;
            this.fCurrentStep += step;
            updateReport();
        }

        public void setCurrentProgress(double currentProgress) {
            this.fCurrentProgress = currentProgress;
        }

        public double getCurrentProgress() {
            return this.fCurrentProgress;
        }

        private void updateReport() {
            provideReport(progressMessage(), this.fCurrentProgress);
        }

        public void done() {
            if (!checkState()) {
                return;
            }
            // Jumps to the exact end of this reporter's span, whatever steps were actually taken.
            this.fCurrentProgress = this.fStartingProgress + fScale;
            this.fCurrentStep = fMax;
            // The report is sent before the pop, so the message still lists this reporter at
            // max/max.
            updateReport();
            fReporters.pop();
            if (!fReporters.isEmpty()) {
                // The parent continues from where this child ended.
                fReporters.peek().setCurrentProgress(this.fCurrentProgress);
            }
        }

        public boolean isCanceled() {
            return AbstractProgressController.this.isCanceled();
        }

        public ProgressReporter newReporter(String name, int totalSteps, double fractionReporter) {
            return AbstractProgressController.this.newReporter(name, totalSteps, fractionReporter);
        }

        public void setMessage(String message) {
            AbstractProgressController.this.setMessage(message);
        }

        @Override
        public void showMessageDialog(String message) {
            TinaOptionPane.showMessageDialog(null, message);
        }
    }
}
