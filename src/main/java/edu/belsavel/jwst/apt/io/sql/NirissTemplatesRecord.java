/*
 * Writes a NIRISS templates row holding only the columns TemplatesRecord writes, directed to the
 * NIRISS templates table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirissTemplatesRecord extends TemplatesRecord {

    public NirissTemplatesRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_TEMPLATES;
    }

}
