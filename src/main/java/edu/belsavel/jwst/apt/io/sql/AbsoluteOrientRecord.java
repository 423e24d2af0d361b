/*
 * Builds one absolute-orient row keyed by program, observation and visit number. Each angle bound
 * is written only when given, so a row may carry just a minimum or just a maximum.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteOrientRecord extends JwstAbstractDatabaseRecord {

    public AbsoluteOrientRecord(JwstVisit visit, int proposalID, String minAngle, String maxAngle) {
        put("program", proposalID);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        if (minAngle != null) {
            put("min_angle", minAngle);
        }
        if (maxAngle != null) {
            put("max_angle", maxAngle);
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.ABSOLUTE_ORIENT;
    }

}
