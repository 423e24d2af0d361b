/*
 * Builds one background-noise row for a visit at a single time point. The time is formatted for
 * the database by JwstSqlExporter, and the minimum, normal and maximum orientation angles are
 * stored next to their matching noise values.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;

public class BackgroundNoiseRecord extends AbstractDatabaseRecord
{

    public BackgroundNoiseRecord(JwstVisit aVisit, int aProgramId, PCGBackgroundNoiseData aOrientRec)
    {
        put("program", aProgramId);
        put("observation", aVisit.getObservation().getNumber());
        put("visit", aVisit.getNumber());
        // The time point and its value, and each angle object, must be non-null, because they are
        // dereferenced before put's null check can skip them.
        put("time_point", JwstSqlExporter.dbReadyDateFormat(aOrientRec.getTimePoint().getValue().longValue()));
        put("min_orientation_angle", aOrientRec.getMinAngle().getValue());
        put("normal_orientation_angle", aOrientRec.getNormalAngle().getValue());
        put("max_orientation_angle", aOrientRec.getMaxAngle().getValue());
        put("min_orientation_noise", aOrientRec.getMinValue());
        put("normal_orientation_noise", aOrientRec.getNormalValue());
        put("max_orientation_noise", aOrientRec.getMaxValue());
    }

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.BACKGROUND_NOISE;
    }
}
