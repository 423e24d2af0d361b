/*
 * Passes visit and program unchanged to TemplatesRecord and directs the resulting row to
 * NIRSPEC_TEMPLATES.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirspecTemplatesRecord extends TemplatesRecord {

    public NirspecTemplatesRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_TEMPLATES;
    }

}
