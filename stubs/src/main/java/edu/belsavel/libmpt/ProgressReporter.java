// Stand-in for the outside MSA planning library edu.belsavel.libmpt: how the planner reports the progress
// of a long task, in steps, and learns that the user cancelled it.
package edu.belsavel.libmpt;

public interface ProgressReporter {

    void next();

    void next(int step);

    void done();

    boolean isCanceled();

    /** A reporter for a sub-task taking the given fraction of this task's next step. */
    ProgressReporter newReporter(String name, int totalSteps, double fractionReporter);

    void setMessage(String message);

    void showMessageDialog(String message);
}
