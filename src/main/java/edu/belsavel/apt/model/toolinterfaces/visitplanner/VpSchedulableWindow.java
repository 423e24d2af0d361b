/*
 * Holds a window's start and end as given, without checking their order or copying the Date
 * objects.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import java.util.Date;

/**
 * A time window in which the visit planner found a visit schedulable: the visit may start at any
 * time from start to end.
 */
public class VpSchedulableWindow {

    private final Date fStart;
    private final Date fEnd;

    public VpSchedulableWindow(Date aStart, Date aEnd) {
        fStart = aStart;
        fEnd = aEnd;
    }

    public Date getStart() {
        return fStart;
    }

    public Date getEnd() {
        return fEnd;
    }

    @Override
    public String toString() {
        // Prints both ends with Date.toString inside brackets; a null end prints as null.
        return "[" + fStart + ", " + fEnd + "]";
    }
}
