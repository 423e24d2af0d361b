package edu.belsavel.util.progress;

/**  ProgressView implementation that just writes progress to stdout,
     suitable for dumb terminals or systems without swing.
**/
public class ProgressText implements ProgressView {
    public void setProgress(Object task, double percent) {
        /// add sanity check on task?
        if (percent > 0.0) {
            System.out.println("Task: " + task + " now " + percent + "% done");
        }
    }
    public void setProgress(Object task, double percent, String text) {
	if (percent > 0.0) {
            // text follows the task name with no separator.
            System.out.println("Task: " + task + text + " now " + percent + "% done");
	}
    }
}
