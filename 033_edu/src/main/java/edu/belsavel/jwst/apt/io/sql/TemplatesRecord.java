/*
 * Base for per-visit template rows, filling the program, observation and visit key columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

abstract class TemplatesRecord extends AbstractDatabaseRecord {
    
    public TemplatesRecord(JwstVisit visit, int programId) {
        put("program", programId);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
    }
}
