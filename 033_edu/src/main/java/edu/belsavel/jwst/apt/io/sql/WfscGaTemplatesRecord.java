/*
 * Adds no columns beyond the inherited program, observation and visit keys, and routes the row to
 * WFSC_GA_TEMPLATES.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class WfscGaTemplatesRecord extends TemplatesRecord {
    
    public WfscGaTemplatesRecord(JwstVisit visit, int programId) {
        super(visit, programId);
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.WFSC_GA_TEMPLATES;
    }
}
