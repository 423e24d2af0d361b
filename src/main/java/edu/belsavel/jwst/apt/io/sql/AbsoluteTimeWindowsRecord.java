/*
 * Builds one absolute time window row keyed by program, observation and visit number. Start and
 * end times arrive as text, and each is written only when non-null, so a row may lack either
 * bound.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteTimeWindowsRecord extends JwstAbstractDatabaseRecord {

    public AbsoluteTimeWindowsRecord(JwstVisit visit, int proposalID, String startTime, String endTime) {
        put("program", proposalID);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        if (startTime != null) {
            put("start_time", startTime);
        }
        if (endTime != null) {
            put("end_time", endTime);
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.ABSOLUTE_TIME_WINDOWS;
    }

}
