/*
 * One row per visit and region, holding program, observation and visit numbers with the region
 * name and selection value as passed in.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

public class ExternalParallelConstraintsRecord extends JwstAbstractDatabaseRecord {
    public ExternalParallelConstraintsRecord(JwstVisit visit, int program, String regionName, String regionSelect) {
        this.put("program", program);
        this.put("observation", visit.getObservation().getNumber());
        this.put("visit", visit.getNumber());
        this.put("region_name", regionName);
        this.put("region_select", regionSelect);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.EXTERNAL_PARALLEL_CONSTRAINTS;
    }

}
