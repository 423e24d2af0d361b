/*
 * Forwards progress reports from anywhere in the program to every ProgressView added through
 * addProgressView, in the order they were added, so one report can drive a dialog and a text view
 * at once. All state is static and shared.
 */
package edu.belsavel.util.progress;

import java.util.List;
import java.util.Vector;

/**  Base class for monitoring, and passing on, task progress info.
**/
public class ProgressMonitor {
    protected static List<ProgressView> fViews = new Vector<>();
    protected static List              fTasks = new Vector();
    
    /**
     * With no views registered, this call does nothing.
     */
    public static void setProgress(Object task, double percent) {
        for (ProgressView view : fViews) {
	    view.setProgress(task, percent);
	}
    }
    
    public static void setProgress(Object task, double percent, String text) {
        for (ProgressView view : fViews) {
	    view.setProgress(task, percent, text);
	}
    }

    public static void addProgressView(ProgressView p) {
	fViews.add(p);
    }
    
    public static void removeProgressView(ProgressView p) {
        fViews.remove(p);
    }
}
