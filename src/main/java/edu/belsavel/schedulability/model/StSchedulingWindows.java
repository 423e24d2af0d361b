/*
 * Read-only contract for a sequence of windows. It gives the whole list, its schedulable and
 * unschedulable subsets, the overall date bounds, and the value at a given date.
 */
package edu.belsavel.schedulability.model;

import java.util.Date;

/**
 * A time-ordered, gapless sequence of scheduling windows, each with its scheduling value.
 */
public interface StSchedulingWindows {

    /**
     * @return The starting date of the first window, or null if there is none.
     */
    public Date getEarliestDate();

    /**
     * @return The ending date of the last window, or null if there is none.
     */
    public Date getLatestDate();

    /**
     * @return All the windows, in time order.
     */
    public StSchedulingWindowList getSchedulingWindows();

    public StSchedulingWindowList getSchedulableWindows();

    public StSchedulingWindowList getUnschedulableWindows();

    /**
     * @return The scheduling value of the window holding the date.
     * @throws IllegalArgumentException If no window holds the date.
     */
    public Object getSchedulingValue(Date date) throws IllegalArgumentException;

    public boolean isThereASchedulableWindow();
}
