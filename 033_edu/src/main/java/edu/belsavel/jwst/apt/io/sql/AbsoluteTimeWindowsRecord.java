/*
 * Builds one absolute time-window row keyed by program, observation and visit numbers. Start and
 * end times are stored as quoted SQL strings, and a null time leaves that column out of the
 * insert.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteTimeWindowsRecord extends AbstractDatabaseRecord
{

    public AbsoluteTimeWindowsRecord(JwstVisit aVisit, int aProgramId, String aStartTime, String aEndTime)
    {
        put("program", aProgramId);
        put("observation", aVisit.getObservation().getNumber());
        put("visit", aVisit.getNumber());
        if (aStartTime != null)
        {
            put("start_time", aStartTime);
        }
        if (aEndTime != null)
        {
            put("end_time", aEndTime);
        }
    }

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.ABSOLUTE_TIME_WINDOWS;
    }
}
