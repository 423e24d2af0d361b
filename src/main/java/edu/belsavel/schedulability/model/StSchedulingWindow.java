/*
 * Contract for one half-open scheduling window whose dates, value and angle ranges can each be
 * changed after creation. The date and value setters may throw StModelException, as
 * StBinarySchedulingWindow does for a non-Double value.
 */
package edu.belsavel.schedulability.model;

import java.util.Date;
import java.util.List;

/**
 * One period of time, from its starting date (included) to its ending date (excluded), with the
 * scheduling value that holds during it and the angle ranges allowed during it.
 */
public interface StSchedulingWindow {

    /**
     * @return 0 if the date lies in this window, 1 if the window starts after the date, -1 if it
     *     ends at or before the date.
     */
    public int compareDate(Date date);

    public Date getStartingDate();

    public void setStartingDate(Date date) throws StModelException;

    public Date getEndingDate();

    public void setEndingDate(Date date) throws StModelException;

    public Object getSchedulingValue();

    public void setSchedulingValue(Object value) throws StModelException;

    /**
     * The roll chart skips a window whose list is null and treats an end angle below its start
     * angle as a range that wraps through 360.
     */
    public List<StAngleRange> getAngleRanges();

    public void setAngleRanges(List<StAngleRange> angleRanges);
}
