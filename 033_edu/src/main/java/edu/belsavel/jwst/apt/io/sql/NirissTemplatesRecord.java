/*
 * Passes visit and program unchanged to TemplatesRecord and directs the resulting row to
 * NIRISS_TEMPLATES.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirissTemplatesRecord extends TemplatesRecord {

    public NirissTemplatesRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRISS_TEMPLATES;
    }

}
