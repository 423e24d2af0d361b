package edu.belsavel.util.progress;

import edu.belsavel.util.swing.AptSwingUtilities;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**  Progress dialog that shows progress bars for multiple tasks.
**/
public class ProgressDialog extends JDialog implements ProgressView {
    /**  Struct-like class for holding process variables
    **/
    private static class TaskData {
	/**
	 * Starts as the task name; the first text update replaces it.
	 */
	public final JLabel fTaskLabel;
	JProgressBar fProgBar;
	/**  TaskData ctor
	**/
	public TaskData(JLabel taskLabel, JProgressBar progBar) {
	    fTaskLabel = taskLabel;
	    fProgBar   = progBar;
	}
    }
    
    /// hashmap to find task data fields
    protected final HashMap<Object, TaskData> fTaskMap = new HashMap<>(2);
    
    
    /**
     * Widest label width seen so far. It only grows, so the label column never shrinks when texts
     * get shorter.
     */
    int currentStrutWidth = 0;
    /**
     * Strut now in the expander; null until a label wider than zero is measured.
     */
    Component currentStrut = null;

    /// top component
    protected final Box fProgressBox = Box.createHorizontalBox();
    /// used to insure uniform lablel width
    private final JComponent fProgressLabelExpander = Box.createVerticalBox();
    /// keep labels in a grid that's only big enough to hold the longest task
    protected final JComponent fProgressTaskLabelContainer = new JPanel(new GridLayout(0, 1));
    /// keep bars in a vbox to line them up with the labels
    protected final Box fProgressBarBox = Box.createVerticalBox();


    /**  ProgressDialog ctor
    **/
    public ProgressDialog(Frame ownerFrame) {
        super(ownerFrame);
	setTitle("Progress");
	///    add the box containers
       	fProgressLabelExpander.add(fProgressTaskLabelContainer);
	// The expander holds the label grid plus a strut, and sits left of the bar column.
	fProgressBox.add(fProgressLabelExpander);
	fProgressBox.add(fProgressBarBox);
	

	this.getContentPane().add(fProgressBox);
	pack();
    }
    /**  Implement ProgressView.setProgress(task, percent, text).
    **/
    public void setProgress(Object task, double percent, String text) {
	// Reaching 100 removes the task at once, so the text is never shown.
	if (percent >= 100.0) {
	    removeTask(task);
	}
	else {
	    // Must come before the label lookup: it adds an unknown task, so the label below is never
	    // null.
	    JProgressBar progBar = getTaskProgressBar(task);
	    JLabel label = getTaskProgressLabel(task);
	    
	    label.setText(text);
	    int w = label.getWidth();
	    // Replace the strut rather than stack another, so the expander holds at most one.
	    if (w > currentStrutWidth) {
		currentStrutWidth = w;
		if (currentStrut != null) {
		    fProgressLabelExpander.remove(currentStrut);
		}
		currentStrut = Box.createHorizontalStrut(currentStrutWidth);
		fProgressLabelExpander.add(currentStrut);
	    }
	    
	    // A negative percent means the amount done is unknown.
	    if (percent < 0.0) {
		progBar.setIndeterminate(true);
	    }
	    else {
		progBar.setIndeterminate(false);
	    }
	    // The cast truncates, e.g. 99.9 shows as 99. Negative values are clamped to 0 by the bar's
	    // model.
	    progBar.setValue((int) percent);
	    /// fix layout
	    pack();
	    AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
	}
    }
    /**  Implement ProgressView.setProgress(task, percent).
    **/
    public void setProgress(Object task, double percent) {
	if (percent >= 100.0) {
	    removeTask(task);
	}
	else {
	    JProgressBar progBar = getTaskProgressBar(task);
	    if (percent < 0.0) {
		progBar.setIndeterminate(true);
	    }
	    else {
		progBar.setIndeterminate(false);
	    }
	    progBar.setValue((int) percent);
	    AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
	}
    }
    /**  Return the progress bar for the task, adding the task if it has none yet.
    **/
    protected JProgressBar getTaskProgressBar(Object task) {
        TaskData data = (TaskData) fTaskMap.get(task);
	if (data == null) {
	    return addTask(task);
	}
	else {
	    return data.fProgBar;
	}
    }
    /**  Return the label for the task, or null if the task is unknown.
    **/
    protected JLabel getTaskProgressLabel(Object task) {
        TaskData data = (TaskData) fTaskMap.get(task);
	if (data != null) {
	    return data.fTaskLabel;
	}
	return null;
    }
    /**  Add a task.
    **/
    protected JProgressBar addTask(Object task) {
	// task must be non-null; its toString() is the row's initial label.
	JLabel label   = new JLabel(task.toString());
	JProgressBar progBar = new JProgressBar(0, 100);
	label.setBorder(new EmptyBorder(5, 10, 5, 10));	
	progBar.setBorder(new EmptyBorder(5, 10, 5, 10));

	/// show dialog if needed, containers are to make label size uniform
        if (fTaskMap.isEmpty()) {
	    // Checked before the put, so the dialog is shown only when the first task arrives.
	    setVisible(true);
	}
        fTaskMap.put(task, new TaskData(label, progBar));

	/// pack again
        fProgressTaskLabelContainer.add(label);
	fProgressBarBox.add(progBar);
	pack();
	AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
	return progBar;
    }
    /**  Remove a task.
    **/
    protected void removeTask(Object task) {
        TaskData data = (TaskData) fTaskMap.get(task);
	// Unknown tasks are ignored, so repeated reports at 100 do nothing.
	if (data != null) {
	    fProgressTaskLabelContainer.remove(data.fTaskLabel);
	    fProgressBarBox.remove(data.fProgBar);
	    fTaskMap.remove(task);
	    pack();
	    AptSwingUtilities.paintImmediatelyAndWait(fProgressBox, fProgressBox.getBounds());
	    /// hide dialog if no tasks left
	    if (fTaskMap.isEmpty()) {
		// Hidden with the last task; the next addTask shows it again.
		setVisible(false);
	    }
	}
    }
    /**  Quick and dirty test.
    **/
    public static void main(String[] args) {
        /// test
	JFrame jf = new JFrame("Test Progress Dialog");
	ProgressDialog pd = new ProgressDialog(jf);
	ProgressMonitor.addProgressView(pd);
	ProgressMonitor.setProgress("Task 1", 10.0);
	ProgressMonitor.setProgress("Task 2", 20.0);
	jf.setVisible(true);
    }
}
