/*
 * Builds one approved target row, with the constructor chosen by the target's compile-time type.
 * Fixed targets are typed FIXED and carry RA and Dec in degrees when they have coordinates. Solar
 * system targets are MOVING and generic targets are GENERIC, both without position columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;

public class ApprovedTargetRecord extends JwstAbstractDatabaseRecord {

    public ApprovedTargetRecord(int programNumber, FixedTarget target, String comment) {
        put("program", programNumber);
        put("target_name", target.getName());
        put("target_type", "FIXED");
        // Without coordinates the position columns are left out rather than written empty.
        if (target.getCoordinates() != null) {
            put(JwstSqlExporter.RA, target.getCoordinates().ra().inDegrees());
            put(JwstSqlExporter.DEC, target.getCoordinates().dec().inDegrees());
        }
        put("comment", comment);
    }

    public ApprovedTargetRecord(int programNumber, SolarSystemTarget target, String comment) {
        put("program", programNumber);
        put("target_name", target.getName());
        put("target_type", "MOVING");
        put("comment", comment);
    }

    public ApprovedTargetRecord(int programNumber, GenericTarget target, String comment) {
        put("program", programNumber);
        put("target_name", target.getName());
        put("target_type", "GENERIC");
        put("comment", comment);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APPROVED_TARGET;
    }


}
