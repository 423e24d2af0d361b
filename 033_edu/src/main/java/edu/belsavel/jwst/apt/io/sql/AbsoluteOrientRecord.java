/*
 * Builds one row for the absolute orientation table, keyed by program, observation and visit
 * numbers. Each non-null angle bound is stored as a quoted string column; a null bound is left out
 * of the generated insert.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class AbsoluteOrientRecord extends AbstractDatabaseRecord
{

    public AbsoluteOrientRecord(JwstVisit aVisit, int aProgramId, String aMinAngle, String aMaxAngle)
    {
        put("program", aProgramId);
        put("observation", aVisit.getObservation().getNumber());
        put("visit", aVisit.getNumber());
        if (aMinAngle != null)
        {
            put("min_angle", aMinAngle);
        }
        if (aMaxAngle != null)
        {
            put("max_angle", aMaxAngle);
        }
    }

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.ABSOLUTE_ORIENT;
    }
}
