/*
 * One confirmation-chart track row per visit: program, observation and visit numbers plus the
 * number of the visit's solar system target.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

class ConfirmationChartTrackRecord extends JwstAbstractDatabaseRecord {
    public ConfirmationChartTrackRecord(JwstVisit jwstVisit, int program) {
        JwstObservation jwstObservation = jwstVisit.getObservation();
        this.put("program", program);
        this.put("observation", jwstObservation.getNumber());
        this.put("visit", jwstVisit.getNumber());

        // Only solar system targets are expected here.
        JwstSolarSystemTarget ephemerisTarget = (JwstSolarSystemTarget)jwstVisit.getTarget();
        // If the visit's target is not a JwstSolarSystemTarget, the cast above throws
        // ClassCastException; a null target passes the cast and fails here.
        this.put("target_id", ephemerisTarget.getNumber());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.CONFIRMATION_CHART_TRACK;
    }
}
