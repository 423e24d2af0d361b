/*
 * Scheduling window that stores only 0.0, 1.0 or null. The constructor passes its value to the
 * parent, and setSchedulingValue checks the type before collapsing the value.
 */
package edu.belsavel.schedulability.model;

import java.util.Date;

/**
 * A scheduling window whose value is a boolean result kept as a Double: 1.0 (schedulable) for any
 * non-zero value given, 0.0 otherwise.
 */
public class StBinarySchedulingWindow extends StDoubleSchedulingWindow {

    public StBinarySchedulingWindow(Date startDate, Date endDate, Double schedulingValue) throws StModelException {
        super(startDate, endDate, schedulingValue);
    }

    @Override
    public void setSchedulingValue(Object value) throws StModelException {
        if (value != null && !(value instanceof Double)) {
            throw new StModelException("Input value not a double: " + value);
        }
        // The type check comes first, so a non-Double is rejected before the cast. Null passes
        // through unchanged; for example 0.3 or -2.0 become 1.0, while 0.0 and -0.0 become 0.0.
        super.setSchedulingValue(value == null ? null : (((Double) value).doubleValue() != 0 ? 1.0 : 0.0));
    }
}
