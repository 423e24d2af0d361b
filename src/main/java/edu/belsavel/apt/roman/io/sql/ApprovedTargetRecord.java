/*
 * Record for one approved target in the APPROVED_TARGET table. The two constructors accept a fixed
 * target or a region target, and each stores the program, name, type and comment; only fixed
 * targets can add RA and Dec.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

public class ApprovedTargetRecord extends AbstractRomanDatabaseRecord {

    public ApprovedTargetRecord(
            int programId,
            RomanFixedTarget target,
            String comment
    ) {
        put("program", programId);
        put("target_name", target.getName());
        put("target_type", target.getType());
        // RA and Dec are given in degrees and are left out entirely when the target has no
        // coordinates.
        if (target.getCoordinates() != null) {
            put("ra", target.getCoordinates().ra().inDegrees());
            put("dec", target.getCoordinates().dec().inDegrees());
        }
        put("comment", comment);
    }

    public ApprovedTargetRecord(
            int programId,
            RomanRegionTarget target,
            String comment
    ) {
        put("program", programId);
        put("target_name", target.getName());
        put("target_type", target.getType());
        put("comment", comment);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APPROVED_TARGET;
    }
}
