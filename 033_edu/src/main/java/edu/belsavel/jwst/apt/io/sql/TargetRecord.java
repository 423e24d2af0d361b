/*
 * Builds one TARGET table row for a numbered target. Both constructors call populate for the
 * shared columns, then set target_type to FIXED for fixed targets or MOVING for solar-system
 * targets.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

class TargetRecord extends AbstractDatabaseRecord {
    
    public TargetRecord(JwstFixedTarget target, int programId) {
        populate(target, programId);
        put("target_type", "FIXED");
    }
    
    public TargetRecord(JwstSolarSystemTarget target, int programId) {
        populate(target, programId);
        put("target_type", "MOVING");
    }
    
    /**
     * Takes the common NumberedTarget type so both target kinds share one column set.
     */
    private void populate(NumberedTarget juwelTarget, int programId) {
        put("program", programId);
        put("target_id", juwelTarget.getNumber());
        put("target_name", juwelTarget.getName());
        // Always written as an empty string; nothing is taken from the target.
        put("standard_target_name", "");
        put("comment", juwelTarget.getComment()); // can be null
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.TARGET;
    }
    
}
