/*
 * Builds a confirmation-chart tracking row keyed by program, observation and visit, plus the
 * number of the visit's target. The visit's target must be a JwstSolarSystemTarget; any other
 * target type makes the cast throw ClassCastException.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

class ConfirmationChartTrackRecord extends AbstractDatabaseRecord
{

    public ConfirmationChartTrackRecord(JwstVisit aVisit, int aProgramId)
    {
        JwstObservation obs = aVisit.getObservation();
        put("program", aProgramId);
        put("observation", obs.getNumber());
        put("visit", aVisit.getNumber());
        put("target_id", ((JwstSolarSystemTarget)aVisit.getTarget()).getNumber());
    }

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.CONFIRMATION_CHART_TRACK;
    }
}
