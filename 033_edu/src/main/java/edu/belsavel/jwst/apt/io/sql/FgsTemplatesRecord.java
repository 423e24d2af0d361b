/*
 * Reuses the shared template row that TemplatesRecord builds for a visit and only points it at the
 * FGS templates table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class FgsTemplatesRecord extends TemplatesRecord {

    public FgsTemplatesRecord(JwstVisit visit, int programId) {
        super(visit, programId);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.FGS_TEMPLATES;
    }
}
