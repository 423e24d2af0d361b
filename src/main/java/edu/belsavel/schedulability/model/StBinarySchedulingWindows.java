package edu.belsavel.schedulability.model;

import java.util.Date;

/*
 * An instance of StBinarySchedulingWindows maps periods of time upon which the object is scheduled/unscheduled
 *  and schedulability results (in the form of a boolean).
 */

public class StBinarySchedulingWindows extends StDoubleSchedulingWindows {

    /**
     * Every window this set creates is an StBinarySchedulingWindow built from the start time, end
     * time and value.
     */
    protected StSchedulingWindow createSchedulingWindow(Date startTime, Date endTime, Double value) throws StModelException {
        return new StBinarySchedulingWindow(startTime, endTime, value);
    }

}
