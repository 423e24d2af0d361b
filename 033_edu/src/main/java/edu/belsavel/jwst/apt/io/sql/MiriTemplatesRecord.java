/*
 * Gives the visit-based TemplatesRecord row the MIRI templates table; all columns come from the
 * superclass constructor.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class MiriTemplatesRecord extends TemplatesRecord {

    public MiriTemplatesRecord(JwstVisit visit, int programId) {
        super(visit, programId);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MIRI_TEMPLATES;
    }
    
}
