/*
 * Passes visit and program unchanged to TemplatesRecord and directs the resulting row to
 * NIRCAM_TEMPLATES.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NircamTemplatesRecord extends TemplatesRecord {

    public NircamTemplatesRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_TEMPLATES;
    }

}
