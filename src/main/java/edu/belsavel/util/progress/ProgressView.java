package edu.belsavel.util.progress;

/**
 * Percent is on a 0 to 100 scale; views interpret values outside it.
 */
public interface ProgressView { 
    /** Notify that a task's progress has changed to the new value.
    **/
    public void setProgress(Object task, double percent);
    
    /** Notify that a task's progress has changed to the new value, with a status text.
    **/
    public void setProgress(Object task, double percent, String text);
}
