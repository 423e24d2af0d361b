/*
 * Stores a solar system target in MOVING_TARGET, keyed by program and target number, together with
 * its three level fields.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class SolarSystemTargetRecord extends AbstractDatabaseRecord {

    public SolarSystemTargetRecord(JwstSolarSystemTarget sst, int program) {
        put("program", program);
        put("target_id", sst.getNumber());
        put("level_1", sst.getLevel1());
        put("level_2", sst.getLevel2());
        put("level_3", sst.getLevel3());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MOVING_TARGET;
    }

}
