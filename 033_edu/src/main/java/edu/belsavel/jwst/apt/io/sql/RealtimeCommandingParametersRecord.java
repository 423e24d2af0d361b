/*
 * Passes visit and program unchanged to TemplatesRecord but stores the row in
 * REALTIME_COMMANDING_PARAMETERS.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class RealtimeCommandingParametersRecord extends TemplatesRecord {

    public RealtimeCommandingParametersRecord(JwstVisit visit, int program) {
        super(visit, program);
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.REALTIME_COMMANDING_PARAMETERS;
    }

}
